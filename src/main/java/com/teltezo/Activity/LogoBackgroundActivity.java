/*
 * Shows a two-column grid of logo backgrounds fetched from the server and leads on to a longer,
 * paged list. onCreate checks connectivity first. When online, it starts loadBackgrounds and wires
 * the "more" text to open LogoMoreBackgroundActivity through an interstitial. When offline, it
 * shows a tap-to-retry message whose listener repeats the same check and load. loadBackgrounds
 * shows a blocking progress bar and requests the first page of the "bgLogo" type. On reply it
 * either replaces bgDataList and rebuilds the adapter or shows an empty or error message, and each
 * of those branches hides the progress bar again.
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

import app.adapters.LogoBgAdapter;
import app.ads.ui.ActivityCallableRunner;

import com.teltezo.R;
import com.teltezo.Story.API;
import com.teltezo.Story.CustomProgressbar;
import com.teltezo.logo.LogoBackground;
import com.teltezo.logo.LogoBgData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LogoBackgroundActivity extends ActivityCallableRunner {
    public RecyclerView backgroundList;
    /**
     * Replaced wholesale by the list from each non-empty response, not appended to.
     */
    public List<LogoBgData> bgDataList = new ArrayList<>();
    public TextView noDataText,moreText;
    public LinearLayoutManager layoutManager;
    public LogoBgAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumb_background);

        initScreen();
        backgroundList = findViewById(R.id.rv_thumb_background);
        noDataText = findViewById(R.id.tv_no_data);
        moreText = findViewById(R.id.txt_more);

        // Connectivity is checked once here; the retry listener below repeats the check on each
        // tap.
        if (isNetworkAvailable(LogoBackgroundActivity.this)){
            backgroundList.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            loadBackgrounds("bgLogo");

            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The next screen is started from inside the Callable, so it opens only when
                    // showInterstitialThenRun invokes it.
                    showInterstitialThenRun(LogoBackgroundActivity.this, new Callable() {
                        @Override
                        public Object call() throws Exception {
                            startActivity(new Intent(LogoBackgroundActivity.this, LogoMoreBackgroundActivity.class));

                            return null;
                        }
                    });
                }
            });

        }else {
            backgroundList.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("TAP TO RETRY");
            Toast.makeText(LogoBackgroundActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        // Within this method only the offline branch above sets this text, so the retry listener
        // is attached when the activity starts without a connection.
        if (noDataText.getText().equals("TAP TO RETRY")){
            noDataText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap checks connectivity again; while still offline, the same message
                    // and toast are shown and the listener stays in place for another tap.
                    if (isNetworkAvailable(LogoBackgroundActivity.this)){
                        backgroundList.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                        loadBackgrounds("bgLogo");

                        // Unlike the listener set in the online branch of onCreate, this one opens
                        // the next screen directly, with no interstitial.
                        moreText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                startActivity(new Intent(LogoBackgroundActivity.this, LogoMoreBackgroundActivity.class));
                            }
                        });

                    }else {
                        backgroundList.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText("TAP TO RETRY");
                        Toast.makeText(LogoBackgroundActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public void loadBackgrounds(String bgType)
    {
        // Shown before the request is enqueued; the empty, non-empty and failure paths below each
        // hide it.
        CustomProgressbar.showProgressBar(LogoBackgroundActivity.this, false);

        // Always asks for page "1"; later pages are only requested by LogoMoreBackgroundActivity.
        Call<LogoBackground> call = API.apiInterface().getLogoBackgrounds(bgType, "1");
        // Retrofit on Android delivers these callbacks on the main thread, which is why the views
        // can be changed directly inside them.
        call.enqueue(new Callback<LogoBackground>()
        {
            @Override
            public void onResponse(Call<LogoBackground> call, Response<LogoBackground> response)
            {
                LogoBackground obj = response.body();
                // An error status brings no body; it is handled as a failed request.
                if (obj == null) {
                    // Calling onFailure here reuses its handling, so a body-less reply also hides
                    // the progress bar and shows the retry toast.
                    onFailure(call, new HttpException(response));
                    return;
                }

                try
                {
                    // A null list and an empty list both fall through to the "No Backgrounds
                    // Found" branch.
                    if (obj.getLogoBgDataList() != null && obj.getLogoBgDataList().size() > 0)
                    {
                        CustomProgressbar.hideProgressBar();
                        bgDataList = obj.getLogoBgDataList();
                        backgroundList.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                        // A new adapter is built on every successful load, so the grid shows the
                        // items of this response only.
                        adapter = new LogoBgAdapter(LogoBackgroundActivity.this, bgDataList, 16,"");

                        layoutManager = new GridLayoutManager(LogoBackgroundActivity.this,2);
                        backgroundList.setLayoutManager(layoutManager);
                        backgroundList.setItemAnimator(new DefaultItemAnimator());
                        backgroundList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    }else {
                        CustomProgressbar.hideProgressBar();
                        backgroundList.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText("No Backgrounds Found");
                    }
                }catch (Exception e){
                    // Any exception while binding is only logged; the screen keeps whatever
                    // visibility state it had reached before the throw.
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(Call<LogoBackground> call, Throwable t)
            {
                CustomProgressbar.hideProgressBar();
                Toast.makeText(LogoBackgroundActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
