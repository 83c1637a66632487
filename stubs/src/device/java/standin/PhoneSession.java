/*
 * Device stand-in: the phone that Robolectric stands for. It starts the app's launcher activity (or
 * the activity named in the system property "phone.activity") and then carries out a user's
 * commands, one a line, read from standard input (see Phone for the list). It plays the parts of
 * the phone that Robolectric leaves out: the stack of activities (each started activity is created,
 * the one below paused and stopped, a finished one destroyed and its result handed back), the
 * gallery that answers an image pick, the user tapping "Allow", and the screen's pixels.
 */
package standin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = {PhoneSession.AffinityShadow.class, PhoneSession.DecodingMedia.class})
public class PhoneSession {

    /**
     * The phone decodes the picked picture in MediaStore.Images.Media.getBitmap; Robolectric's own
     * shadow answers a blank 100x100 one.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** Lets finishAffinity() close every activity of the app, as it does on a phone. */
    @Implements(Activity.class)
    public static class AffinityShadow extends ShadowActivity {
        static boolean closeAll;

        @Implementation
        @Override
        protected void finishAffinity() {
            super.finishAffinity();
            closeAll = true;
        }
    }

    /** One activity on the stack. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final Intent intent;
        final Screen caller;
        final int requestCode;
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, Intent intent, Screen caller, int requestCode) {
            this.controller = controller;
            this.activity = controller.get();
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private static final long FRAME = 16;
    private final Deque<Screen> stack = new ArrayDeque<>();
    private final List<String> intentLog = new ArrayList<>();
    private GalleryProvider gallery;
    private Screen pickCaller;
    private ShadowActivity.IntentForResult pick;
    private Object lastPermissionRequest;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Every permission in the manifest, plus READ_MEDIA_IMAGES, is granted before the app
        // starts. On a phone, runtime permissions begin ungranted until the user allows them.
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        gallery = Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);

        String name = System.getProperty("phone.activity", "com.teltezo.Activity.SplashActivity");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, name);
        // Frames are drawn as phone time passes, so an endless animation cannot hold the looper.
        ShadowChoreographer.setPaused(true);
        run(() -> {
            launch(launch, null, -1);
            pass(2 * FRAME, false);
        });

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.equals("quit") || line.equals("exit")) {
                break;
            }
            String[] w = line.split("\\s+");
            try {
                String error = command(w, line);
                System.out.println(error == null ? "ok" : "error: " + error);
            } catch (Throwable e) {
                crash(e);
            }
            System.out.flush();
        }
        while (!stack.isEmpty()) {
            close(stack.pop());
        }
        gallery.shutdown();
    }

    private interface Step {
        void run() throws Exception;
    }

    /** Runs a step, then lets the phone carry out what it caused. Errors are crashes. */
    private void run(Step step) {
        try {
            step.run();
            settle();
        } catch (Throwable e) {
            crash(e);
        }
    }

    private static void crash(Throwable e) {
        System.out.println("crash: " + e);
        for (StackTraceElement t : e.getStackTrace()) {
            if (t.getClassName().startsWith("com.teltezo") || t.getClassName().startsWith("app.")) {
                System.out.println("  at " + t);
            }
        }
        e.printStackTrace();
        System.out.println("error: the app crashed (stack trace on standard error)");
        System.out.flush();
    }

