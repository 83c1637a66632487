package app.frame;

import c.f.e.z.b_2;

import java.util.List;

public class FrameResponse {
    @b_2("Frame")
    private List<FrameItem> frames = null;

    /**
     * Null until populated, so callers null-check the list before iterating it.
     */
    public List<FrameItem> getFrames() {
        return frames;
    }
}
