/*
 * Shows the first page of background thumbnails in a two-column grid, with a link to the full
 * list. onCreate checks the network. Online, it loads page "1" of category "bg" and makes the
 * "more" link open ThumbMoreBackgroundActivity through showInterstitialThenRun. Offline, it hides
 * the grid, shows "TAP TO RETRY" and attaches a retry listener that repeats the online steps.
 * loadBackgrounds shows a progress bar, and its callback either binds the returned list or shows a
 * no-data message or a toast.
 */
package com.teltezo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ThumbBgAdapter;
import app.ads.ui.ActivityCallableRunner;

import com.teltezo.R;
import com.teltezo.Story.API;
import com.teltezo.Story.CustomProgressbar;
import com.teltezo.Thumbnail.BgData;
import com.teltezo.Thumbnail.ThumbBackground;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class ThumbBackgroundActivity extends ActivityCallableRunner {

    public RecyclerView recyclerView;
    public TextView noDataText, moreText;
    /**
     * Replaced, not appended to, by each successful response, so the grid shows only the latest
     * page-1 result.
     */
    public List<BgData> backgrounds = new ArrayList<>();
    public LinearLayoutManager layoutManager;
    public ThumbBgAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumb_background);
        initScreen();

        recyclerView = findViewById(R.id.rv_thumb_background);
        noDataText = findViewById(R.id.tv_no_data);
        moreText = findViewById(R.id.txt_more);

        if (isNetworkAvailable(this)) {
            recyclerView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            loadBackgrounds("bg");
            // Opening the full list goes through showInterstitialThenRun; its callback type needs a
            // return value, so null is returned.
            moreText.setOnClickListener(v -> showInterstitialThenRun(this,
                    () -> {
                        startActivity(new Intent(ThumbBackgroundActivity.this,
                                ThumbMoreBackgroundActivity.class));
                        return null;
                    }));
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("TAP TO RETRY");
            Toast.makeText(ThumbBackgroundActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        // This holds only after the offline branch above set the retry text, so the retry listener
        // exists only when the first network check failed.
        if (noDataText.getText().equals("TAP TO RETRY")) {
            noDataText.setOnClickListener(v -> {
                if (isNetworkAvailable(ThumbBackgroundActivity.this)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    loadBackgrounds("bg");
                    // After a retry, the link opens the full list directly, with no
                    // showInterstitialThenRun step.
                    moreText.setOnClickListener(v1 -> startActivity(new Intent(ThumbBackgroundActivity.this,
                            ThumbMoreBackgroundActivity.class)));
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("TAP TO RETRY");
                    Toast.makeText(ThumbBackgroundActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Always requests page "1" of the given category. Each successful call builds a new adapter
     * and layout manager, so repeated calls rebind the grid rather than extend it.
     */
    public void loadBackgrounds(String category) {
        CustomProgressbar.showProgressBar(this, false);
        API.apiInterface().getThumbBackgrounds(category, "1").enqueue(new Callback<ThumbBackground>() {
            @Override
            public void onResponse(Call<ThumbBackground> call, Response<ThumbBackground> response) {
                ThumbBackground background = response.body();
                // An HTTP error status gives no body; it is handled as a failed request.
                if (background == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    // A null or empty image list takes the else branch and shows "No Backgrounds
                    // Found" instead of an empty grid.
                    if (background.getImages() != null && background.getImages().size() > 0) {
                        CustomProgressbar.hideProgressBar();
                        backgrounds = background.getImages();
                        recyclerView.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                        adapter = new ThumbBgAdapter(ThumbBackgroundActivity.this, backgrounds, 16, "");
                        // Two columns, so a list of 5 images fills three rows, with one cell in
                        // the last.
                        layoutManager = new GridLayoutManager(ThumbBackgroundActivity.this, 2);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        CustomProgressbar.hideProgressBar();
                        recyclerView.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText("No Backgrounds Found");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ThumbBackground> call, Throwable t) {
                CustomProgressbar.hideProgressBar();
                Toast.makeText(ThumbBackgroundActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
