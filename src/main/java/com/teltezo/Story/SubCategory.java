package com.teltezo.Story;

import com.google.gson.annotations.SerializedName;

/**
 * One highlight cover. The path lies under "/public" and starts with "/".
 */
public class SubCategory {

    @SerializedName("cover_image")
    private String coverImagePath;

    public String getCoverImagePath() {
        return coverImagePath;
    }
}
