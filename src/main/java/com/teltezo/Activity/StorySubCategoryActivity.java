/*
 * Lists the sub-categories of one story category in a grid and opens the download screen for a
 * tapped one. onCreate reads the category id and image path from the launching intent, shows a
 * progress bar and enqueues the sub-category request with a StorySubCategoryCallback bound to this
 * activity. The grid's click listener reads subCategories by position, and the header image is
 * loaded from a fixed base URL plus the image path.
 */
package com.teltezo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.ui.ActivityCallableRunner;
import app.frame.listener.StorySubCategoryCallback;

import com.bumptech.glide.Glide;
import com.teltezo.R;
import com.teltezo.Story.API;
import com.teltezo.Story.CustomProgressbar;
import com.teltezo.Story.SubCategory;

import java.util.ArrayList;
import java.util.List;

public class StorySubCategoryActivity extends ActivityCallableRunner {

    public GridView subCategoryGrid;
    public TextView noDataText;
    public String categoryId;
    public ImageView categoryImageView;
    public String categoryImage;
    /**
     * Read by position in the click listener; it starts empty, so a tap at position n needs at
     * least n + 1 entries here.
     */
    public List<SubCategory> subCategories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);

        initScreen();

        noDataText = findViewById(R.id.tv_no_data);
        categoryImageView = findViewById(R.id.iv_main_category);

        try {
            // getStringExtra returns null for a missing key, and that null is what the request and
            // the image URL below then get.
            categoryId = getIntent().getStringExtra("cat_id");
            categoryImage = getIntent().getStringExtra("categoryImage");
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception erro) {
                erro.printStackTrace();
            }
        }

        subCategoryGrid = findViewById(R.id.grid_subcategory);
        CustomProgressbar.showProgressBar(this, false);
        API.apiInterface().getSubCategories(categoryId).enqueue(new StorySubCategoryCallback(this));

        subCategoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The network is checked on every tap; when offline, only a toast is shown and no
                // screen opens.
                if (isNetworkAvailable(StorySubCategoryActivity.this)) {
                    Intent intent = new Intent(StorySubCategoryActivity.this, StoryImageDownloadActivity.class);
                    intent.putExtra("image", subCategories.get(position).getCoverImagePath());
                    startActivity(intent);
                } else {
                    Toast.makeText(StorySubCategoryActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Glide is not started for an activity that is already finishing.
        if (!this.isFinishing()) {
            Glide.with(this)
                    .load("http://images.example/public" + categoryImage)
                    .placeholder(R.drawable.bg_photo)
                    .into(categoryImageView);
        }
    }
}
