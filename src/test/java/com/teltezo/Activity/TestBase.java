package com.teltezo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.ui.ActivityCallableRunner;

import com.sun.net.httpserver.HttpServer;
import com.teltezo.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;

import standin.ContentServer;
import standin.GalleryProvider;
import standin.Phone;

/**
 * What the tests share: the content server on a free port, a first launch of the ad state (read
 * from the shipped database JSON or a changed copy), frames that run only as the clock advances
 * (the editors' watermark flips for ever, so an idle looper with free-running frames never
 * empties), pictures in the phone's gallery, taps and touches, waits and colours.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public abstract class TestBase {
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
        resetAdState();
    }

    @After
    public void lastLaunch() {
        ShadowChoreographer.setPaused(false);
        resetAdState();
    }

    private static void resetAdState() {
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

    public static void clearAdSlots() {
        ActivityCallableRunner.interstitial1 = ActivityCallableRunner.interstitial2 = ActivityCallableRunner.interstitial3 = null;
        ActivityCallableRunner.rewardedAd1 = ActivityCallableRunner.rewardedAd2 = ActivityCallableRunner.rewardedAd3 = null;
    }

    /**
     * Points the database at a copy of stubs/firebase-data.json with the given "node/key", value
     * pairs set (a null value removes the key).
     */
    public static void config(Object... pathValues) throws Exception {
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
     * Stops the content server, and the app's kept connections to it with it, and routes the app's
     * hosts to a stand-in that answers reply.apply(path) with 200, or 500 and no body for null.
     * Stopping the stand-in leaves the app with no server at all.
     */
    public static HttpServer standIn(Function<String, String> reply) throws IOException {
        server.stop();
        HttpServer stand = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        stand.createContext("/", exchange -> {
            String json = reply.apply(exchange.getRequestURI().getPath());
            byte[] body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(json == null ? 500 : 200, json == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        stand.start();
        ContentServer.routeHostsTo(stand.getAddress().getPort());
        return stand;
    }

    /** Stops the stand-in and serves the content again. */
    public static void serveContent(HttpServer stand) throws IOException {
        stand.stop(0);
        server = ContentServer.start(0);
        ContentServer.routeHostsTo(server.port());
    }

    /**
     * Opens a base screen so that it reads the flags and fetches the config, as the first screen
     * of a run does, and returns it.
     */
    public static ActivityCallableRunner fetchConfig() {
        ActivityCallableRunner screen = Robolectric.buildActivity(ExitActivity.class).setup().get();
        frames(500);
        return screen;
    }

    /**
     * Moves the clock in steps of 10 ms: each frame lifts the layout barrier, so the work that a
     * frame holds back runs before the next step.
     */
    public static void frames(long millis) {
        for (long done = 0; done < millis; done += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, millis - done)));
        }
    }

    /** Lets 10 ms of real time pass (network, Glide) and 16 ms on the main looper. */
    public static void tick() throws InterruptedException {
        Thread.sleep(10);
        frames(16);
    }

    /** Ticks until done holds, 20 s of real time at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            tick();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        frames(50);
        return activity;
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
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

    /** Taps the watermark and watches the ad: it goes, rewarded or free. */
    public static void removeWatermark(View watermark) {
        watermark.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        passAd();
        assertEquals(View.GONE, watermark.getVisibility());
    }

    // ---- pictures ----

    /** The content server's image at this path, as the app fetches it. */
    public static Bitmap served(String path) throws IOException {
        try (InputStream in = new URL("http://media.example/public" + path).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The colour in the middle of the server's image at this path. */
    public static int colourOf(String path) throws IOException {
        Bitmap image = served(path);
        return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
    }

    /** The colour in the middle of the image view's bitmap, 0 while it shows none. */
    public static int centreOf(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap image = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
    }

    /** Each channel within 24 of the expected colour's (JPEG and blending move them a little). */
    public static void assertNear(int expected, int actual) {
        boolean near = Math.abs(Color.red(expected) - Color.red(actual)) <= 24 && Math.abs(Color.green(expected) - Color.green(actual)) <= 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 24;
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), near);
    }

    /** The share of the image's pixels that lie near the colour. */
    public static double share(Bitmap image, int colour) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        int near = 0;
        for (int p : pixels) {
            if (Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
                    + Math.abs(Color.blue(p) - Color.blue(colour)) < 40) {
                near++;
            }
        }
        return (double) near / pixels.length;
    }

    /** Writes the bitmap to the file as a PNG. */
    public static File write(Bitmap bitmap, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A PNG of the given size cut into equal vertical stripes of these colours, left to right. */
    public static File png(File file, int width, int height, int... colours) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int i = 0; i < colours.length; i++) {
            paint.setColor(colours[i]);
            canvas.drawRect(i * width / colours.length, 0, (i + 1) * width / colours.length, height, paint);
        }
        return write(bitmap, file);
    }

    // ---- the phone ----

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Storage granted, and the phone's gallery to put pictures in. */
    public static GalleryProvider galleryWithStorage() {
        grantStorage();
        return Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
    }

    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The share hands a file of the app's provider whose name ends so. */
    public static void assertProvided(Intent share, String nameEnd) {
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.teltezo.provider", stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith(nameEnd));
    }

    /** The bytes behind a shared Uri, read as the receiving app would. */
    public static byte[] read(Uri uri) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    // ---- views ----

    /** The last view of this type under view (depth first) that passes the test, or null. */
    public static <T extends View> T find(View view, Class<T> type, Predicate<T> test) {
        T found = null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T child = find(((ViewGroup) view).getChildAt(i), type, test);
                found = child != null ? child : found;
            }
        }
        if (found == null && type.isInstance(view) && test.test(type.cast(view))) {
            found = type.cast(view);
        }
        return found;
    }

    /** Clicks the last clickable view showing exactly this text (tools, buttons, dialog buttons). */
    public static void tap(View root, String text) {
        TextView found = find(root, TextView.class, v -> v.isClickable() && text.equals(v.getText().toString()));
        assertTrue(text, found != null);
        found.performClick();
        frames(50);
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Adds a text through the editor's Text tool and its dialog. */
    public static void addText(Activity editor, String text) {
        tap(editor, "Text");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(text);
        tap(dialog.getWindow().getDecorView(), "Done");
    }

    /** Scrolls the view to its top, then to its very bottom, where the lists ask for a next page. */
    public static void toBottom(NestedScrollView view) {
        view.scrollTo(0, 0);
        view.scrollTo(0, view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight());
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
