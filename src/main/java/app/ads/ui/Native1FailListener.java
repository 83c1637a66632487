/*
 * Falls back to the in-house native ad when the network native ad fails to load. It hides the
 * my_template view and asks the owner to show the in-house ad in native_ad_container. A successful
 * load is left to the base class, and Native1LoadedHandler displays the ad.
 */
package app.ads.ui;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.teltezo.R;
import com.teltezo.newAds2021.nativeadtemplate.TemplateView;

import app.ads.callbacks.InHouseNativeListener;

public class Native1FailListener extends AdListener {
    public final ActivityCallableRunner owner;

    public Native1FailListener(ActivityCallableRunner owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        final TemplateView myTemplate = owner.findViewById(R.id.my_template);
        myTemplate.setVisibility(View.GONE);
        // The first argument is true only when the template's type name is exactly small_template,
        // and false for any other name.
        owner.showInHouseNative(myTemplate.getTemplateTypeName().equals("small_template"), owner.findViewById(R.id.native_ad_container), new InHouseNativeListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdDismissed() {

            }
        });
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }
}
