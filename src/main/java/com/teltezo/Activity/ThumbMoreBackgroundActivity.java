/*
 * Shows the full list of "bg" backgrounds as an endless two-column grid inside a NestedScrollView,
 * fetching one page at a time. onCreate loads page "1" when online, and the scroll listener asks
 * for the next page each time the view reaches its bottom; the page field tracks which page that
 * is. A page "1" response builds the adapter and layout. Later pages are appended to the same
 * backgrounds list and only notify the existing adapter, so a page-1 response has to arrive first.
 * onStart switches between the grid and the retry text by network state each time the screen
 * starts.
 */
package com.teltezo.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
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

public class ThumbMoreBackgroundActivity extends ActivityCallableRunner {

    public RecyclerView recyclerView;
    public TextView noDataText;
    /**
     * Grows by addAll with each page; it is cleared only before the first load in onCreate.
     */
    public List<BgData> backgrounds = new ArrayList<>();
    public LinearLayoutManager layoutManager;
    public ThumbBgAdapter adapter;
    public ProgressBar loadingProgress;
    public NestedScrollView scrollView;
    /**
     * Last page number requested; it is incremented before each bottom-of-scroll request and
     * counted back when that request fails.
     */
    public int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumb_more_background);
        recyclerView = findViewById(R.id.rv_thumb_background);
        noDataText = findViewById(R.id.tv_no_data);
        loadingProgress = findViewById(R.id.idPBLoading);
        scrollView = findViewById(R.id.idNestedSV);

        // Loads the next page once the list is scrolled to the bottom.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires when scrollY equals content height minus viewport height. For example, a
                // 3000 px child in a 1200 px view triggers at scrollY 1800.
                if (scrollY ==  (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    page = page + 1;
                    loadingProgress.setVisibility(View.VISIBLE);
                    loadBackgrounds("bg", String.valueOf(page));
                }
            }
        });

        // When offline, nothing is requested here; onStart, which runs next, shows the retry text.
        if (isNetworkAvailable(this)) {
            CustomProgressbar.showProgressBar(this, false);
            backgrounds.clear();
            loadBackgrounds("bg", "1");
        }

        // onStart, which sets the retry text, runs after onCreate, so this compares against the
        // label's text as the layout left it.
        if (noDataText.getText().equals("TAP TO RETRY")) {
            noDataText.setOnClickListener(v -> {
                if (isNetworkAvailable(ThumbMoreBackgroundActivity.this)) {
                    scrollView.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    // Retrying requests page "1", which builds a fresh adapter over the current
                    // list.
                    loadBackgrounds("bg", "1");
                } else {
                    scrollView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("TAP TO RETRY");
                    Toast.makeText(ThumbMoreBackgroundActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only toggles visibility; no request is made here, so coming back online does not by
        // itself load data.
        if (isNetworkAvailable(ThumbMoreBackgroundActivity.this)) {
            scrollView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);

        } else {
            scrollView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("TAP TO RETRY");
            Toast.makeText(ThumbMoreBackgroundActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The page argument decides the binding path: "1" builds a new adapter and layout manager,
     * while any other value appends and reuses the adapter.
     */
    public void loadBackgrounds(String category, final String page) {
        API.apiInterface().getThumbBackgrounds(category, page).enqueue(new Callback<ThumbBackground>() {
            @Override
            public void onResponse(Call<ThumbBackground> call, Response<ThumbBackground> response) {
                ThumbBackground background = response.body();
                // An HTTP error status gives no body; it is handled as a failed request.
                if (background == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                int success = background.getSuccess();
                CustomProgressbar.hideProgressBar();
                // Any success value other than 1 replaces the grid with "No Backgrounds Found",
                // even on a later page.
                if (success == 1) {
                    if (background.getImages().size() > 0) {
                        CustomProgressbar.hideProgressBar();
                        backgrounds.addAll(background.getImages());
                        scrollView.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                        if (page.equals("1")) {
                            // A launching intent carrying "isFrom" gives the adapter the "edit"
                            // mode string; otherwise it gets an empty one.
                            if (getIntent().hasExtra("isFrom")) {
                                adapter = new ThumbBgAdapter(ThumbMoreBackgroundActivity.this, backgrounds, backgrounds.size(), "edit");
                            } else {
                                adapter = new ThumbBgAdapter(ThumbMoreBackgroundActivity.this, backgrounds, backgrounds.size(), "");
                            }
                            layoutManager = new GridLayoutManager(ThumbMoreBackgroundActivity.this, 2);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                        } else {
                            loadingProgress.setVisibility(View.INVISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page keeps the loaded items and only reports that no more
                        // exist. The page field stays at the number just asked for.
                        loadingProgress.setVisibility(View.GONE);
                        Toast.makeText(ThumbMoreBackgroundActivity.this, "No More Backgrounds Found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    loadingProgress.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("No Backgrounds Found");
                }
            }

            @Override
            public void onFailure(Call<ThumbBackground> call, Throwable t) {
                CustomProgressbar.hideProgressBar();
                loadingProgress.setVisibility(View.GONE);
                // A later page was counted before its request; counting it back lets the next
                // bottom hit ask for it again.
                if (!page.equals("1")) {
                    // Page "1" is requested without touching the field, so only later pages are
                    // counted back; a failed page 3 leaves the field at 2.
                    ThumbMoreBackgroundActivity.this.page--;
                }
                Toast.makeText(ThumbMoreBackgroundActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
