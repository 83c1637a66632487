package com.teltezo.Thumbnail;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Answer of API.getThumbStickers(type, page). success is 1 when the list holds the page.
 */
public class ThumbSticker {

    @SerializedName("success")
    private int success;

    @SerializedName("stickers")
    private List<StickerData> stickerData;

    public int getSuccess() {
        return success;
    }

    public List<StickerData> getStickerData() {
        return stickerData;
    }
}
