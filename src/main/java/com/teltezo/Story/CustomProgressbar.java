package com.teltezo.Story;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One modal progress dialog shared by all screens. Showing a new one closes the previous one, and
 * hiding is safe when nothing is shown.
 */
public class CustomProgressbar {

    public static ProgressDialog progressDialog;

    public static void showProgressBar(Context context, boolean cancelable) {
        showProgressBar(context, cancelable, "Please wait...");
    }

    public static void showProgressBar(Context context, boolean cancelable, String message) {
        hideProgressBar();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void hideProgressBar() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // The owning activity is already gone, and its window with it.
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }
}
