package com.teltezo.Story;

import com.google.gson.annotations.SerializedName;

/**
 * One story highlight category. catImage is a path under "/public", starting with "/".
 */
public class Category {

    @SerializedName("cat_id")
    private String catId;

    @SerializedName("cat_name")
    private String catName;

    @SerializedName("cat_image")
    private String catImage;

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public String getCatImage() {
        return catImage;
    }
}