    /** Carries out one command; returns null when done, or what went wrong. */
    private String command(String[] w, String line) throws Exception {
        String cmd = w[0];
        if (cmd.equals("wait") && w.length == 2) {
            pass(Long.parseLong(w[1]), true);
            return null;
        }
        if (cmd.equals("screen")) {
            screen();
            return null;
        }
        if (stack.isEmpty()) {
            return "the app is closed";
        }
        Activity top = stack.peek().activity;
        switch (cmd) {
            case "tap":
            case "longtap": {
                if (w.length < 2) {
                    return "usage: " + cmd + " ID [POS]";
                }
                // ID is an id name, or the text of a view that has no id; POS a trailing number.
                String name = line.substring(cmd.length()).trim();
                int pos = -1;
                if (w.length > 2 && w[w.length - 1].matches("\\d+")) {
                    pos = Integer.parseInt(w[w.length - 1]);
                    name = name.substring(0, name.lastIndexOf(' ')).trim();
                }
                View target = target(name, pos, cmd.equals("tap"));
                if (target == null) {
                    return "no view " + name + (pos >= 0 ? " " + pos : "") + " on the screen"
                            + (dialogs().isEmpty() ? "" : " (a dialog is open)");
                }
                if (target != top.getWindow().getDecorView()) {
                    if (!target.isEnabled()) {
                        return name + " is disabled";
                    }
                    // The user scrolls to a view before touching it.
                    target.requestRectangleOnScreen(new Rect(0, 0, target.getWidth(), target.getHeight()), true);
                    // Both kinds of tap call the view's listeners through performClick or
                    // performLongClick. Unlike a finger on a phone, this dispatches no touch
                    // events, so touch listeners and onTouchEvent overrides never see the tap.
                    if (cmd.equals("tap")) {
                        target.performClick();
                    } else {
                        target.performLongClick();
                    }
                }
                break;
            }
            case "type": {
                if (w.length < 2) {
                    return "usage: type ID TEXT";
                }
                View v = find(w[1], 0);
                if (!(v instanceof EditText)) {
                    return "no text field " + w[1] + " on the screen";
                }
                String text = line.replaceFirst("^\\S+\\s+\\S+\\s?", "").replace("\\n", "\n");
                // The whole text is set at once, so the app's text watchers see a single
                // replacement rather than the separate edits that a phone's keyboard commits
                // through its input connection.
                v.requestFocus();
                ((EditText) v).setText(text);
                ((EditText) v).setSelection(text.length());
                break;
            }
            case "touch":
            case "drag": {
                int n = cmd.equals("touch") ? 4 : 6;
                View v = w.length == n ? find(w[1], 0) : null;
                if (v == null) {
                    return w.length == n ? "no view " + w[1] + " on the screen"
                            : "usage: touch ID FX FY, drag ID FX1 FY1 FX2 FY2";
                }
                v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
                int[] at = new int[2];
                v.getLocationInWindow(at);
                float[] p = new float[4];
                for (int i = 0; i < 4; i++) {
                    p[i] = at[i % 2] + Float.parseFloat(w[2 + (n == 4 ? i % 2 : i)]) * (i % 2 == 0 ? v.getWidth() : v.getHeight());
                }
                // The finger goes to the window it lands on (the open dialog's, else the activity's).
                List<Dialog> d = dialogs();
                Window window = d.isEmpty() ? top.getWindow() : d.get(0).getWindow();
                long down = SystemClock.uptimeMillis();
                finger(window, MotionEvent.ACTION_DOWN, down, p[0], p[1]);
                // A drag is ten evenly spaced moves, one frame apart, from the first point to the
                // second. A real finger sends moves at the touchscreen's own rate and at its own
                // speed.
                for (int i = 1; cmd.equals("drag") && i <= 10; i++) {
                    pass(FRAME, false);
                    finger(window, MotionEvent.ACTION_MOVE, down, p[0] + (p[2] - p[0]) * i / 10, p[1] + (p[3] - p[1]) * i / 10);
                }
                pass(FRAME, false);
                finger(window, MotionEvent.ACTION_UP, down, p[2], p[3]);
                // A finger lifts for longer than 40 ms between the two taps of a double tap.
                pass(2 * FRAME, false);
                break;
            }
            case "back": {
                if (pick != null) {
                    answerPick(Activity.RESULT_CANCELED, null);
                    break;
                }
                List<Dialog> dialogs = dialogs();
                // Back calls onBackPressed directly instead of dispatching a back key event as a
                // phone does, so key listeners and onKeyDown overrides do not see it.
                if (!dialogs.isEmpty()) {
                    dialogs.get(0).onBackPressed();
                } else {
                    top.onBackPressed();
                }
                break;
            }
            case "pick": {
                if (pick == null) {
                    return "the app asks for no image";
                }
                if (w.length < 2) {
                    return "usage: pick FILE...";
                }
                List<Uri> uris = new ArrayList<>();
                for (int i = 1; i < w.length; i++) {
                    File f = new File(w[i]);
                    if (!f.isFile()) {
                        return "no file " + w[i];
                    }
                    uris.add(gallery.add(f));
                }
                Intent data = new Intent().setData(uris.get(0)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (uris.size() > 1) {
                    ClipData clip = ClipData.newRawUri("images", uris.get(0));
                    for (Uri u : uris.subList(1, uris.size())) {
                        clip.addItem(new ClipData.Item(u));
                    }
                    data.setClipData(clip);
                }
                answerPick(Activity.RESULT_OK, data);
                break;
            }
            case "scroll": {
                // A fling on the view: the nearest view under the finger that scrolls moves to its end,
                // step by step, so the app's scroll listeners see each step.
                View v = w.length == 2 ? find(w[1], 0) : null;
                while (v != null && !v.canScrollVertically(1) && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                if (v == null) {
                    return w.length == 2 ? "no view " + w[1] + " on the screen" : "usage: scroll ID";
                }
                // The view moves by whole heights through scrollBy or scrollListBy, with no fling
                // velocity. Scroll-state listeners therefore never see the dragging and settling
                // states that a real fling passes through.
                for (int i = 0; i < 1000 && v.canScrollVertically(1); i++) {
                    if (v instanceof AbsListView) {
                        ((AbsListView) v).scrollListBy(v.getHeight());
                    } else {
                        v.scrollBy(0, v.getHeight());
                    }
                }
                break;
            }
            case "shot": {
                if (w.length != 2) {
                    return "usage: shot FILE";
                }
                return shot(top, new File(w[1]));
            }
            default:
                return "unknown command: " + line
                        + " (tap ID [POS], longtap ID [POS], type ID TEXT, touch ID FX FY, drag ID FX1 FY1 FX2 FY2, scroll ID, back, pick FILE..., wait MS, screen, shot FILE)";
        }
        pass(2 * FRAME, false);
        return null;
    }

    /** One touch event at window point x, y, dispatched as the phone's input does. */
    private void finger(Window window, int action, long downTime, float x, float y) throws Exception {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        window.getCallback().dispatchTouchEvent(e);
        e.recycle();
        settle();
    }

    /**
     * Lets MS milliseconds of phone time pass, a frame at a time: the main looper runs what falls
     * due and the screen is laid out and drawn. With realTime, background work (network) gets the
     * same time.
     */
    private void pass(long ms, boolean realTime) throws Exception {
        // Phone time moves only here, in frames of FRAME ms. Between commands the main looper's
        // clock stands still, whereas a phone's clock runs on its own, so delayed work waits for a
        // wait or another command.
        for (long left = ms; left > 0; left -= FRAME) {
            long step = Math.min(FRAME, left);
            if (realTime) {
                Thread.sleep(step);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            settle();
        }
        // The screen is drawn once the time has passed (Robolectric draws no frames itself).
        if (!stack.isEmpty()) {
            draw(stack.peek().activity);
            settle();
        }
    }

    // ---- the stack of activities ----

    private void launch(Intent intent, Screen caller, int requestCode) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (caller != null && caller.resumed) {
            caller.controller.pause();
            caller.resumed = false;
        }
        // Launch modes and intent flags are not consulted. Every start of one of the app's
        // activities pushes a new instance, whereas a phone may reuse or clear activities as those
        // modes and flags direct.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        Screen screen = new Screen(controller, intent, caller, requestCode);
        stack.push(screen);
        controller.setup();
        if (caller != null) {
            caller.controller.saveInstanceState(new Bundle()).stop();
        }
    }

    /** Runs the main looper's due work and hands on starts, finishes and permission requests until none is left. */
    private void settle() throws Exception {
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!starts() && !permissions() && !finishes()) {
                return;
            }
        }
    }

