package com.teltezo.Activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.ui.ActivityCallableRunner;

import com.teltezo.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.ContentServer;
import standin.Phone;

/**
 * Shared set-up of the thumbnail and logo tests: the content server on a free port, a first launch
 * of the ad state, and frames that run only as the clock advances (the editors' watermark flips for
 * ever, so an idle looper with free-running frames never empties).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public abstract class MakerTestBase {
    static ContentServer server;

    @BeforeClass
    public static void serve() throws IOException {
        server = ContentServer.start(0);
        ContentServer.routeHostsTo(server.port());
        Phone.readUrlContentAsStream();
    }

    @AfterClass
    public static void stopServing() {
        server.stop();
    }

    @Before
    public void firstLaunch() {
        ShadowChoreographer.setPaused(true);
        ActivityCallableRunner.configFetched = false;
        ActivityCallableRunner.adCounter = 1;
        ActivityCallableRunner.interstitial1 = null;
        ActivityCallableRunner.rewardedAd1 = null;
    }

    public static void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets real time pass (network, Glide) while the main looper runs, until done holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            frames(16);
        }
        assertTrue(done.getAsBoolean());
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        frames(50);
        return activity;
    }

    /** Lets an ad step end: its loading time passes, and an in-house ad is closed. */
    public static void passAd() {
        frames(1100);
        Dialog ad = ShadowDialog.getLatestDialog();
        View close = ad == null ? null : ad.findViewById(R.id.lay_close_ad);
        if (close != null && ad.isShowing()) {
            close.performClick();
        }
        frames(50);
    }

    /** The colour of the server's image at this path, as the app fetches it. */
    public static int colourOf(String path) throws IOException {
        try (InputStream in = new URL("http://media.example/public" + path).openStream()) {
            Bitmap image = BitmapFactory.decodeStream(in);
            return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        }
    }

    /** The colour in the middle of the image view's bitmap, 0 while it shows none. */
    public static int centreOf(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap image = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
    }

    /** Adds a text through the editor's Text tool and its dialog. */
    public static void addText(Activity editor, String text) {
        tap(editor, "Text");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(text);
        tap(dialog.getWindow().getDecorView(), "Done");
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Clicks the last clickable view showing exactly this text (tools, dialog buttons). */
    public static void tap(View root, String text) {
        View found = find(root, text);
        assertTrue(text, found != null);
        found.performClick();
        frames(50);
    }

    private static View find(View view, String text) {
        View found = null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = find(((ViewGroup) view).getChildAt(i), text);
                found = child != null ? child : found;
            }
        }
        if (found == null && view instanceof TextView && view.isClickable() && text.equals(((TextView) view).getText().toString())) {
            found = view;
        }
        return found;
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    public static void clickItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        frames(50);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        frames(50);
    }

    /** A finger at (dx, dy) from the view's top left, sent through its window as the screen does. */
    public static void finger(View view, int action, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(view.getRootView(), action, at[0] + dx, at[1] + dy);
    }

    /** Sends a touch at raw screen position (x, y) to the view's own listeners. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
