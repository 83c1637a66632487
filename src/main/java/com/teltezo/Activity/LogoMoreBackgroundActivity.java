/*
 * Shows the full list of logo backgrounds and appends further pages as the user scrolls to the
 * bottom. onCreate registers the scroll listener and, when online, loads page "1" behind a
 * blocking progress bar. Later pages are requested by the scroll listener while the small bottom
 * loader is shown. loadBackgrounds appends each non-empty page to bgDataList; it creates the
 * adapter and grid only for page "1" and merely notifies that adapter for later pages. pageNumber,
 * bgDataList and the bottom loader's visibility are the state that the scroll listener and the
 * response callbacks share.
 */
package com.teltezo.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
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

public class LogoMoreBackgroundActivity extends ActivityCallableRunner {
    public RecyclerView backgroundList;
    public TextView noDataText;
    /**
     * Doubles as an in-flight flag: the scroll listener requests a page only while this loader is
     * not VISIBLE, and every reply path that touches it sets it to INVISIBLE or GONE.
     */
    public ProgressBar loadingProgress;
    /**
     * Accumulates items across pages through addAll; onCreate clears it before the first load.
     */
    public List<LogoBgData> bgDataList = new ArrayList<>();
    public LogoBgAdapter adapter;
    public LinearLayoutManager layoutManager;
    public NestedScrollView nestedScrollView;
    /**
     * Starts at 1 to match the first request. The scroll handler increments before requesting, so
     * the first scroll asks for page 2; a failed request takes the increment back.
     */
    public int pageNumber = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumb_more_background);

        backgroundList = findViewById(R.id.rv_thumb_background);
        noDataText = findViewById(R.id.tv_no_data);
        loadingProgress = findViewById(R.id.idPBLoading);
        nestedScrollView = findViewById(R.id.idNestedSV);

        // Registered before the first load, so scrolling can request a page while page "1" is
        // still pending if the content already reaches the bottom.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The largest possible scrollY is the child's height minus the viewport's height.
                // For example, with 3000 px of content and a 1800 px viewport, this fires at
                // scrollY 1200. Each time that value is reached while no page is loading (the
                // bottom loader is shown), another page is requested.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() && loadingProgress.getVisibility() != View.VISIBLE) {
                    // in this method we are incrementing page number,
                    // making progress bar visible and calling get data method.
                    pageNumber++;
                    // Made visible before the request is sent, which blocks further requests from
                    // the listener until the reply arrives.
                    loadingProgress.setVisibility(View.VISIBLE);
                    loadBackgrounds("bgLogo", String.valueOf(pageNumber));
                }
            }
        });

        if (isNetworkAvailable(LogoMoreBackgroundActivity.this)){

            // The first page uses the full-screen CustomProgressbar rather than the bottom loader,
            // which is not touched here.
            CustomProgressbar.showProgressBar(LogoMoreBackgroundActivity.this, false);
            bgDataList.clear();

            loadBackgrounds("bgLogo", "1");

        }

        if (noDataText.getText().equals("TAP TO RETRY")){
            noDataText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry asks for page "1" again; pageNumber is not reset by this listener.
                    if (isNetworkAvailable(LogoMoreBackgroundActivity.this)) {
                        nestedScrollView.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                        loadBackgrounds("bgLogo", "1");

                    } else {
                        nestedScrollView.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText("TAP TO RETRY");
                        Toast.makeText(LogoMoreBackgroundActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();

                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible, so the offline message and toast
        // reappear on each return without a connection; no data is reloaded here.
        if (isNetworkAvailable(LogoMoreBackgroundActivity.this)){
            nestedScrollView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        }else {
            nestedScrollView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("TAP TO RETRY");
            Toast.makeText(LogoMoreBackgroundActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void loadBackgrounds(String bgType, String page)
    {
        // page is "1" for the first load and for retries, and the string form of pageNumber for
        // scroll-triggered loads.
        Call<LogoBackground> call = API.apiInterface().getLogoBackgrounds(bgType, page);
        call.enqueue(new Callback<LogoBackground>()
        {
            @Override
            public void onResponse(Call<LogoBackground> call, Response<LogoBackground> response)
            {
                LogoBackground obj = response.body();
                // An error status brings no body; it is handled as a failed request.
                if (obj == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Only a success value of 1 is treated as having data; any other value hides the
                // whole scroll view and shows the empty message.
                int status = obj.getSuccess();

                // Hidden for a reply of any page, although only the first load showed it.
                CustomProgressbar.hideProgressBar();
                if (status == 1)
                {
                    if (obj.getLogoBgDataList().size() > 0)
                    {
                        // For example, page 1 brings 20 items and the list holds 20; page 2 brings
                        // 20 more, the list holds 40, and notifyDataSetChanged below redraws all
                        // 40.
                        bgDataList.addAll(obj.getLogoBgDataList());
                        nestedScrollView.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);

                        // Only the first page builds the adapter and grid; later pages rely on the
                        // adapter created here, so page "1" has to have succeeded before any later
                        // page is shown.
                        if (page.equals("1")){

                            // Only the presence of the "isFrom" extra is tested, never its value;
                            // it switches the adapter's last argument to "edit".
                            if (getIntent().hasExtra("isFrom")){
                                adapter = new LogoBgAdapter(LogoMoreBackgroundActivity.this, bgDataList,bgDataList.size(),"edit");
                            }else{
                                adapter = new LogoBgAdapter(LogoMoreBackgroundActivity.this, bgDataList,bgDataList.size(),"");
                            }


                            layoutManager = new GridLayoutManager(LogoMoreBackgroundActivity.this,2);
                            backgroundList.setLayoutManager(layoutManager);
                            backgroundList.setHasFixedSize(true);
                            backgroundList.setItemAnimator(new DefaultItemAnimator());
                            backgroundList.setAdapter(adapter);
                        }else {
                            // INVISIBLE rather than GONE keeps the loader's space in the layout;
                            // either way it is no longer VISIBLE, so the next scroll to the bottom
                            // can request another page.
                            loadingProgress.setVisibility(View.INVISIBLE);
                        }

                        adapter.notifyDataSetChanged();
                    }else {
                        // pageNumber keeps its increment here, so the next scroll to the bottom
                        // asks for the page after this empty one.
                        loadingProgress.setVisibility(View.GONE);
                        Toast.makeText(LogoMoreBackgroundActivity.this, "No More Backgrounds Found", Toast.LENGTH_SHORT).show();
                    }

                }else
                {
                    loadingProgress.setVisibility(View.GONE);
                    nestedScrollView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("No Backgrounds Found");
                }
            }

            @Override
            public void onFailure(Call<LogoBackground> call, Throwable t)
            {
                CustomProgressbar.hideProgressBar();
                loadingProgress.setVisibility(View.GONE);
                // A later page was counted by the scroll handler; the next scroll asks for it again.
                if (!page.equals("1")) {
                    pageNumber--;
                }
                Toast.makeText(LogoMoreBackgroundActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