    private boolean starts() throws Exception {
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult s; (s = shadow.getNextStartedActivityForResult()) != null; ) {
            started.add(s);
        }
        shadow.clearNextStartedActivities(); // the same starts, listed twice by Robolectric
        Collections.reverse(started);
        for (ShadowActivity.IntentForResult s : started) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(s.intent.getAction())) {
                continue; // the system's permission dialog: answered in permissions()
            }
            intentLog.add(describe(s.intent));
            Intent intent = s.intent;
            Screen top = stack.peek();
            if (intent.getComponent() == null) {
                ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
                if (r != null && r.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    intent = new Intent(intent).setClassName(r.activityInfo.packageName, r.activityInfo.name);
                }
            }
            // An intent to another app with no request code is only logged. Nothing comes on top
            // and the app stays resumed, whereas a phone would open the other app and pause and
            // stop this one.
            if (intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                launch(intent, top, s.requestCode);
            } else if (s.requestCode >= 0 && top != null) {
                // Another app (the gallery, a picker) comes on top until it answers: pick, or back.
                pick = s;
                pickCaller = top;
                if (top.resumed) {
                    top.controller.pause();
                    top.resumed = false;
                }
                top.controller.saveInstanceState(new Bundle()).stop();
            }
        }
        return !started.isEmpty();
    }

    private void answerPick(int resultCode, Intent data) {
        Screen caller = pickCaller;
        ShadowActivity.IntentForResult request = pick;
        pick = null;
        pickCaller = null;
        if (stack.contains(caller)) {
            caller.controller.restart();
            shadowOf(caller.activity).receiveResult(request.intent, resultCode, data);
            if (caller == stack.peek()) {
                caller.controller.resume();
                caller.resumed = true;
            }
        }
    }

    /** Answers the top activity's permission request as a user tapping "Allow". */
    private boolean permissions() {
        Screen top = stack.peek();
        if (top == null) {
            return false;
        }
        ShadowActivity.PermissionsRequest r = shadowOf(top.activity).getLastRequestedPermission();
        if (r == null || r == lastPermissionRequest) {
            return false;
        }
        lastPermissionRequest = r;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        // Each new request is answered at once, with every result 0, which is
        // PackageManager.PERMISSION_GRANTED. A phone shows the request to the user, who may deny
        // it.
        top.activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions,
                new int[r.requestedPermissions.length]);
        return true;
    }

    private boolean finishes() {
        boolean changed = false;
        boolean all = AffinityShadow.closeAll;
        AffinityShadow.closeAll = false;
        for (Screen s : new ArrayList<>(stack)) {
            if (!all && !s.activity.isFinishing()) {
                continue;
            }
            changed = true;
            boolean wasTop = s == stack.peek();
            if (s.resumed) {
                s.controller.pause();
                s.resumed = false;
            }
            stack.remove(s);
            Screen below = stack.peek();
            if (wasTop && below != null && pick == null) {
                below.controller.restart();
                if (s.requestCode >= 0 && s.caller == below) {
                    ShadowActivity shadow = shadowOf(s.activity);
                    shadowOf(below.activity).receiveResult(s.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
                below.controller.resume();
                below.resumed = true;
            }
            close(s);
        }
        return changed;
    }

    private static void close(Screen s) {
        if (s.resumed) {
            s.controller.pause();
        }
        s.controller.stop().destroy();
    }

    // ---- views ----

    /** The dialogs open over the top activity, the newest first. */
    private List<Dialog> dialogs() {
        List<Dialog> open = new ArrayList<>();
        Screen top = stack.peek();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && top != null && activityOf(d.getContext()) == top.activity && !open.contains(d)) {
                open.add(0, d);
            }
        }
        return open;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** What the user's finger reaches: the newest dialog, else the activity's window. */
    private View root() {
        List<Dialog> d = dialogs();
        return d.isEmpty() ? stack.peek().activity.getWindow().getDecorView() : d.get(0).getWindow().getDecorView();
    }

    private static boolean onScreen(View v) {
        return v.getGlobalVisibleRect(new Rect());
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() <= 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The n-th shown view with this id name; without one, with this text or description. */
    private View find(String name, int n) {
        List<View> found = new ArrayList<>();
        collect(root(), name, true, found);
        if (found.isEmpty()) {
            collect(root(), name, false, found);
        }
        // Views on the screen first; those off it (other pages, scrolled away) after them.
        found.sort((a, b) -> Boolean.compare(!onScreen(a), !onScreen(b)));
        return n < found.size() ? found.get(n) : null;
    }

    private static void collect(View v, String name, boolean byId, List<View> found) {
        if (!v.isShown()) {
            return;
        }
        if (byId ? name.equals(idName(v)) : name.equals(String.valueOf(v instanceof TextView
                ? ((TextView) v).getText() : v.getContentDescription()))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), name, byId, found);
            }
        }
    }

    /**
     * The view that a tap on ID (item POS of a list, or the POS-th view of that id) reaches. Returns
     * the decor view when the tap was handed to the list itself.
     */
    private View target(String name, int pos, boolean tap) {
        View v = find(name, 0);
        if (v == null || pos < 0) {
            return v == null ? null : handler(v, tap);
        }
        View item;
        if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            if (rv.getAdapter() == null || pos >= rv.getAdapter().getItemCount()) {
                return null;
            }
            rv.scrollToPosition(pos);
            relayout(rv);
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);
            item = holder == null ? null : holder.itemView;
        } else if (v instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) v;
            if (av.getAdapter() == null || pos >= av.getAdapter().getCount()) {
                return null;
            }
            av.setSelection(pos);
            relayout(av);
            item = av.getChildAt(pos - av.getFirstVisiblePosition());
            if (tap && av.getOnItemClickListener() != null) {
                av.performItemClick(item, pos, av.getItemIdAtPosition(pos));
                return stack.peek().activity.getWindow().getDecorView();
            }
            if (!tap && av.getOnItemLongClickListener() != null) {
                av.getOnItemLongClickListener().onItemLongClick(av, item, pos, av.getItemIdAtPosition(pos));
                return stack.peek().activity.getWindow().getDecorView();
            }
        } else if (v instanceof TabLayout) {
            TabLayout.Tab t = ((TabLayout) v).getTabAt(pos);
            item = t == null ? null : t.view;
        } else if (v instanceof ViewGroup && !(v instanceof TextView)) {
            item = ((ViewGroup) v).getChildAt(pos);
        } else {
            item = find(name, pos);
        }
        if (item == null) {
            return null;
        }
        item.requestRectangleOnScreen(new Rect(0, 0, item.getWidth(), item.getHeight()), true);
        return handler(item, tap);
    }

    private static void relayout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    /** The view that handles a touch on v: v or a view inside it with a listener, else the nearest such parent. */
    private static View handler(View v, boolean tap) {
        View inside = listening(v, tap);
        if (inside != null) {
            return inside;
        }
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (listens((View) p, tap)) {
                return (View) p;
            }
        }
        return v;
    }

    private static View listening(View v, boolean tap) {
        if (!v.isShown()) {
            return null;
        }
        if (listens(v, tap)) {
            return v;
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView) && !(v instanceof RecyclerView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = listening(g.getChildAt(i), tap);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean listens(View v, boolean tap) {
        return tap ? v.hasOnClickListeners() || v instanceof CompoundButton || v instanceof EditText : v.isLongClickable();
    }

    // ---- output ----

    private void screen() {
        StringBuilder out = new StringBuilder();
        Screen top = stack.peek();
        if (top == null) {
            out.append("activity: none (the app is closed)\n");
        } else {
            out.append("activity: ").append(top.activity.getClass().getName()).append('\n');
            Set<String> taps = new LinkedHashSet<>();
            texts(top.activity.getWindow().getDecorView(), "  ", out, taps);
            for (Dialog d : dialogs()) {
                out.append("dialog: ").append(d.getClass().getSimpleName()).append('\n');
                texts(d.getWindow().getDecorView(), "  ", out, taps);
            }
            if (!taps.isEmpty()) {
                out.append("taps: ").append(String.join(" ", taps)).append('\n');
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            out.append("toast: \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        }
        if (pick != null) {
            out.append("waiting for another app's answer (pick or back): ").append(describe(pick.intent)).append('\n');
        }
        out.append("intents:\n");
        for (int i = 0; i < intentLog.size(); i++) {
            out.append("  ").append(i + 1).append(". ").append(intentLog.get(i)).append('\n');
        }
        System.out.print(out);
    }

    private static void texts(View v, String prefix, StringBuilder out, Set<String> taps) {
        if (!v.isShown()) {
            return;
        }
        String name = idName(v);
        String off = onScreen(v) ? "" : " (off screen)";
        if (name != null && (v.hasOnClickListeners() || v.isLongClickable() || v instanceof RecyclerView
                || v instanceof AdapterView || v instanceof EditText || v instanceof CompoundButton)) {
            taps.add(name);
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) {
                text = "(hint) " + ((EditText) v).getHint();
            }
            if (text.length() > 0) {
                out.append(prefix).append(name == null ? "-" : name).append(": \"")
                        .append(text.toString().replace("\n", "\\n")).append('"').append(off).append('\n');
            }
        } else if (v.getContentDescription() != null && v.getContentDescription().length() > 0) {
            out.append(prefix).append(name == null ? "-" : name).append(": [")
                    .append(v.getContentDescription()).append(']').append(off).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                String p = prefix;
                if (v instanceof RecyclerView) {
                    p = prefix + (name == null ? "list" : name) + "#" + ((RecyclerView) v).getChildAdapterPosition(c) + " ";
                } else if (v instanceof AdapterView) {
                    p = prefix + (name == null ? "list" : name) + "#" + (((AdapterView<?>) v).getFirstVisiblePosition() + i) + " ";
                }
                int before = out.length();
                texts(c, p, out, taps);
                if (!p.equals(prefix) && out.length() == before && c.isShown()) {
                    out.append(p).append("(no text)").append(onScreen(c) ? "" : " (off screen)").append('\n');
                }
            }
        }
    }

    static String describe(Intent i) {
        StringBuilder b = new StringBuilder();
        b.append(i.getAction() == null ? "(no action)" : i.getAction());
        if (i.getComponent() != null) {
            b.append(" cmp=").append(i.getComponent().getClassName());
        }
        if (i.getData() != null) {
            b.append(" dat=").append(i.getData());
        }
        if (i.getType() != null) {
            b.append(" typ=").append(i.getType());
        }
        if (i.getPackage() != null) {
            b.append(" pkg=").append(i.getPackage());
        }
        Bundle extras = i.getExtras();
        if (extras != null) {
            List<String> keys = new ArrayList<>(extras.keySet());
            Collections.sort(keys);
            for (String k : keys) {
                Object value = extras.get(k);
                String s = value instanceof Intent ? "{" + describe((Intent) value) + "}"
                        : value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value);
                b.append(' ').append(k).append('=').append(s.length() > 120 ? s.substring(0, 120) + "..." : s);
            }
        }
        return b.toString();
    }

    /** Draws the window (and any open dialog over a dimmed window) into a PNG. */
    private String shot(Activity top, File file) throws Exception {
        Bitmap bitmap = draw(top);
        if (bitmap == null) {
            return "the window is not laid out yet";
        }
        if (file.getAbsoluteFile().getParentFile() != null) {
            file.getAbsoluteFile().getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot: " + file.getPath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        return null;
    }

    /**
     * Draws the window, and open dialogs over it dimmed, as the screen shows them. Drawing also
     * moves on what moves while drawn (scrollers such as a view pager's).
     */
    private Bitmap draw(Activity top) {
        // Only the activity's window and its dialogs are drawn. The system's status and navigation
        // bars, toasts and popup windows that a phone's screen shows are left out.
        View decor = top.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        List<Dialog> open = dialogs();
        Collections.reverse(open);
        for (Dialog d : open) {
            View dv = d.getWindow().getDecorView();
            // Each dialog dims the picture with the fixed colour 0x99000000 and is centred. On a
            // phone, the dim amount and the dialog's position come from its window's layout
            // parameters, such as dimAmount and gravity.
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate(Math.max(0, (bitmap.getWidth() - dv.getWidth()) / 2f),
                    Math.max(0, (bitmap.getHeight() - dv.getHeight()) / 2f));
            dv.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }
}
