/*
 * One sticker entry read by Gson; getSticker returns its "sticker" string.
 */
package com.teltezo.Thumbnail;

import com.google.gson.annotations.SerializedName;

public class StickerData {

    @SerializedName("sticker")
    private String sticker;

    public String getSticker() {
        return sticker;
    }
}
