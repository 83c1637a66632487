/*
 * Switches a banner slot between the network banner and the owner's in-house banner. When the load
 * fails, it destroys this AdView and asks the owner to show the in-house banner. When the load
 * succeeds, it hides the in-house one.
 */
package app.ads.ui;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.ads.callbacks.InHouseBannerCallback;

public class Banner2AdListener extends AdListener {
    public final ActivityCallableRunner owner;
    public final AdView adView;

    public Banner2AdListener(ActivityCallableRunner owner, AdView adView) {
        super();
        this.owner = owner;
        this.adView = adView;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        adView.destroy();
        // The in-house banner callbacks here do nothing.
        owner.showInHouseBanner(new InHouseBannerCallback() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        owner.hideInHouseBanner();
    }
}
