/*
 * Lists story highlight categories from a network API and opens a subcategory's cover image for
 * download. onCreate binds the views, shows a progress bar, and hands getCategories to enqueue
 * with a StoryHighLightCategoryCallback built from this activity. categories and subCategories
 * start empty here and are public. When a network is available, the grid's click handler reads
 * subCategories at the tapped position and passes that item's cover path to
 * StoryImageDownloadActivity.
 */
package com.teltezo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.StoryCategoryAdapter;
import app.ads.ui.ActivityCallableRunner;
import app.frame.listener.StoryHighLightCategoryCallback;

import com.teltezo.R;
import com.teltezo.Story.API;
import com.teltezo.Story.Category;
import com.teltezo.Story.CustomProgressbar;
import com.teltezo.Story.SubCategory;

import java.util.ArrayList;
import java.util.List;

public class StoryHighLightActivity extends ActivityCallableRunner {


    public StoryCategoryAdapter categoryCall;
    public List<Category> categories;
    /**
     * Read by index in the grid click handler; an index beyond its size throws
     * IndexOutOfBoundsException there.
     */
    public List<SubCategory> subCategories;
    public LinearLayoutManager layoutManager;

    public RecyclerView categoryList;
    public TextView noDataText, categoryText, moreText;
    public GridView subCategoryGrid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_highlightnew);
        initScreen();
        categories = new ArrayList<>();
        subCategories = new ArrayList<>();
        categoryList = findViewById(R.id.rv_category);
        noDataText = findViewById(R.id.tv_no_data);

        subCategoryGrid = findViewById(R.id.grid_subcategory);

        moreText = findViewById(R.id.txt_more);
        categoryText = findViewById(R.id.txt_category);

        // Shown before the request is enqueued; no code in this class hides it.
        CustomProgressbar.showProgressBar(this, false, "Getting Categories...");

        // onCreate continues straight to the grid listener once enqueue returns.
        API.apiInterface().getCategories().enqueue(new StoryHighLightCategoryCallback(this));
        subCategoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


                // Connectivity is checked before leaving, because the download screen fetches the
                // image from a remote host.
                if(isNetworkAvailable(StoryHighLightActivity.this)) {
                    Intent intent = new Intent(StoryHighLightActivity.this, StoryImageDownloadActivity.class);
                    // position indexes subCategories directly, so the grid's adapter must list
                    // items in the same order. Only the cover path is passed; the download screen
                    // prepends the host.
                    intent.putExtra("image", subCategories.get(position).getCoverImagePath());
                    startActivity(intent);
                }
                else{
                    Toast.makeText(StoryHighLightActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
