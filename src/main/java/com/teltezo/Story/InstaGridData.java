package com.teltezo.Story;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Answer of API.getInstaGrid(type). The list is null when the key is missing.
 */
public class InstaGridData {

    @SerializedName("InstaGrid")
    private List<InstaGrid> instaGridList;

    public List<InstaGrid> getInstaGridList() {
        return instaGridList;
    }
}
