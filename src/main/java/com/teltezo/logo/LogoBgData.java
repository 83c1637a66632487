/*
 * Gson-mapped entry of LogoBackground's images list, holding one background string.
 */
package com.teltezo.logo;

import com.google.gson.annotations.SerializedName;

public class LogoBgData {

    @SerializedName("background")
    private String background;

    public String getBackground() {
        return background;
    }
}
