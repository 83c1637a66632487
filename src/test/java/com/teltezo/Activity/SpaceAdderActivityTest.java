/*
 * Checks the caption screen under Robolectric. convert opens it with its title in the "KEY" extra,
 * types a caption and taps Convert. The tests then read the system clipboard, the latest toast and
 * the field's error, and each test starts with an empty clipboard.
 */
package com.teltezo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.teltezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpaceAdderActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

    /**
     * Returns the screen right after the click, so the assertions rely on the Convert handler
     * finishing its copy within performClick.
     */
    private SpaceAdderActivity convert(String caption) {
        SpaceAdderActivity screen = Robolectric.buildActivity(SpaceAdderActivity.class,
                new Intent().putExtra("KEY", app.getString(R.string.title_spaceadder))).setup().get();
        ((EditText) screen.findViewById(R.id.editCaption)).setText(caption);
        screen.findViewById(R.id.buttonConvert).performClick();
        return screen;
    }

    @Test
    public void captionIsCopiedWithAnInvisibleSeparatorBeforeEachLineBreak() {
        SpaceAdderActivity screen = convert("one\ntwo\r\nthree\rfour\n");
        assertEquals("one\u2063\ntwo\u2063\nthree\u2063\nfour\u2063\n", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("instagram_caption", clipboard.getPrimaryClip().getDescription().getLabel());
        assertEquals(app.getString(R.string.converted_message), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.title_spaceadder), ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void anEmptyCaptionIsMarkedRequiredAndNothingIsCopied() {
        // An empty caption must stop before the copy: the field gets the required error and no
        // clip is ever set.
        SpaceAdderActivity screen = convert("");
        assertEquals(app.getString(R.string.required_message), ((EditText) screen.findViewById(R.id.editCaption)).getError());
        assertFalse(clipboard.hasPrimaryClip());
    }
}
