/*
 * Gson model of a frame list reply; frames reads the JSON key Frame and stays null when that key
 * is absent.
 */
package app.frame;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FrameResponse {
    @SerializedName("Frame")
    private List<FrameItem> frames = null;

    public List<FrameItem> getFrames() {
        return frames;
    }
}
