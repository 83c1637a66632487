package com.teltezo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;

import com.teltezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The thumbnail maker's jobs from its home tile: backgrounds, the editor, the save.
 */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailJobsTest extends MakerTestBase {

    @Test
    public void previewShowsSixteenMoreGoesThroughTheAdToThePagedGridAndABackgroundOpensTheEditor() throws Exception {
        long t0 = System.currentTimeMillis();
        ThumbBackgroundActivity preview = start(ThumbBackgroundActivity.class, null);
        System.out.println("T started " + (System.currentTimeMillis() - t0) + " counter " + app.ads.ui.ActivityCallableRunner.adCounter + " inter " + app.ads.ui.ActivityCallableRunner.interstitial1 + " loading " + preview.adsPrefs.showloading());
        waitFor(() -> preview.adapter != null);
        System.out.println("T preview " + (System.currentTimeMillis() - t0));
        assertEquals(16, preview.adapter.getItemCount());
        assertTrue(preview.backgrounds.get(15).getBackground().startsWith("/thumbnail/bg/"));

        // The first step after the config is fetched is an ad step: the loading dialog, then the ad.
        preview.moreText.performClick();
        System.out.println("T dialog " + ShadowDialog.getLatestDialog() + " counter " + app.ads.ui.ActivityCallableRunner.adCounter + " inter " + app.ads.ui.ActivityCallableRunner.interstitial1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertNull(next(preview));
        frames(1100);
        Intent more = next(preview);
        assertEquals(ThumbMoreBackgroundActivity.class.getName(), more.getComponent().getClassName());

        ThumbMoreBackgroundActivity grid = start(ThumbMoreBackgroundActivity.class, more);
        waitFor(() -> grid.adapter != null);
        System.out.println("T grid " + (System.currentTimeMillis() - t0));
        assertEquals(20, grid.adapter.getItemCount());
        for (int size : new int[]{40, 45}) {
            frames(50);
            grid.scrollView.scrollTo(0, grid.scrollView.getChildAt(0).getMeasuredHeight());
            waitFor(() -> grid.adapter.getItemCount() == size);
        }
        System.out.println("T paged " + (System.currentTimeMillis() - t0));
        frames(50);
        grid.scrollView.scrollTo(0, grid.scrollView.getChildAt(0).getMeasuredHeight());
        waitFor(() -> "No More Backgrounds Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(45, grid.adapter.getItemCount());

        clickItem(grid.recyclerView, 44);
        Intent editor = next(grid);
        assertEquals(ThumbnailMakerActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/thumbnail/bg/045.png", editor.getStringExtra("bg"));
        System.out.println("T end " + (System.currentTimeMillis() - t0));
    }
}
