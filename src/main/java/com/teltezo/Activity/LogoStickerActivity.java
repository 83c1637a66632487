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

import app.ads.ui.ActivityCallableRunner;

import app.adapters.LogoStickerAdapter;

import com.teltezo.R;
import com.teltezo.Story.API;
import com.teltezo.Story.CustomProgressbar;
import com.teltezo.logo.LogoSticker;
import com.teltezo.logo.LogoStickerData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class LogoStickerActivity extends ActivityCallableRunner {
    public RecyclerView recyclerView;
    public List<LogoStickerData> stickers = new ArrayList<>();
    public LinearLayoutManager layoutManager;
    public LogoStickerAdapter adapter;
    public int page = 1;
    public NestedScrollView scrollView;
    public TextView noDataText;
    public ProgressBar progressBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumb_sticker);
        recyclerView=findViewById(R.id.rv_thumb_assets);
        noDataText = findViewById(R.id.tv_no_data);
        progressBar = findViewById(R.id.idPBLoading);
        scrollView = findViewById(R.id.idNestedSV);



        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Reached the bottom of the scroll view while no page is loading: load the next page
                if(scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() && progressBar.getVisibility() != View.VISIBLE)
                {
                    // Fires only when scrollY equals the maximum scroll offset exactly, i.e. child
                    // height minus viewport height (child 3000 px, viewport 1200 px: at 1800). The
                    // page counter is advanced before the request, so the next page number is
                    // sent; a failed request takes it back.
                    page++;
                    progressBar.setVisibility(View.VISIBLE);
                    loadStickers("bgSticker", String.valueOf(page));
                }
            }
        });
        if (ActivityCallableRunner.isNetworkAvailable(this)) {
            // This blocking progress dialog is hidden in both onResponse and onFailure.
            CustomProgressbar.showProgressBar(this, false);

            //Clear all list items
            stickers.clear();

            //Load the first page of stickers

            loadStickers("bgSticker", "1");
        }
        if(noDataText.getText().equals("TAP TO RETRY")) {
            noDataText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (ActivityCallableRunner.isNetworkAvailable(LogoStickerActivity.this)) {
                        scrollView.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                        //Clear all list items
                        stickers.clear();

                        //Load the first page of stickers

                        loadStickers("bgSticker", "1");
                    } else {
                        scrollView.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText("TAP TO RETRY");
                        Toast.makeText(LogoStickerActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Runs each time the screen becomes visible. It switches between the list and the retry text
     * by network state but starts no load.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (ActivityCallableRunner.isNetworkAvailable(this)) {
            scrollView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("TAP TO RETRY");
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }
    public void loadStickers(final String type, final String page) {

        // The page number travels as a string. onResponse compares it with "1" to tell the first
        // page from later ones.
        final Call<LogoSticker> call = API.apiInterface().getLogoStickers(type,page);
        //Callback for call
        call.enqueue(new Callback<LogoSticker>() {
            @Override
            public void onResponse(Call<LogoSticker> call, Response<LogoSticker> response) {

                LogoSticker stickerPage = response.body();
                // An error status brings no body; it is handled as a failed request.
                if (stickerPage == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // A success value of 1 means the request found stickers. Any other value replaces
                // the list with the "No Stickers Found" message.
                int stickersFound = stickerPage.getSuccess();
                CustomProgressbar.hideProgressBar();
                if (stickersFound == 1) {

                    // An empty list with success means there are no more pages. The items already
                    // shown are kept.
                    if (stickerPage.getStickerData().size()>0) {

                        //Append the received stickers
                        stickers.addAll(stickerPage.getStickerData());
                        //Show list view

                        scrollView.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);

                        //Check for page
                        if (page.equals("1")) {
                            //First page
                            layoutManager = new GridLayoutManager(LogoStickerActivity.this,3);
                            adapter = new LogoStickerAdapter(LogoStickerActivity.this, stickers);


                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());

                            recyclerView.setAdapter(adapter);

                        } else {
                            // Later pages were started by the scroll listener, so their bottom
                            // progress bar is hidden here.
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        // Runs for every non-empty page, so the grid redraws from the full
                        // accumulated list.
                        adapter.notifyDataSetChanged();

                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(LogoStickerActivity.this, "No More Stickers Found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressBar.setVisibility(View.GONE);

                    //Show that no stickers were found
                    scrollView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("No Stickers Found");

                }
            }

            // On failure the shown list stays unchanged. Only the loading indicators are cleared
            // and the page counter is put back.
            @Override
            public void onFailure(Call<LogoSticker> call, Throwable t) {
                CustomProgressbar.hideProgressBar();
                progressBar.setVisibility(View.GONE);
                // A later page was counted by the scroll listener; the next scroll asks for it again.
                if (!page.equals("1")) {
                    LogoStickerActivity.this.page--;
                }

                Toast.makeText(LogoStickerActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
