package com.teltezo.newAds2021.adsmodels;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Fixed ad settings and the shared "loading ad" progress dialog.
 */
public class ConstantAds {
    /**
     * How long the loading dialog stays before an interstitial is shown, in ms.
     */
    public static int AD_DELAY = 1000;
    public static String AD_MESSAGE = "Loading Ad...";
    public static boolean PRELOAD_INTERSTITIAL = true;
    public static boolean PRELOAD_REWARD = true;
    public static boolean PRELOAD_APPOPEN = true;
    /**
     * When set, every base screen refetches the three config nodes without the flag check.
     */
    public static boolean DEBUG_ENABLED_FB = false;

    public static ProgressDialog progressDialog;

    public static void showProgress(Context context, String message) {
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window's activity is already gone.
                e.printStackTrace();
            }
        }
        progressDialog = null;
    }
}
