package tmpd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.teltezo.Activity.LogoMakerActivity;
import com.teltezo.Activity.ThumbnailMakerActivity;
import com.teltezo.R;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.sticker.StickerView2;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DSmokeTest {
    @Test
    public void thumb() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent i = new Intent(app, ThumbnailMakerActivity.class).putExtra("bg", "/thumbnail/bg/001.jpg");
        ThumbnailMakerActivity a = Robolectric.buildActivity(ThumbnailMakerActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("fonts=" + a.fontList.size() + " container=" + a.stickerContainer.getWidth() + "x" + a.stickerContainer.getHeight());
        assertEquals(3, a.fontList.size());
        a.textClick(null);
        a.textInputDialog.editText.setText("Hello World");
        a.textInputDialog.dialog.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StickerView2 t = a.selectedTextView;
        assertNotNull(t);
        System.out.println("text size=" + t.textView.getTextSize() + " tv=" + t.textView.getWidth() + "x" + t.textView.getHeight());
        t.setFont(a.fontList.get(2));
        a.redSeekBar.setProgress(3);
        a.textShadowBar.setLayoutParams(a.textShadowBar.getLayoutParams());
        Bitmap b = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        a.stickerView.addSticker(new DrawableSticker(new BitmapDrawable(a.getResources(), b)), Sticker.Position.CENTER);
        a.stickerView.addSticker(new DrawableSticker(null), Sticker.Position.CENTER);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap shot = a.viewToBitmap(a.stickerContainer);
        try (FileOutputStream o = new FileOutputStream("/tmp/d_thumb.png")) { shot.compress(Bitmap.CompressFormat.PNG, 100, o); }
        View root = a.getWindow().getDecorView();
        Bitmap full = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(full));
        try (FileOutputStream o = new FileOutputStream("/tmp/d_thumb_screen.png")) { full.compress(Bitmap.CompressFormat.PNG, 100, o); }
        a.nextImage(null);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), a.getString(R.string.app_name));
        File[] files = dir.listFiles();
        System.out.println("saved=" + (files == null ? "none" : files.length + " " + files[0] + " " + files[0].length()));
        assertNotNull(a.savedImageUri);
        android.graphics.BitmapFactory.Options op = new android.graphics.BitmapFactory.Options();
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(files[0].getPath());
        System.out.println("saved dims=" + saved.getWidth() + "x" + saved.getHeight());
        saved.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("/tmp/d_thumb_saved.png"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("next=" + next);
    }

    @Test
    public void logo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent i = new Intent(app, LogoMakerActivity.class).putExtra("bg", "/logo/bg/001.jpg");
        LogoMakerActivity a = Robolectric.buildActivity(LogoMakerActivity.class, i).setup().get();
        a.textClick(null);
        a.textDialog.editText.setText("Logo");
        a.textDialog.dialog.findViewById(R.id.done).performClick();
        a.activeTextView.setShadowColor(Color.BLUE);
        a.onDoubleTap();
        a.textDialog.editText.setText("Logo2");
        a.textDialog.dialog.findViewById(R.id.done).performClick();
        assertEquals("Logo2", a.activeTextView.getText());
        a.nextImage(null);
        assertNotNull(a.savedUri);
        File f = new File(a.savedUri.toString());
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(f.getPath());
        System.out.println("logo dims=" + saved.getWidth() + "x" + saved.getHeight());
        saved.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("/tmp/d_logo_saved.png"));
    }
}
