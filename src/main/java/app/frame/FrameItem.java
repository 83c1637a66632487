/*
 * Gson model of one frame entry, mapping the JSON keys id and frame_img; only the image is
 * exposed.
 */
package app.frame;

import com.google.gson.annotations.SerializedName;

public class FrameItem {

    @SerializedName("id")
    private String frameId;

    @SerializedName("frame_img")
    private String frameImg;

    public String getFrameImg() {
        return frameImg;
    }
}
