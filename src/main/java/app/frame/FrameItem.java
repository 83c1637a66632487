package app.frame;

import c.f.e.z.b_2;

/**
 * frameId has no getter, so nothing outside this class reads it.
 */
public class FrameItem {

    @b_2("id")
    private String frameId;

    @b_2("frame_img")
    private String frameImg;

    public String getFrameImg() {
        return frameImg;
    }
}
