package app.ads.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.teltezo.Activity.EditPhotoActivity;
import com.teltezo.Activity.ExitActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Shared set-up of the ad tests: the base activity's static ad state is reset around each test,
 * and the database stand-in reads the shipped JSON or a copy of it with some values changed.
 */
public abstract class AdsTestBase {

    /**
     * Frames run only as the test moves the clock, so endless animations (the editor's watermark
     * flip, progress spinners) cannot keep the looper busy.
     */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void resumeFrames() {
        ShadowChoreographer.setPaused(false);
    }

    @Before
    @After
    public void resetAdState() {
        System.clearProperty("firebase.data");
        ActivityCallableRunner.adCounter = 1;
        ActivityCallableRunner.interStep = ActivityCallableRunner.appOpenStep = ActivityCallableRunner.nativeStep = 1;
        ActivityCallableRunner.interIndex = ActivityCallableRunner.bannerIndex = ActivityCallableRunner.nativeIndex = 0;
        ActivityCallableRunner.interFirstShow = ActivityCallableRunner.bannerFirstShow = ActivityCallableRunner.nativeFirstShow = true;
        ActivityCallableRunner.configFetched = false;
        ActivityCallableRunner.rewardEarned = false;
        clearAdSlots();
        EditPhotoActivity.bannerStep = 1;
    }

    static void clearAdSlots() {
        ActivityCallableRunner.interstitial1 = ActivityCallableRunner.interstitial2 = ActivityCallableRunner.interstitial3 = null;
        ActivityCallableRunner.rewardedAd1 = ActivityCallableRunner.rewardedAd2 = ActivityCallableRunner.rewardedAd3 = null;
    }

    /**
     * Points the database at a copy of stubs/firebase-data.json with the given "node/key", value
     * pairs set (a null value removes the key).
     */
    static void config(Object... pathValues) throws Exception {
        JSONObject root = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/firebase-data.json")), StandardCharsets.UTF_8));
        for (int i = 0; i < pathValues.length; i += 2) {
            String[] path = ((String) pathValues[i]).split("/");
            JSONObject node = root;
            for (int k = 0; k < path.length - 1; k++) {
                node = node.getJSONObject(path[k]);
            }
            node.remove(path[path.length - 1]);
            if (pathValues[i + 1] != null) {
                node.put(path[path.length - 1], pathValues[i + 1]);
            }
        }
        File copy = File.createTempFile("firebase-data", ".json");
        copy.deleteOnExit();
        Files.write(copy.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.data", copy.getPath());
    }

    /**
     * Opens a base screen so that it reads the flags and fetches the config, as the first screen
     * of a run does, and returns it.
     */
    static ActivityCallableRunner fetchConfig() {
        ActivityCallableRunner screen = Robolectric.buildActivity(ExitActivity.class).setup().get();
        idleFor(500);
        return screen;
    }

    static void idle() {
        idleFor(100);
    }

    /**
     * Moves the clock in steps of 10 ms: each frame lifts the layout barrier, so the work that a
     * frame holds back runs before the next step.
     */
    static void idleFor(long millis) {
        for (long done = 0; done < millis; done += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, millis - done)));
        }
    }

    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
