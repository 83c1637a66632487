/*
 * One background entry read by Gson; getBackground returns its "background" string.
 */
package com.teltezo.Thumbnail;

import com.google.gson.annotations.SerializedName;

public class BgData {

    @SerializedName("background")
    private String background;

    public String getBackground() {
        return background;
    }
}
