package app.sticker;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.teltezo.Activity.TestBase;
import com.teltezo.Activity.ThumbnailMakerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The text sticker's handles: move (a finger on the window), rotate, and resize along its own
 * (turned) axes.
 */
@RunWith(RobolectricTestRunner.class)
public class TextStickerViewTest extends TestBase {

    @Test
    public void dragMovesRotateTurnsAndResizeFollowsTheTurnedAxes() {
        ThumbnailMakerActivity editor = start(ThumbnailMakerActivity.class, new Intent().putExtra("bg", "/thumbnail/bg/001.png"));
        addText(editor, "Move");
        TextStickerView text = editor.selectedTextView;
        frames(50);
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) text.getLayoutParams();
        int left = at.leftMargin;
        int top = at.topMargin;

        finger(text.textView, MotionEvent.ACTION_DOWN, 100, 100);
        finger(text.textView, MotionEvent.ACTION_MOVE, 130, 120);
        finger(text.textView, MotionEvent.ACTION_UP, 130, 120);
        assertEquals(left + 30, at.leftMargin);
        assertEquals(top + 20, at.topMargin);
        frames(50);

        // Growing at rotation 0: a drag 30 px right widens by 60 around the centre.
        touch(text.zoomButton, MotionEvent.ACTION_DOWN, 500, 500);
        touch(text.zoomButton, MotionEvent.ACTION_MOVE, 530, 500);
        assertEquals(460, at.width);
        assertEquals(400, at.height);
        assertEquals(left, at.leftMargin);
        touch(text.zoomButton, MotionEvent.ACTION_UP, 530, 500);
        frames(50);

        // A drag from right of the centre to above it turns the sticker a quarter back.
        int[] parent = new int[2];
        editor.stickerContainer.getLocationOnScreen(parent);
        int cx = parent[0] + at.leftMargin + text.getWidth() / 2;
        int cy = parent[1] + at.topMargin + text.getHeight() / 2;
        touch(text.rotateButton, MotionEvent.ACTION_DOWN, cx + 100, cy);
        touch(text.rotateButton, MotionEvent.ACTION_MOVE, cx, cy - 100);
        assertEquals(-90f, text.getRotation(), 0.01f);

        // Turned by -90, the same drag right now grows the height, not the width.
        touch(text.zoomButton, MotionEvent.ACTION_DOWN, 500, 500);
        touch(text.zoomButton, MotionEvent.ACTION_MOVE, 530, 500);
        assertEquals(460, at.width);
        assertEquals(460, at.height);
        assertEquals(top + 20 - 30, at.topMargin);
    }
}
