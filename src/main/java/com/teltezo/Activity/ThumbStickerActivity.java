/*
 * Shows "sticker" assets as an endless three-column grid inside a NestedScrollView, fetching one
 * page per request. onCreate clears the list and loads page "1" when online. The scroll listener
 * asks for page + 1 each time the view reaches its bottom, and a failed later page counts the
 * field back. A page "1" response creates the adapter and layout manager, while later pages append
 * to stickers and notify that adapter. onStart shows either the grid or the retry text according
 * to network state.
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

import app.adapters.ThumbStickerAdapter;
import app.ads.ui.ActivityCallableRunner;

import com.teltezo.R;
import com.teltezo.Story.API;
import com.teltezo.Story.CustomProgressbar;
import com.teltezo.Thumbnail.StickerData;
import com.teltezo.Thumbnail.ThumbSticker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class ThumbStickerActivity extends ActivityCallableRunner {

    public RecyclerView recyclerView;
    public TextView noDataText;
    /**
     * Shared by all pages: each non-empty response is appended, and the list is cleared before the
     * initial load and before a retry.
     */
    public List<StickerData> stickers = new ArrayList<>();
    public LinearLayoutManager layoutManager;
    public ThumbStickerAdapter adapter;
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
        setContentView(R.layout.activity_thumb_sticker);

        recyclerView = findViewById(R.id.rv_thumb_assets);
        noDataText = findViewById(R.id.tv_no_data);
        loadingProgress = findViewById(R.id.idPBLoading);
        scrollView = findViewById(R.id.idNestedSV);

        // Loads the next page once the list is scrolled to the bottom.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // True only when the scroll position equals content height minus viewport height,
                // for example 2400 - 800 = 1600.
                if (scrollY ==  (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // Counted before the request: page 1 becomes 2 and "2" is sent. onFailure
                    // undoes this.
                    page = page + 1;
                    loadingProgress.setVisibility(View.VISIBLE);
                    loadStickers("sticker", String.valueOf(page));
                }
            }
        });

        if (isNetworkAvailable(this)) {
            CustomProgressbar.showProgressBar(this, false);
            stickers.clear();
            loadStickers("sticker", "1");
        }

        // onStart, which sets the retry text, runs after onCreate, so this reads the label as the
        // layout left it.
        if (noDataText.getText().equals("TAP TO RETRY")) {
            noDataText.setOnClickListener(v -> {
                if (isNetworkAvailable(ThumbStickerActivity.this)) {
                    scrollView.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    // Clearing first keeps the rebuilt page "1" from following old items.
                    stickers.clear();
                    loadStickers("sticker", "1");
                } else {
                    scrollView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("TAP TO RETRY");
                    Toast.makeText(ThumbStickerActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only switches views; no request is sent from here.
        if (isNetworkAvailable(ThumbStickerActivity.this)) {
            scrollView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);

        } else {
            scrollView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("TAP TO RETRY");
            Toast.makeText(ThumbStickerActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A page of "1" binds a new adapter; any other page reuses the adapter set up by an earlier
     * page-1 response.
     */
    public void loadStickers(String category, final String page) {
        API.apiInterface().getThumbStickers(category, page).enqueue(new Callback<ThumbSticker>() {
            @Override
            public void onResponse(Call<ThumbSticker> call, Response<ThumbSticker> response) {
                ThumbSticker sticker = response.body();
                // An HTTP error status gives no body; it is handled as a failed request.
                if (sticker == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                int success = sticker.getSuccess();
                CustomProgressbar.hideProgressBar();
                // Any success value other than 1 hides the grid and shows "No Stickers Found",
                // whatever page was asked for.
                if (success == 1) {
                    if (sticker.getStickerData().size() > 0) {
                        CustomProgressbar.hideProgressBar();
                        stickers.addAll(sticker.getStickerData());
                        scrollView.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                        if (page.equals("1")) {
                            // Three columns, so 7 stickers fill three rows, with one in the last.
                            layoutManager = new GridLayoutManager(ThumbStickerActivity.this, 3);
                            adapter = new ThumbStickerAdapter(ThumbStickerActivity.this, stickers);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                        } else {
                            loadingProgress.setVisibility(View.INVISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page keeps what was loaded and reports the end of the list with
                        // a toast.
                        loadingProgress.setVisibility(View.GONE);
                        Toast.makeText(ThumbStickerActivity.this, "No More Stickers Found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    loadingProgress.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("No Stickers Found");
                }
            }

            @Override
            public void onFailure(Call<ThumbSticker> call, Throwable t) {
                CustomProgressbar.hideProgressBar();
                loadingProgress.setVisibility(View.GONE);
                // A later page was counted before its request; counting it back lets the next
                // bottom hit ask for it again.
                if (!page.equals("1")) {
                    // Only later pages are counted back, since page "1" is requested without
                    // raising the field; a failed page 4 leaves it at 3.
                    ThumbStickerActivity.this.page--;
                }
                Toast.makeText(ThumbStickerActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
