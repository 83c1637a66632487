/*
 * Gson-mapped entry of LogoSticker's stickers list, holding one sticker string.
 */
package com.teltezo.logo;

import com.google.gson.annotations.SerializedName;

public class LogoStickerData {

    @SerializedName("sticker")
    private String sticker;

    public String getSticker() {
        return sticker;
    }
}
