/*
 * Robolectric end-to-end tests of four photo jobs: picking a frame from the paged frame grid,
 * editing a collage, making a square image and cutting a cover. Each runs from its first screen
 * through a gallery pick, the save, the ad step and the saved screen with its share targets. Saved
 * files are checked by name pattern, JPEG header, size and pixel colours traced back to the test
 * pictures. Grid paging is checked against a test HTTP server, including double bottoms and failed
 * pages. The helpers at the end answer gallery picks, scroll the grid and inspect image files, and
 * the @Before step resets Glide and the static progress dialogs shared between screens.
 */
package com.teltezo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;

import app.ads.ui.ActivityCallableRunner;

import com.bumptech.glide.Glide;
import com.flask.colorpicker.ColorPickerView;
import com.sun.net.httpserver.HttpServer;
import com.teltezo.R;
import com.teltezo.Story.CustomProgressbar;
import com.teltezo.newAds2021.adsmodels.ConstantAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import standin.GalleryProvider;
import standin.PhoneSession;

/**
 * Area C's jobs: profile frames, edit photo, square image and the smart cover, each from its
 * screen to the saved file and the saved screen, on pictures put in the phone's gallery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneSession.DecodingMedia.class)
public class FrameSquareCoverJobsTest extends TestBase {
    /**
     * The public Pictures folder of this test's storage; test pictures and every saved folder are
     * built under it.
     */
    File pictures;

    @Before
    public void freshScreens() {
        // Each test has its own storage and gallery (whose ids start again at 1, so Glide must not
        // answer from an earlier test's cache), and no dialog of an earlier test's screens is left.
        Glide.tearDown();
        pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Cleared here because the failed-page test checks CustomProgressbar.progressDialog for
        // null.
        ConstantAds.progressDialog = null;
        CustomProgressbar.progressDialog = null;
    }

    /**
     * The first page holds 18 frames in three columns; the picked grid position travels as pos to
     * the frame editor, whose own horizontal list holds 40 frames.
     */
    @Test
    public void aFrameFromTheGridFramesThePickedPhotoSavedAndShared() throws Exception {
        GalleryProvider gallery = galleryWithStorage();
        FramesActivity grid = start(FramesActivity.class, null);
        waitFor(() -> grid.framesAdapter != null);
        assertEquals(3, ((GridLayoutManager) grid.framesRecyclerView.getLayoutManager()).getSpanCount());
        assertEquals(18, grid.framesAdapter.getItemCount());
        clickItem(grid.framesRecyclerView, 5);
        Intent open = next(grid);
        assertEquals(5, open.getIntExtra("pos", -1));

        FrameMainActivity editor = start(FrameMainActivity.class, open);
        waitFor(() -> editor.frameAdapter != null && editor.previewImage.getDrawable() != null);
        frames(800);
        assertEquals(40, editor.frameListView.getAdapter().getCount());
        editor.findViewById(R.id.iv_Gallary).performClick();
        // The pick replaces the photo under the frame with a 400×400 green picture.
        pick(editor, gallery.add(png(new File(pictures, "Camera/green.png"), 400, 400, Color.GREEN)));
        // Another frame from the horizontal list: the second item.
        View shown = editor.frameListView.getChildAt(1);
        // Touches the horizontal centre of the second child, 20 px down, so the down/up pair lands
        // on that item.
        float x = shown.getLeft() + shown.getWidth() / 2f;
        touch(editor.frameListView, MotionEvent.ACTION_DOWN, x, 20);
        touch(editor.frameListView, MotionEvent.ACTION_UP, x, 20);
        // The drawable before the change is kept so the wait ends on a different one, not on any
        // drawable.
        Object first = editor.previewImage.getDrawable();
        frames(400);
        waitFor(() -> editor.previewImage.getDrawable() != null && editor.previewImage.getDrawable() != first);
        frames(800);

        editor.saveButton.performClick();
        File[] saved = new File(pictures, "Smart Photo Cut/Profile Frame").listFiles();
        assertEquals(1, saved.length);
        // The name is an 8-digit and a 6-digit timestamp part, then _Frame.jpg.
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{8}_\\d{6}_Frame\\.jpg"));
        assertJpeg(saved[0]);
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved image has the frame layout's width, not the 400 px of the photo.
        assertEquals(editor.mainLayout.getWidth(), image.getWidth());
        // The centre is the green photo showing through the frame.
        assertNear(Color.GREEN, image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
        // A pixel near the left edge comes from the second frame's image, so the list pick
        // replaced the frame chosen in the grid.
        assertNear(served("/frames/frame_002.png").getPixel(3, 120), image.getPixel(20, image.getHeight() / 2));
        // The ad step comes between the save and the saved screen, so next is read only after it.
        passAd();
        Intent done = next(editor);
        assertEquals(FrameSaveActivity.class.getName(), done.getComponent().getClassName());
        // Only the file name, not the path, is handed on in phototemp.
        assertEquals(saved[0].getName(), done.getStringExtra("phototemp"));

        FrameSaveActivity shares = start(FrameSaveActivity.class, done);
        // Pairs of button label and package for targets reached with a plain send intent.
        String[][] apps = {{"Facebook", "com.facebook.katana"}, {"Messenger", "com.facebook.orca"}, {"Twitter", "com.twitter.android"},
                {"LinkedIn", "com.linkedin.android"}, {"WhatsApp", "com.whatsapp"}, {"Telegram", "org.telegram.messenger"}, {"Tinder", "com.tinder"}};
        // The last pair is tapped before its package is installed, so it only toasts.
        tap(shares, "Tinder");
        assertEquals("Tinder Not Installed!", ShadowToast.getTextOfLatestToast());
        for (String[] app : apps) {
            install(app[1]);
            tap(shares, app[0]);
            Intent share = next(shares);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(app[1], share.getPackage());
            // Each send carries a provided Uri for a .jpg file.
            assertProvided(share, ".jpg");
        }
        install("com.instagram.android");
        tap(shares, "Instagram");
        // This target goes through a chooser, so the package and the saved file's name are on the
        // inner intent in EXTRA_INTENT.
        Intent insta = next(shares).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", insta.getPackage());
        assertProvided(insta, saved[0].getName());
        tap(shares, "More");
        // More also wraps a .jpg send in a chooser.
        assertProvided(next(shares).getParcelableExtra(Intent.EXTRA_INTENT), ".jpg");
        tap(shares, "Rate");
        // Rate opens the app's market page.
        assertEquals("market://details?id=com.teltezo", next(shares).getDataString());
        tap(shares, "Home");
        // Home also passes through the ad step before the main screen opens.
        passAd();
        assertEquals(MainActivity.class.getName(), next(shares).getComponent().getClassName());
    }

    /**
     * The grid must not ask for a page while one is loading: two bottoms before page 2 arrives
     * still add one page of 18, giving 36, then a last page of 4 gives 40; the bottom after that
     * toasts the end once, and later bottoms toast nothing.
     */
    @Test
    public void aBottomReachedWhileAPageLoadsAsksNoMoreAndTheEndIsToldOnce() throws Exception {
        FramesActivity grid = start(FramesActivity.class, null);
        waitFor(() -> grid.framesAdapter != null);
        frames(50);
        // Twice at the bottom before page 2 can arrive.
        toBottom(grid);
        // Scrolling up and down again makes a second bottom while page 2 is still pending.
        grid.scrollView.scrollTo(0, 0);
        toBottom(grid);
        waitFor(() -> grid.framesAdapter.getItemCount() == 36);
        // Gives a duplicate request time to arrive, so it would push the count past 36 below.
        settle();
        assertEquals(36, grid.framesAdapter.getItemCount());
        // Page 2 follows page 1 directly: frame 19 is at index 18.
        assertEquals("/frames/frame_019.png", grid.frames.get(18).getFrameImg());
        frames(50);
        toBottom(grid);
        waitFor(() -> grid.framesAdapter.getItemCount() == 40);
        frames(50);
        toBottom(grid);
        waitFor(() -> "No More Frames Found".equals(ShadowToast.getTextOfLatestToast()));
        // Toasts are counted after the end message so the next bottom can be shown to add none.
        int toasts = ShadowToast.shownToastCount();
        grid.scrollView.scrollTo(0, 0);
        toBottom(grid);
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(40, grid.framesAdapter.getItemCount());
    }

    /**
     * A failed page leaves loading false, the bar hidden and no progress dialog, and the page
     * number is not advanced, so the next bottom asks for page 2 again.
     */
    @Test
    public void aFailedPageLeavesNoLoadingUpAndIsAskedForAgain() throws Exception {
        FramesActivity grid = start(FramesActivity.class, null);
        waitFor(() -> grid.framesAdapter != null);
        frames(50);
        // A test server that gives no content for any path, used for the error answer.
        HttpServer stand = standIn(path -> null);
        try {
            // An error answer, then no server at all.
            toBottom(grid);
            waitFor(() -> !grid.loading);
            assertEquals(View.GONE, grid.loadingBar.getVisibility());
            assertNull(CustomProgressbar.progressDialog);
            start(FrameMainActivity.class, null);
            waitFor(() -> CustomProgressbar.progressDialog == null);
            // Stopping the server makes the next request fail to connect rather than get an error
            // answer.
            stand.stop(0);
            grid.scrollView.scrollTo(0, 0);
            toBottom(grid);
            waitFor(() -> !grid.loading);
            // Still page 1 after both failures.
            assertEquals(1, grid.pageNumber);
        } finally {
            // Normal serving comes back even if an assertion above fails, so the steps below see
            // the usual pages.
            serveContent(stand);
        }
        grid.scrollView.scrollTo(0, 0);
        toBottom(grid);
        waitFor(() -> grid.framesAdapter.getItemCount() == 36);
        assertEquals("/frames/frame_019.png", grid.frames.get(18).getFrameImg());
    }

    /**
     * capturedBitmap is cleared as after a restart of the process, so the share has to be built
     * from the file named in profileFrame.
     */
    @Test
    public void theSavedFrameIsStillSharedWhenTheProcessWasRestarted() throws Exception {
        grantStorage();
        File saved = png(new File(pictures, "Smart Photo Cut/Profile Frame/01022024_101010_Frame.jpg"), 300, 300, Color.RED);
        ActivityCallableRunner.capturedBitmap = null;
        FrameSaveActivity shares = start(FrameSaveActivity.class, new Intent().putExtra("profileFrame", saved.getPath())
                .putExtra("phototemp", saved.getName()));
        install("com.whatsapp");
        tap(shares, "WhatsApp");
        Uri copy = next(shares).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri is read back and decoded; its red centre shows the file's content was
        // copied.
        byte[] jpeg = read(copy);
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertNear(Color.RED, image.getPixel(150, 150));
    }

    /**
     * The collage is saved over in place: the saved screen gets the same path, and that file is
     * then checked.
     */
    @Test
    public void theEditedCollageBlendsThePickedPhotoWithoutTheWatermark() throws Exception {
        GalleryProvider gallery = galleryWithStorage();
        // A 720×720 red collage in the app's grid folder.
        File collage = png(new File(pictures, "Smart Photo Cut/Unlimited PhotoGrid/01022024_101010_Grid.jpg"), 720, 720, Color.RED);
        EditPhotoActivity editor = start(EditPhotoActivity.class, new Intent().putExtra("photoUri", collage.getPath())
                .putExtra("photoName", collage.getName()).putExtra("phototemp", collage.getName()));
        waitFor(() -> editor.gridImageView.getDrawable() != null);
        tap(editor, "Select Photo");
        pick(editor, gallery.add(png(new File(pictures, "Camera/blue.png"), 100, 100, Color.BLUE)));
        waitFor(() -> editor.mainImageView.getDrawable() != null);
        ((SeekBar) editor.findViewById(R.id.seek_alfa)).setProgress(128);
        ((SeekBar) editor.findViewById(R.id.seek_black)).setProgress(0);
        // The watermark is removed before saving, so the file must hold none.
        removeWatermark(editor.smartWatermarkView);

        tap(editor, "Save");
        passAd();
        frames(2000);
        Intent done = next(editor);
        assertEquals(UltdSavedActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(collage.getPath(), done.getStringExtra("photoUri"));
        assertJpeg(collage);
        Bitmap image = BitmapFactory.decodeFile(collage.getPath());
        assertEquals(editor.imageLayout.getWidth(), image.getWidth());
        // The blue photo and red collage mixed about half and half: 128 of 255 for one colour and
        // the remaining 127 for the other, with no green.
        int blend = Color.rgb(127, 0, 128);
        assertNear(blend, image.getPixel(360, 360));
        View mark = editor.attachedWatermarkView;
        // The watermark's centre holds the same mix, so no watermark was drawn into the file.
        assertNear(blend, image.getPixel(mark.getLeft() + mark.getWidth() / 2, mark.getTop() + mark.getHeight() / 2));
    }

    /**
     * The 200×100 picture is red on its left half and blue on its right; it is shown whole across
     * the square, over a copy filling the square under a coloured layer.
     */
    @Test
    public void theSquareShowsTheWholePhotoOverItsCopyInThePickedColourAndIsShared() throws Exception {
        GalleryProvider gallery = galleryWithStorage();
        SquareImageActivity square = start(SquareImageActivity.class, null);
        tap(square, "Select Photo");
        pick(square, gallery.add(png(new File(pictures, "Camera/wide.png"), 200, 100, Color.RED, Color.BLUE)));
        waitFor(() -> square.mainImage.getDrawable() != null && square.blurImage.getDrawable() != null);

        tap(square, "Back Colour");
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Green picked on the wheel; OK hands it to the screen.
        find(picker.getWindow().getDecorView(), ColorPickerView.class, v -> true).setColor(Color.GREEN);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames(50);
        // The layer takes the picked colour as a plain ColorDrawable.
        assertEquals(Color.GREEN, ((ColorDrawable) square.blurLayer.getDrawable()).getColor());
        // 128 of 255 makes the green layer about half opaque, which gives the mixes checked below.
        square.blurSeekBar.setProgress(128);
        removeWatermark(square.smartWatermark);

        tap(square, "Save");
        File[] saved = new File(pictures, "Smart Photo Cut/Square Image").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{8}_\\d{6}_Blur\\.jpg"));
        assertJpeg(saved[0]);
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved square is 720×720 whatever the picture's shape.
        assertEquals(720, image.getWidth());
        assertEquals(720, image.getHeight());
        // Above the whole photo (720x360 in the middle): its copy filling the square under the
        // half-opaque green; in the middle the photo itself, both halves.
        assertNear(Color.rgb(127, 128, 0), image.getPixel(20, 20));
        // Scaled to 720 wide, the 2:1 picture is 360 tall, rows 180 to 540, so row 360 is inside
        // it: red at the left, blue at the right.
        assertNear(Color.RED, image.getPixel(20, 360));
        assertNear(Color.BLUE, image.getPixel(700, 360));
        View mark = square.attachedWatermark;
        // The watermark's centre shows green over blue, 128 green and 127 blue, so the mark lies
        // outside the photo band on the blue side and was not drawn.
        assertNear(Color.rgb(0, 128, 127), image.getPixel(mark.getLeft() + mark.getWidth() / 2, mark.getTop() + mark.getHeight() / 2));
        frames(2000);
        passAd();
        Intent done = next(square);
        assertEquals(SquareSavedActivity.class.getName(), done.getComponent().getClassName());
        // photosquare carries the full path, unlike the frame job's phototemp name.
        assertEquals(saved[0].getPath(), done.getStringExtra("photosquare"));

        SquareSavedActivity shares = start(SquareSavedActivity.class, done);
        install("com.whatsapp");
        tap(shares, "WhatsApp");
        Intent share = next(shares);
        assertEquals("com.whatsapp", share.getPackage());
        assertProvided(share, saved[0].getName());
        tap(shares, "Rate");
        assertEquals("market://details?id=com.teltezo", next(shares).getDataString());
        tap(shares, "Home");
        passAd();
        assertEquals(MainActivity.class.getName(), next(shares).getComponent().getClassName());
    }

    /**
     * The picked photo is cut into two files saved together, and the saved screen shows each in
     * its own shape.
     */
    @Test
    public void theCoverCaptureIsCutIntoAProfileSquareAndA16To9CoverSavedAsJpeg() throws Exception {
        GalleryProvider gallery = galleryWithStorage();
        // 16:13 like the cover layout: red | magenta over green over blue | yellow; the profile
        // square is the middle half from 38.5 % down, the cover the top 69.2 %.
        Bitmap photo = Bitmap.createBitmap(640, 520, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.RED);
        // Right column, x 480–640, yellow over its whole height.
        fill(canvas, 480, 0, 640, 520, Color.YELLOW);
        // Middle column x 160–480 is split into rows: magenta 0–200, green 200–360, blue 360–520;
        // x 0–160 stays red.
        fill(canvas, 160, 0, 480, 200, Color.MAGENTA);
        fill(canvas, 160, 200, 480, 360, Color.GREEN);
        fill(canvas, 160, 360, 480, 520, Color.BLUE);
        // Written as a file and added to the gallery below, so the screen decodes it like any
        // picked photo.
        File file = write(photo, new File(pictures, "Camera/cover.png"));
        SmartCoverActivity cover = start(SmartCoverActivity.class, null);
        cover.selectImageText.performClick();
        pick(cover, gallery.add(file));
        waitFor(() -> cover.coverImageView.getDrawable() != null);
        removeWatermark(cover.smartWatermarkView);

        tap(cover, "Save");
        frames(2000);
        passAd();
        Intent done = next(cover);
        assertEquals(FBSavedActivity.class.getName(), done.getComponent().getClassName());
        File profile = new File(done.getStringExtra("photoprofile"));
        File coverFile = new File(done.getStringExtra("photocover"));
        // Both files go to the FB Cover folder and share one timestamp, with _profile and _cover
        // suffixes.
        assertEquals(new File(pictures, "Smart Photo Cut/FB Cover"), profile.getParentFile());
        String stamp = profile.getName().replace("_profile.jpg", "");
        assertTrue(stamp, stamp.matches("\\d{8}_\\d{6}"));
        assertEquals(stamp + "_cover.jpg", coverFile.getName());
        assertJpeg(profile);
        assertJpeg(coverFile);

        Bitmap square = BitmapFactory.decodeFile(profile.getPath());
        // The square is the 320×320 block x 160–480, y 200–520 (200/520 ≈ 38.5 %), saved at twice
        // the size: green in its top half, blue in its bottom half.
        assertEquals(640, square.getWidth());
        assertEquals(640, square.getHeight());
        assertNear(Color.GREEN, square.getPixel(16, 16));
        assertNear(Color.GREEN, square.getPixel(623, 16));
        assertNear(Color.BLUE, square.getPixel(16, 623));
        assertNear(Color.BLUE, square.getPixel(623, 623));
        Bitmap strip = BitmapFactory.decodeFile(coverFile.getPath());
        // The cover is the top 360 of 520 rows (≈ 69.2 %), 640×360 or 16:9, saved doubled as
        // 1280×720: magenta at the top middle, green at the bottom middle (source row about 352),
        // red left and yellow right.
        assertEquals(1280, strip.getWidth());
        assertEquals(720, strip.getHeight());
        assertNear(Color.MAGENTA, strip.getPixel(640, 16));
        assertNear(Color.GREEN, strip.getPixel(640, 703));
        assertNear(Color.RED, strip.getPixel(16, 360));
        assertNear(Color.YELLOW, strip.getPixel(1263, 360));
        View mark = cover.attachedWatermarkView;
        // The watermark's coordinates are doubled to match the saved scale; yellow there means no
        // watermark in the file.
        assertNear(Color.YELLOW, strip.getPixel(2 * (mark.getLeft() + mark.getWidth() / 2), 2 * (mark.getTop() + mark.getHeight() / 2)));

        FBSavedActivity savedScreen = start(FBSavedActivity.class, done);
        waitFor(() -> savedScreen.profileImageView.getDrawable() != null && savedScreen.coverImageView.getDrawable() != null);
        // The saved screen keeps each file's shape: 16:9 for the cover, square for the profile.
        assertEquals(16 / 9f, aspect(savedScreen.coverImageView), 0.01f);
        assertEquals(1f, aspect(savedScreen.profileImageView), 0.01f);
    }

    /**
     * A plain file named like the app's folder makes every save fail; each screen then toasts its
     * own message, opens no saved screen and keeps the watermark shown.
     */
    @Test
    public void aSquareCoverOrEditSaveThatCannotWriteIsToldAndOpensNoSavedScreen() throws Exception {
        grantStorage();
        // A file where the app's folder goes: no folder, so no picture, can be made in it.
        assertTrue(new File(pictures, "Smart Photo Cut").createNewFile());

        SquareImageActivity square = start(SquareImageActivity.class, null);
        tap(square, "Save");
        frames(2000);
        passAd();
        // next is null: no saved screen was started.
        assertNull(next(square));
        assertEquals("Something Went Wrong..", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, square.smartWatermark.getVisibility());

        SmartCoverActivity cover = start(SmartCoverActivity.class, null);
        tap(cover, "Save");
        frames(2000);
        passAd();
        assertNull(next(cover));
        assertEquals("Something Wrong! Please Try Again.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, cover.smartWatermarkView.getVisibility());

        // This collage path is never written, and no folder can be made for it under the blocking
        // file.
        File collage = new File(pictures, "Smart Photo Cut/Unlimited PhotoGrid/01022024_101010_Grid.jpg");
        EditPhotoActivity editor = start(EditPhotoActivity.class, new Intent().putExtra("photoUri", collage.getPath()));
        tap(editor, "Save");
        passAd();
        frames(2000);
        assertNull(next(editor));
        assertEquals("Something Went Wrong..", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, editor.smartWatermarkView.getVisibility());
    }

    /**
     * Each screen's watermark animation must stop on destroy; 4 s of frames before and after let
     * it run, and then let it keep going had it not been stopped.
     */
    @Test
    public void theWatermarkFlipEndsWhenItsScreenIsDestroyed() {
        ActivityController<SquareImageActivity> square = Robolectric.buildActivity(SquareImageActivity.class).setup();
        ActivityController<SmartCoverActivity> cover = Robolectric.buildActivity(SmartCoverActivity.class).setup();
        ActivityController<EditPhotoActivity> editor = Robolectric.buildActivity(EditPhotoActivity.class,
                new Intent().putExtra("photoUri", new File(pictures, "grid.jpg").getPath())).setup();
        frames(4000);
        square.pause().stop().destroy();
        cover.pause().stop().destroy();
        editor.pause().stop().destroy();
        frames(4000);
        assertFalse(square.get().watermarkAnimator.isStarted());
        assertFalse(cover.get().rotationAnimator.isStarted());
        assertFalse(editor.get().rotationAnimator.isStarted());
    }

    /** Answers the screen's pending gallery pick with this picture. */
    static void pick(Activity screen, Uri picture) {
        // Takes the next activity started for a result and checks it is a gallery pick before
        // answering it.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // RESULT_OK with the picture as the data Uri, as a gallery answers.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // Frames let the screen load the picked picture.
        frames(50);
    }

    static void toBottom(FramesActivity grid) {
        NestedScrollView view = grid.scrollView;
        // Scrolls to the largest offset, content height minus view height (3000 − 1000 = 2000, for
        // example); both are measured heights, so layout must have run.
        view.scrollTo(0, view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight());
    }

    /** Gives a page that was wrongly asked for the time to arrive. */
    static void settle() throws InterruptedException {
        // A fixed 30 ticks rather than a wait for a condition, since what is checked is that
        // nothing more arrives.
        for (int i = 0; i < 30; i++) {
            tick();
        }
    }

    static void assertJpeg(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // JPEG data starts with the bytes FF D8; & 0xff turns the signed bytes into 0–255 first. A
        // file under two bytes throws instead of failing the assertion.
        assertTrue(file.getName(), (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xD8);
    }

    static float aspect(ImageView view) {
        // Float division: a 1280×720 drawable gives 1.777…, which integer division would cut to 1.
        return view.getDrawable().getIntrinsicWidth() / (float) view.getDrawable().getIntrinsicHeight();
    }

    static void fill(Canvas canvas, int left, int top, int right, int bottom, int colour) {
        // save and restore keep the clip to this one fill, so later fills draw on the whole
        // canvas.
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        canvas.drawColor(colour);
        canvas.restore();
    }
}
