package com.teltezo.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FrameRecyclerAdapter;
import app.frame.FrameItem;
import app.frame.FrameResponse;
import app.ads.ui.ActivityCallableRunner;

import com.teltezo.R;
import com.teltezo.Story.API;
import com.teltezo.Story.CustomProgressbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged frame grid with 18 items per page in three columns. The next page is requested when the
 * scroll view reaches the bottom.
 */
public class FramesActivity extends ActivityCallableRunner {

    public RecyclerView framesRecyclerView;
    public List<FrameItem> frames = new ArrayList<>();
    public FrameRecyclerAdapter framesAdapter;

    public LinearLayoutManager layoutManager;
    public ProgressBar loadingBar;
    public NestedScrollView scrollView;
    public int pageNumber = 1;
    /** A page is on its way, or an empty page ended the list: no further page is asked for. */
    public boolean loading, lastPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames);
        initScreen();
        framesRecyclerView = findViewById(R.id.grid_Frame);
        loadingBar = findViewById(R.id.idPBLoading);
        scrollView = findViewById(R.id.idNestedSV);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals content height minus viewport height.
                // pageNumber advances only when no page is loading and the end is not reached.
                if (!loading && !lastPage && scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // in this method we are incrementing page number,
                    // making progress bar visible and calling get data method.
                    pageNumber++;
                    loadingBar.setVisibility(View.VISIBLE);
                    loadFrames(String.valueOf(pageNumber));
                }
            }
        });
        if (isNetworkAvailable(FramesActivity.this)) {
            loadFrames("1");
        }

    }

    public void loadFrames(final String page) {
        CustomProgressbar.showProgressBar(this, false);
        loading = true;
        API.apiInterface().getFrames(page, "18").enqueue(new Callback<FrameResponse>() {
            @Override
            public void onResponse(Call<FrameResponse> call, Response<FrameResponse> response) {
                // body() is null for non-2xx responses, and the resulting exception is caught
                // below. The progress bar is hidden first, so such a reply does not leave it up.
                FrameResponse frameResponse = response.body();
                CustomProgressbar.hideProgressBar();
                loading = false;
                if (frameResponse == null) {
                    // An error reply brought no page: the next scroll asks for it again.
                    pageNumber = Integer.parseInt(page) - 1;
                    loadingBar.setVisibility(View.GONE);
                }
                try {
                    if (frameResponse.getFrames() != null) {
                        if (frameResponse.getFrames().size() > 0) {
                            frames.addAll(frameResponse.getFrames());
                            scrollView.setVisibility(View.VISIBLE);
                            // Page 1 builds the grid and adapter. Later pages reuse that adapter
                            // because it wraps the same frames list, so addAll plus
                            // notifyDataSetChanged is enough.
                            if (page.equals("1")) {
                                layoutManager = new GridLayoutManager(FramesActivity.this, 3);
                                framesAdapter = new FrameRecyclerAdapter(FramesActivity.this, frames);
                                framesRecyclerView.setLayoutManager(layoutManager);
                                framesRecyclerView.setHasFixedSize(true);
                                framesRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                framesRecyclerView.setAdapter(framesAdapter);
                            } else {
                                loadingBar.setVisibility(View.INVISIBLE);
                            }
                            framesAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page marks the end of the data.
                            lastPage = true;
                            loadingBar.setVisibility(View.GONE);
                            Toast.makeText(FramesActivity.this, "No More Frames Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<FrameResponse> call, Throwable t) {
                // pageNumber is rolled back, so the next scroll asks for the failed page again.
                pageNumber = Integer.parseInt(page) - 1;
                loading = false;
                CustomProgressbar.hideProgressBar();
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

}
