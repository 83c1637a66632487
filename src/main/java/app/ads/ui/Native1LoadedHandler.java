/*
 * Displays a loaded native ad: it hides the in-house fallback, makes my_template visible and hands
 * it the ad.
 */
package app.ads.ui;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;
import com.teltezo.R;
import com.teltezo.newAds2021.nativeadtemplate.TemplateView;

public class Native1LoadedHandler implements NativeAd.OnNativeAdLoadedListener {
    public final ActivityCallableRunner owner;

    public Native1LoadedHandler(ActivityCallableRunner owner) {
        this.owner = owner;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // Hiding the in-house ad first keeps both from showing if an earlier failure put up the
        // fallback.
        owner.hideInHouseNative();
        TemplateView template = owner.findViewById(R.id.my_template);
        template.setVisibility(View.VISIBLE);
        template.setNativeAd(nativeAd);
    }
}
