package com.teltezo.Story;

import com.google.gson.annotations.SerializedName;

/**
 * One insta grid frame. The path lies under "/public" and starts with "/".
 */
public class InstaGrid {

    @SerializedName("img_url")
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
