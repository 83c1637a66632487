package com.teltezo.Story;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Answer of API.getCategories(). The list is null when the key is missing.
 */
public class CategoryData {

    @SerializedName("Category")
    private List<Category> category;

    public List<Category> getCategory() {
        return category;
    }
}
