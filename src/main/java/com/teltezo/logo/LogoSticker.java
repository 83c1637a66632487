package com.teltezo.logo;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Answer of API.getLogoStickers(type, page). success is 1 when the list holds the page.
 */
public class LogoSticker {

    @SerializedName("success")
    private int success;

    @SerializedName("stickers")
    private List<LogoStickerData> stickerData;

    public int getSuccess() {
        return success;
    }

    public List<LogoStickerData> getStickerData() {
        return stickerData;
    }
}
