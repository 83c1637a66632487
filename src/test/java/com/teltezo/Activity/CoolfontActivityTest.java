/*
 * Robolectric test of the cool-font screen: typed text becomes one string per style in fontStyles,
 * a list row's share icon copies that style's string to the clipboard, and the clear and paste
 * buttons empty or refill the input, with the styles following each change.
 */
package com.teltezo.Activity;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.teltezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CoolfontActivityTest extends TestBase {

    /**
     * Read after the share click and written before the paste click.
     */
    private final ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CLIPBOARD_SERVICE);

    @Test
    public void typedTextShowsInEachStyleAndIsCopiedClearedAndPasted() {
        CoolfontActivity screen = Robolectric.buildActivity(CoolfontActivity.class).setup().get();
        EditText input = screen.findViewById(R.id.edttxt);
        input.setText("Hi 42");
        // Setting the text alone restyles it; two styles are expected for this input.
        assertEquals(Arrays.asList("\u24d7\u24d8 \u2463\u2461", "\uff48\uff49 \uff14\uff12"), screen.fontStyles);

        RecyclerView list = screen.findViewById(R.id.rvFontList);
        frames(50);
        // Row 1 is the second style, so its string is the one copied.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgShare).performClick();
        assertEquals("\uff48\uff49 \uff14\uff12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("CoolFont", clipboard.getPrimaryClip().getDescription().getLabel());
        assertEquals("Text copied", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.llClear).performClick();
        assertEquals("", input.getText().toString());
        // Clearing gives one empty string per style, not an empty list.
        assertEquals(Arrays.asList("", ""), screen.fontStyles);

        clipboard.setPrimaryClip(ClipData.newPlainText("other app", "ok"));
        screen.findViewById(R.id.llPaste).performClick();
        assertEquals("ok", input.getText().toString());
        assertEquals(Arrays.asList("\u24de\u24da", "\uff4f\uff4b"), screen.fontStyles);
    }
}
