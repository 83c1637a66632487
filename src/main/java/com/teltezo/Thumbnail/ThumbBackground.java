package com.teltezo.Thumbnail;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Answer of API.getThumbBackgrounds(type, page). success is 1 when the list holds the page.
 */
public class ThumbBackground {

    @SerializedName("success")
    private int success;

    @SerializedName("images")
    private List<BgData> images;

    public int getSuccess() {
        return success;
    }

    public List<BgData> getImages() {
        return images;
    }
}
