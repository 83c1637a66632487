/*
 * Stand-in for uCrop's request builder (com.yalantis.ucrop, not served by any registry here).
 * Own code written from MainActivity's calls: it fills the intent extras that UCropActivity
 * reads.
 */
package com.yalantis.ucrop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.model.AspectRatio;

import java.util.ArrayList;
import java.util.Arrays;

public class UCrop {

    public Intent cropIntent;
    public Bundle optionsBundle;

    public UCrop(Uri source, Uri destination) {
        cropIntent = new Intent();
        optionsBundle = new Bundle();
        optionsBundle.putParcelable(UCropActivity.EXTRA_INPUT_URI, source);
        optionsBundle.putParcelable(UCropActivity.EXTRA_OUTPUT_URI, destination);
    }

    public static class Options {

        public final Bundle bundle = new Bundle();

        /** The ratios the crop screen offers, and the index of the one selected at start. */
        public void setAspectRatioOptions(int selectedByDefault, AspectRatio... ratios) {
            bundle.putInt(UCropActivity.EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT, selectedByDefault);
            bundle.putParcelableArrayList(UCropActivity.EXTRA_ASPECT_RATIO_OPTIONS, new ArrayList<>(Arrays.asList(ratios)));
        }
    }
}
