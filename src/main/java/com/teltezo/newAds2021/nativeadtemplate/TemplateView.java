package com.teltezo.newAds2021.nativeadtemplate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Frame that shows a loaded native ad. The template type ("small_template" or
 * "medium_template") is given by the view's android:tag in the layout.
 */
public class TemplateView extends FrameLayout {
    public static final String MEDIUM_TEMPLATE = "medium_template";
    private final TextView adLabel;
    private NativeAd nativeAd;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adLabel = new TextView(context);
        adLabel.setGravity(Gravity.CENTER);
        addView(adLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public String getTemplateTypeName() {
        Object tag = getTag();
        return tag instanceof String ? (String) tag : MEDIUM_TEMPLATE;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        adLabel.setText("Ad");
    }
}
