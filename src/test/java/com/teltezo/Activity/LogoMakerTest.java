package com.teltezo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.sticker.StickerView2;

import com.teltezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Where the logo maker's code differs from its twin: the reward listener, the save guard and size,
 * and the sweep of empty texts.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoMakerTest extends TestBase {

    static LogoMakerActivity logo() {
        return start(LogoMakerActivity.class, new Intent().putExtra("bg", "/logo/bg/001.png"));
    }

    @Test
    public void theFlippingWatermarkGoesOnlyThroughTheRewardedAd() {
        LogoMakerActivity logo = logo();
        logo.smartWatermark.performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        tap(offer.getWindow().getDecorView(), "No Thanks");
        assertFalse(offer.isShowing());
        assertEquals(View.VISIBLE, logo.smartWatermark.getVisibility());

        logo.smartWatermark.performClick();
        offer = ShadowDialog.getLatestDialog();
        tap(offer.getWindow().getDecorView(), "Watch Ad");
        frames(100);
        assertFalse(offer.isShowing());
        assertEquals(View.GONE, logo.smartWatermark.getVisibility());
    }

    @Test
    public void saveOfflineOffersTheSettingsThenOnlineWritesA512SquareJpeg() {
        LogoMakerActivity logo = logo();
        assertTrue(logo.stickerContainer.getWidth() > 0);
        assertEquals(logo.stickerContainer.getWidth(), logo.stickerContainer.getHeight());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), logo.getString(R.string.app_name));
        ConnectivityManager network = (ConnectivityManager) logo.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        tap(logo, "Save");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(folder.listFiles() == null || folder.listFiles().length == 0);

        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(network).setActiveNetworkInfo(online);
        tap(logo, "Save");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(512, jpeg.getWidth());
        assertEquals(512, jpeg.getHeight());
    }

    @Test
    public void closingTextsRemovesEveryEmptyOneEvenSideBySide() {
        LogoMakerActivity logo = logo();
        addText(logo, "A");
        StickerView2 first = logo.activeTextView;
        addText(logo, "B");
        StickerView2 second = logo.activeTextView;
        addText(logo, "C");
        first.setText("");
        second.setText("");
        logo.stickerContainer.performClick();
        assertEquals(null, first.getParent());
        assertEquals(null, second.getParent());
        assertEquals(logo.stickerContainer, logo.activeTextView.getParent());
    }
}
