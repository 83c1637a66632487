/*
 * Robolectric tests of the ad rules: which call of the interstitial step uses which of the three
 * static slots, how a failed show still lets the step go on, how the in-house banner rotates,
 * which config values are read from the database and when, the service dialog's order and the
 * rewarded-ad outcomes. Most tests begin with fetchConfig, which returns an ActivityCallableRunner
 * screen. They then read or set the runner's static fields (slots, counters, indexes), which the
 * code under test shares across calls. Ad steps are followed by frames so that delayed work runs
 * before the checks.
 */
package app.ads.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import app.ads.callbacks.InHouseBannerCallback;
import app.ads.callbacks.RewardedAdCallback;
import app.core.ads.ui.InterstitialLoadCallback;
import app.frame.listener.EditPhotoRewardClickListener;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.teltezo.Activity.EditPhotoActivity;
import com.teltezo.Activity.ExitActivity;
import com.teltezo.Activity.TestBase;
import com.teltezo.R;
import com.teltezo.newAds2021.adsmodels.IhAdsDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The rules the ad jobs rest on: which step shows which slot, the in-house rotation, the config
 * read from the database, the service dialog's choice and the reward outcomes.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsRulesTest extends TestBase {

    /**
     * Runs the ad step calls times and gives, per call, the slot whose ad was used ('-' for none).
     */
    private static String servedSlots(ActivityCallableRunner screen, int calls) {
        // One character is appended per call, so the returned string is exactly calls long.
        StringBuilder served = new StringBuilder();
        // A one-element array because the lambda can only capture effectively final locals; it
        // counts how often the step after the ad ran.
        int[] runs = {0};
        for (int call = 0; call < calls; call++) {
            // Snapshot of the three slot references before the call; a slot whose ad is used holds
            // a different reference afterwards, which is how the served slot is told.
            Object one = ActivityCallableRunner.interstitial1, two = ActivityCallableRunner.interstitial2, three = ActivityCallableRunner.interstitial3;
            screen.showInterstitialThenRun(screen, () -> {
                runs[0]++;
                return null;
            });
            // 1100 ms of frames let any delayed part of the ad step, the step itself included, run
            // before the slots are compared.
            frames(1100);
            // Slot 1 is checked first, so if two slots changed in one call only the lower one is
            // reported; '-' means no slot changed, so no ad was used on that call.
            served.append(one != ActivityCallableRunner.interstitial1 ? '1' : two != ActivityCallableRunner.interstitial2 ? '2'
                    : three != ActivityCallableRunner.interstitial3 ? '3' : '-');
        }
        // Every call must run the step exactly once, whether or not an ad was shown.
        assertEquals(calls, runs[0]);
        return served.toString();
    }

    /**
     * With count 3 an ad is used every third call and a slot stays current for three calls: calls
     * 1–3 use slot 1 (shown on call 1), 4–6 slot 2, 7–9 slot 3, and call 10 wraps back to slot 1.
     */
    @Test
    public void withThreeSlotsAndCountThreeEachSlotServesOneWholeCycle() {
        ActivityCallableRunner screen = fetchConfig();
        assertEquals(3, ActivityCallableRunner.adCounter);
        assertEquals("1--2--3--1", servedSlots(screen, 10));
    }

    /**
     * With count 2 an ad shows every second call, but the slot moves on each call, shown or not:
     * call 1 shows slot 1, 2 passes slot 2, 3 shows slot 3, 4 passes slot 1, 5 shows slot 2, 6
     * passes slot 3, giving 1-3-2-.
     */
    @Test
    public void withAnyOtherCountTheSlotMovesOnEveryStep() throws Exception {
        config("MyAdsData/ads_count", 2);
        ActivityCallableRunner screen = fetchConfig();
        assertEquals("1-3-2-", servedSlots(screen, 6));
    }

    /** An interstitial that fails to show at once, as it tells the content callback set on it then. */
    private static InterstitialAd failingAtOnce() {
        // The failure callback fires inside show itself, before show returns; with no callback
        // set, show does nothing at all.
        return new InterstitialAd() {
            @Override
            public void show(Activity activity) {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError());
                }
            }
        };
    }

    /**
     * Six calls use each slot twice, first with the loading dialog shown before the ad and then
     * without it; every call must still run the step and leave the used slot null.
     */
    @Test
    public void anAdThatFailsToShowAtOnceStillEmptiesItsSlotAndLetsTheCallerGoOn() {
        ActivityCallableRunner screen = fetchConfig();
        int[] runs = {0};
        Callable<Void> step = () -> {
            runs[0]++;
            return null;
        };
        // Each slot, after the loading dialog and then without it.
        for (int call = 0; call < 6; call++) {
            // Written per call: true for calls 0–2, false for calls 3–5.
            screen.adsPrefs.preferences.edit().putBoolean("show_loading", call < 3).apply();
            ActivityCallableRunner.interstitial1 = ActivityCallableRunner.interstitial2 = ActivityCallableRunner.interstitial3 = failingAtOnce();
            // Sets the rotation so slot call % 3 + 1 is used with the count at 3; for example call
            // 4 uses slot 2, the same index checked below.
            ActivityCallableRunner.interStep = call % 3 + 1;
            ActivityCallableRunner.adCounter = 3;
            screen.showInterstitialThenRun(screen, step);
            frames(1100);
            assertEquals(call + 1, runs[0]);
            // The array only picks out the slot used on this call, by the same call % 3 index.
            assertNull(new InterstitialAd[]{ActivityCallableRunner.interstitial1, ActivityCallableRunner.interstitial2,
                    ActivityCallableRunner.interstitial3}[call % 3]);
        }
        // An ad loaded on demand, as the splash does, and the rewarded ad.
        new InterstitialLoadCallback(screen, step).onAdLoaded(failingAtOnce());
        // No frames are advanced here, so the step ran synchronously from the failed show of the
        // ad handed to onAdLoaded.
        assertEquals(7, runs[0]);
        // A rewarded ad that also fails inside show; the callback should reach onAdUnavailable
        // rather than onNoReward.
        ActivityCallableRunner.rewardedAd1 = new RewardedAd() {
            @Override
            public void show(Activity activity, OnUserEarnedRewardListener listener) {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError());
                }
            }
        };
        screen.showRewardedAd(new RewardedAdCallback() {
            public void onAdUnavailable() {
                runs[0]++;
            }

            public void onNoReward() {
            }

            public void onRewardEarned() {
            }
        });
        // onAdUnavailable is the only hook that counts, so 8 shows that path was taken.
        assertEquals(8, runs[0]);
        // The failed rewarded ad is dropped from its slot as well.
        assertNull(ActivityCallableRunner.rewardedAd1);
    }

    /**
     * Three in-house ads are configured; only the second has its rating and review turned off.
     */
    @Test
    public void inHouseRotationWrapsAndEachAdShowsItsRatingAndReview() throws Exception {
        config("IHAdsData/ad2/showrating", false, "IHAdsData/ad2/showreview", false);
        fetchConfig();
        // The in-house banner views live on the edit photo screen, which is built after the config
        // is fetched.
        EditPhotoActivity screen = Robolectric.buildActivity(EditPhotoActivity.class).setup().get();
        frames(100);
        // The callbacks are not checked here, only the banner views.
        InHouseBannerCallback ignore = new InHouseBannerCallback() {
            public void onAdLoaded() {
            }

            public void onAdClosed() {
            }
        };
        TextView title = screen.findViewById(R.id.tv_banner_ad_title);
        RatingBar rating = screen.findViewById(R.id.iv_banner_star_rating);
        TextView reviews = screen.findViewById(R.id.tv_banner_review_count);
        screen.showInHouseBanner(ignore);
        assertEquals("Photo Collage Studio", title.getText().toString());
        assertEquals(4.5f, rating.getRating(), 0.01f);
        // The review count is shown with two leading spaces and wrapped in brackets.
        assertEquals("  ( 12K )", reviews.getText().toString());
        screen.showInHouseBanner(ignore);
        assertEquals("Text Art", title.getText().toString());
        assertEquals(View.GONE, rating.getVisibility());
        assertEquals(View.GONE, reviews.getVisibility());
        screen.showInHouseBanner(ignore);
        assertEquals("HD Wallpapers", title.getText().toString());
        // Visibility is set on each show, so the third ad shows its rating again after the second
        // hid it.
        assertEquals(View.VISIBLE, rating.getVisibility());
        screen.showInHouseBanner(ignore);
        assertEquals("Photo Collage Studio", title.getText().toString());
        // An index left past the end of a shorter list starts again at the first ad.
        ActivityCallableRunner.bannerIndex = 7;
        screen.showInHouseBanner(ignore);
        assertEquals(0, ActivityCallableRunner.bannerIndex);
    }

    @Test
    public void adsDataFillsTheConfigAndAbsentKeysKeepTheirDefaults() throws Exception {
        config("MyAdsData/ads_count", 4, "MyAdsData/show_ginter2", null, "IHAdsData/ad2/showad", false);
        ActivityCallableRunner screen = fetchConfig();
        assertEquals(4, screen.adsPrefs.adCount());
        assertEquals(4, ActivityCallableRunner.adCounter);
        assertTrue(screen.adsPrefs.allowAccess());
        // Keys absent from the data, such as the third interstitial's unit id and the access flag,
        // keep the values the prefs start with.
        assertEquals("ca-app-pub-3940256099942544/1033173712", screen.adsPrefs.gInter3());
        assertFalse(screen.adsPrefs.showInter2());
        // Slot 3 is preloaded, but slot 2 stays empty because its show flag is false.
        assertNotNull(ActivityCallableRunner.interstitial3);
        assertNull(ActivityCallableRunner.interstitial2);
        assertEquals("New frames are added every week.", screen.adsPrefs.notMessage());
        ArrayList<IhAdsDetail> ads = screen.adsPrefs.getInHouseAds();
        // The ad whose showad is false is left out of the list, so the third ad moves to index 1.
        assertEquals(2, ads.size());
        assertEquals("HD Wallpapers", ads.get(1).getTitle());
    }

    @Test
    public void flagsChooseWhatIsReadAgainAndTheAdsArePreloadedEitherWay() throws Exception {
        fetchConfig();
        // Only the app-service part changed: that node is read again, the ads node is not.
        config("CDFLAG", "A01B02C01", "AppServiceData/update_version_name", "1.16", "MyAdsData/ads_count", 5);
        // Emptying the slots and clearing configFetched makes the next fetchConfig run the whole
        // fetch again, so the preload checks below see new ads.
        clearAdSlots();
        ActivityCallableRunner.configFetched = false;
        ActivityCallableRunner screen = fetchConfig();
        assertEquals("1.16", screen.adsPrefs.updateVersionName());
        // ads_count 5 was written but not read, since the ads part of the flag is unchanged; the
        // earlier 3 remains.
        assertEquals(3, screen.adsPrefs.adCount());
        assertNotNull(ActivityCallableRunner.interstitial1);
        assertNotNull(ActivityCallableRunner.rewardedAd1);
        // Unchanged flags: nothing is read again, and the ads are still preloaded.
        config("CDFLAG", "A01B02C01", "AppServiceData/update_version_name", "1.17");
        clearAdSlots();
        ActivityCallableRunner.configFetched = false;
        screen = fetchConfig();
        // 1.17 is not read because the flag string equals the one stored by the previous fetch.
        assertEquals("1.16", screen.adsPrefs.updateVersionName());
        assertNotNull(ActivityCallableRunner.interstitial1);
        assertNotNull(ActivityCallableRunner.rewardedAd1);
    }

    @Test
    public void serviceDialogPutsUpdateBeforeNoticeAndPromotesOnCountedScreens() throws Exception {
        // With the notice on, both the update and the notice could show; the version passed in
        // decides which one does.
        config("AppServiceData/isNotification", true);
        ActivityCallableRunner screen = fetchConfig();
        Dialog dialog = screen.appAdDialog;
        // Passing 1.14 puts the update part up even though the notice is also on.
        screen.checkAndShowDialog("1.14");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lay_updateApp).getVisibility());
        dialog.findViewById(R.id.tv_updatebutton).performClick();
        // The update button opens the app's own store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.teltezo", next(screen).getDataString());
        dialog.findViewById(R.id.tv_canclebutton).performClick();
        assertFalse(dialog.isShowing());

        // With 1.15 the update part hides and the notice message shows in the same dialog.
        screen.checkAndShowDialog("1.15");
        assertEquals(View.GONE, dialog.findViewById(R.id.lay_updateApp).getVisibility());
        assertEquals("New frames are added every week.", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.tv_not_cancel_button).performClick();
        assertFalse(dialog.isShowing());

        // app_ad_count 5 holds the digit of counter 5: the screen opened then shows the promotion.
        ActivityCallableRunner.adCounter = 5;
        ActivityCallableRunner next = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertTrue(next.appAdDialog.isShowing());
        TextView download = next.appAdDialog.findViewById(R.id.tv_app_download);
        assertEquals("Download", download.getText().toString());
        download.performClick();
        // Download opens the promoted app's store page, not this app's.
        assertEquals("https://play.google.com/store/apps/details?id=com.teltezo.collagestudio", next(next).getDataString());
    }

    @Test
    public void rewardIsFreeWithoutAnAdAndRefusedWhenTheAdClosesEarly() {
        fetchConfig();
        EditPhotoActivity editor = Robolectric.buildActivity(EditPhotoActivity.class).setup().get();
        frames(100);
        EditPhotoRewardClickListener watch = new EditPhotoRewardClickListener(editor, new Dialog(editor));
        // No rewarded ad loaded: the reward is granted anyway, so the watermark is hidden.
        ActivityCallableRunner.rewardedAd1 = null;
        watch.onClick(null);
        assertEquals(View.GONE, editor.smartWatermarkView.getVisibility());
        assertEquals("Something Went Wrong, Enjoy Watermark Removal Free", ShadowToast.getTextOfLatestToast());

        // The watermark is shown again so the second outcome can be told apart from the first.
        editor.smartWatermarkView.setVisibility(View.VISIBLE);
        // The user closes the ad before it grants the reward.
        ActivityCallableRunner.rewardedAd1 = new RewardedAd() {
            @Override
            public void show(Activity activity, OnUserEarnedRewardListener listener) {
                StandInAds.show(this, null);
            }
        };
        watch.onClick(null);
        // The early close is handled after frames: the watermark stays visible and the failure
        // toast shows.
        frames(100);
        assertEquals(View.VISIBLE, editor.smartWatermarkView.getVisibility());
        assertEquals("Reward Failed! , Try Again", ShadowToast.getTextOfLatestToast());
    }
}
