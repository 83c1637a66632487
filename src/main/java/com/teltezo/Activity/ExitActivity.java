package com.teltezo.Activity;

import android.os.Bundle;
import android.view.View;

import app.ads.ui.ActivityCallableRunner;

import com.teltezo.R;

/**
 * Exit screen reached by Back from the start and home screens: exit closes the app, cancel
 * returns to the screen below.
 */
public class ExitActivity extends ActivityCallableRunner {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        findViewById(R.id.tv_exit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        findViewById(R.id.tv_exit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
