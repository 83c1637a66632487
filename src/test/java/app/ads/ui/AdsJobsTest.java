/*
 * Drives the app's real screens under Robolectric and checks each start-screen and ad job by what
 * a user would see: which screen starts next, which dialog shows, which view becomes visible, and
 * after how long. A test sets config paths (an empty unit id makes that ad unavailable), may call
 * install for packages, then fetches the config and builds the screen. It then advances the clock
 * with frames and reads started intents with next, which gives null when nothing has started.
 */
package app.ads.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import app.ads.callbacks.InHouseBannerCallback;

import com.teltezo.Activity.EditPhotoActivity;
import com.teltezo.Activity.ExitActivity;
import com.teltezo.Activity.FramesActivity;
import com.teltezo.Activity.MainActivity;
import com.teltezo.Activity.SplashActivity;
import com.teltezo.Activity.StartActivity;
import com.teltezo.Activity.TestBase;
import com.teltezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * One test per job of the start screens and the ad framework, through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest extends TestBase {

    /**
     * Later launch: isOpenFirstTime in MyPref is set to false before the splash is built. The two
     * frames calls bracket four seconds: nothing has started at 3900, and MainActivity has started
     * by 3900 + 200 = 4100.
     */
    @Test
    public void laterLaunchLeavesSplashAfterFourSecondsWithAnAdThatLoadsLate() {
        fetchConfig();
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE)
                .edit().putBoolean("isOpenFirstTime", false).apply();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        frames(3900);
        assertNull(next(splash));
        // The held interstitial is cleared just before the deadline, so the move to MainActivity
        // must not depend on the ad being there.
        ActivityCallableRunner.interstitial1 = null;
        frames(200);
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        // The splash finishes itself, so it does not remain under MainActivity.
        assertTrue(splash.isFinishing());
    }

    /**
     * No isOpenFirstTime write is made here, so this is a first launch. With g_inter1 blank, the
     * wait is five seconds, checked at 4900 and at 4900 + 200 = 5100.
     */
    @Test
    public void firstLaunchGoesHomeAfterFiveSecondsWhenTheAdFailsToLoad() throws Exception {
        config("MyAdsData/g_inter1", "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        frames(4900);
        assertNull(next(splash));
        frames(200);
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void startScreenChecksForUpdatesOpensLinksAndStartsHomeAfterTheAd() {
        fetchConfig();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        frames(100);
        // Same version as the config and no notice: the promotion is offered.
        assertTrue(start.appAdDialog.isShowing());
        assertEquals(View.VISIBLE, start.appAdDialog.findViewById(R.id.lay_ads).getVisibility());

        tap(start, "Rate");
        // Each tap starts an intent whose data is compared with a market link or a string
        // resource.
        assertEquals("market://details?id=com.teltezo", next(start).getDataString());
        tap(start, "More");
        assertEquals(start.getString(R.string.account_url), next(start).getDataString());
        tap(start, "Privacy");
        assertEquals(start.getString(R.string.privacy_policy), next(start).getDataString());
        tap(start, "Share");
        // Share goes through a chooser, so the shared text sits on the wrapped intent stored in
        // EXTRA_INTENT.
        Intent share = next(start).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(start.getString(R.string.share_message), share.getStringExtra(Intent.EXTRA_TEXT));

        // The fetched config sets the counter to ads_count, so this step is an ad step.
        tap(start, "Start");
        // The loading dialog comes up before any screen starts.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertNull(next(start));
        // The 1000 frames match ConstantAds.AD_DELAY, the time the loading dialog stays before the
        // ad step moves on.
        frames(1000);
        assertEquals(MainActivity.class.getName(), next(start).getComponent().getClassName());
    }

    /**
     * The screens of the test's task: on a phone finishAffinity() finishes every screen of the app
     * in the task, where Robolectric finishes only the one that calls it.
     */
    @Implements(Activity.class)
    public static class Task extends ShadowActivity {
        /**
         * Empty by default, so finishAffinity finishes nothing until a test lists its screens; the
         * list must be set before the click that exits.
         */
        static List<Activity> screens = Arrays.asList();

        @Implementation
        @Override
        protected void finishAffinity() {
            // Finishes every listed screen in list order, standing in for the whole task.
            for (Activity screen : screens) {
                screen.finish();
            }
        }
    }

    /**
     * Back on both start and home leads to ExitActivity. The same exit intent then launches two
     * exit screens, one to cancel and one to quit.
     */
    @Test
    @Config(shadows = Task.class)
    public void backOnStartAndHomeOpensTheExitScreenWhereCancelReturnsAndExitClosesEveryScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.onBackPressed();
        assertEquals(ExitActivity.class.getName(), next(start).getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        Intent exit = next(home);
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());

        ExitActivity cancel = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        // With all three screens listed, a finishAffinity call on cancel would show up as home or
        // start finishing.
        Task.screens = Arrays.asList(start, home, cancel);
        cancel.findViewById(R.id.tv_exit_cancel).performClick();
        assertTrue(cancel.isFinishing());
        assertFalse(home.isFinishing());
        assertFalse(start.isFinishing());
        // Cancel only closes itself and starts nothing.
        assertNull(next(cancel));

        ExitActivity quit = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        Task.screens = Arrays.asList(start, home, quit);
        // Nothing else here finishes home and start, so their finishing shows that the exit button
        // reached the Task shadow's finishAffinity.
        quit.findViewById(R.id.tv_exit_yes).performClick();
        assertTrue(quit.isFinishing());
        assertTrue(home.isFinishing());
        assertTrue(start.isFinishing());
    }

    /**
     * With g_inter1 blank, the ad step on the frame tool shows the in-house interstitial, and
     * FramesActivity starts only after that ad is closed.
     */
    @Test
    public void adStepWithoutALoadedAdShowsTheInHouseAdThenOpensTheTool() throws Exception {
        config("MyAdsData/g_inter1", "");
        fetchConfig();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_frame).performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals("Photo Collage Studio", ((TextView) ad.findViewById(R.id.tv_inter_ad_title)).getText().toString());
        assertNull(next(main));
        // The close control is checked only after 1000 frames, and FramesActivity starts on its
        // click, not on the first tap.
        View close = ad.findViewById(R.id.lay_close_ad);
        frames(1000);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertFalse(ad.isShowing());
        assertEquals(FramesActivity.class.getName(), next(main).getComponent().getClassName());
    }

    /**
     * Blank g_banner1 puts the in-house banner into the editor's banner slot.
     */
    @Test
    public void editorBannerFallsBackToTheInHouseBanner() throws Exception {
        config("MyAdsData/g_banner1", "");
        fetchConfig();
        ActivityController<EditPhotoActivity> screen = Robolectric.buildActivity(EditPhotoActivity.class).setup();
        EditPhotoActivity editor = screen.get();
        frames(100);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_banner_ad).getVisibility());
        assertEquals("Photo Collage Studio", ((TextView) editor.findViewById(R.id.tv_banner_ad_title)).getText().toString());
        // The first ad shows two layouts in turn.
        View first = editor.findViewById(R.id.lay_first);
        // The starting layout is read rather than assumed, so the check only needs it to flip
        // after 3000 frames.
        boolean firstShown = first.getVisibility() == View.VISIBLE;
        frames(3000);
        assertEquals(!firstShown, first.getVisibility() == View.VISIBLE);

        // The install button opens the store page, and the info icon opens a privacy dialog that
        // its OK button closes.
        editor.findViewById(R.id.tv_install_btn_banner).performClick();
        Intent install = next(editor);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.teltezo.collagestudio", install.getDataString());
        editor.findViewById(R.id.iv_banner_info).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.tv_ok_btn_ad_privacy).performClick();
        assertFalse(privacy.isShowing());

        // Shown again with a one-layout ad, the banner stops swapping; a closed screen's too.
        InHouseBannerCallback ignore = new InHouseBannerCallback() {
            public void onAdLoaded() {
            }

            public void onAdClosed() {
            }
        };
        editor.showInHouseBanner(ignore);
        frames(3000);
        assertEquals(View.VISIBLE, first.getVisibility());
        // With bannerIndex set to 2 the banner is shown again and the screen is then destroyed;
        // whatever layout is showing at that point must not change over the next 3000 frames.
        ActivityCallableRunner.bannerIndex = 2;
        editor.showInHouseBanner(ignore);
        frames(100);
        screen.destroy();
        firstShown = first.getVisibility() == View.VISIBLE;
        frames(3000);
        assertEquals(firstShown, first.getVisibility() == View.VISIBLE);
    }

    /**
     * Blank g_native1 puts an in-house native ad into the start screen's card; the promotion
     * dialog is dismissed first.
     */
    @Test
    public void nativeSlotFallsBackToTheInHouseNativeAd() throws Exception {
        config("MyAdsData/g_native1", "");
        fetchConfig();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.appAdDialog.dismiss();
        frames(100);
        assertEquals(View.VISIBLE, start.findViewById(R.id.native_ad_container).getVisibility());
        assertEquals("Photo Collage Studio", ((TextView) start.findViewById(R.id.tv_native_ad_title)).getText().toString());
        // The small template takes the ad without its big image.
        assertEquals(View.GONE, start.findViewById(R.id.iv_native_main_banner).getVisibility());
        // The install button opens the same store link as the banner, and the info icon raises a
        // dialog.
        start.findViewById(R.id.btn_ad_install_native).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.teltezo.collagestudio", next(start).getDataString());
        start.findViewById(R.id.iv_native_info).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nativeSlotWithEveryInHouseAdFilteredOutLeavesTheCardAsItWas() throws Exception {
        // config takes path and value pairs: g_native1 is blanked, and ad3's showad is switched
        // off.
        config("MyAdsData/g_native1", "", "IHAdsData/ad3/showad", false);
        // With both packages installed and ad3 hidden, no in-house ad qualifies, so the card keeps
        // the visibility it had before the frames ran.
        install("com.teltezo.collagestudio");
        install("com.teltezo.textart");
        fetchConfig();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        int card = start.findViewById(R.id.native_ad_container).getVisibility();
        frames(100);
        assertEquals(card, start.findViewById(R.id.native_ad_container).getVisibility());
        // The in-house layout was never added, so its title view is absent.
        assertNull(start.findViewById(R.id.tv_native_ad_title));
    }

    /**
     * After the editor loads, rewardedAd1 must be held before the watermark removal is tried, and
     * no toast may appear.
     */
    @Test
    public void watchingTheRewardedAdRemovesTheWatermark() {
        fetchConfig();
        EditPhotoActivity editor = Robolectric.buildActivity(EditPhotoActivity.class).setup().get();
        frames(100);
        assertNotNull(ActivityCallableRunner.rewardedAd1);
        removeWatermark(editor.smartWatermarkView);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * While offline, the fetch does not happen and allowAccess keeps its false default; the
     * connectivity broadcast with EXTRA_NO_CONNECTIVITY false triggers the fetch that sets it
     * true.
     */
    @Test
    public void reconnectingFetchesTheConfigMissedOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network puts the device offline; the saved NetworkInfo brings it back
        // online later.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityCallableRunner screen = fetchConfig();
        assertFalse(ActivityCallableRunner.configFetched);
        assertFalse(screen.adsPrefs.allowAccess());

        shadowOf(cm).setActiveNetworkInfo(online);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        frames(100);
        assertTrue(ActivityCallableRunner.configFetched);
        assertTrue(screen.adsPrefs.allowAccess());
    }
}
