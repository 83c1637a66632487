package com.teltezo.logo;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Answer of API.getLogoBackgrounds(type, page). success is 1 when the list holds the page.
 */
public class LogoBackground {

    @SerializedName("success")
    private int success;

    @SerializedName("images")
    private List<LogoBgData> logoBgDataList;

    public int getSuccess() {
        return success;
    }

    public List<LogoBgData> getLogoBgDataList() {
        return logoBgDataList;
    }
}
