package com.teltezo.Story;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Answer of API.getSubCategories(catId). The list is null when the key is missing.
 */
public class SubCategoryData {

    @SerializedName("SubCategory")
    private List<SubCategory> subCategory;

    public List<SubCategory> getSubCategory() {
        return subCategory;
    }
}
