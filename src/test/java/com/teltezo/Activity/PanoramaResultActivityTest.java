package com.teltezo.Activity;

import static com.teltezo.Activity.EJobs.png;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanoramaResultActivityTest {

    @Test
    public void slicesCoverTheWholeWidthLeftToRightWhenItDoesNotDivideEvenly() throws Exception {
        File crop = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "SampleCropImage.png"),
                1000, 100, Color.RED, Color.GREEN, Color.BLUE);
        Intent intent = new Intent().putExtra("row_count", 3).putExtra("result_uri", Uri.fromFile(crop).toString());
        PanoramaResultActivity screen = Robolectric.buildActivity(PanoramaResultActivity.class, intent).setup().get();
        int[] widths = {333, 333, 334};
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        assertEquals(3, screen.slicePaths.size());
        for (int n = 0; n < 3; n++) {
            Bitmap slice = BitmapFactory.decodeFile(screen.slicePaths.get(n));
            assertEquals(widths[n], slice.getWidth());
            assertEquals(100, slice.getHeight());
            int pixel = slice.getPixel(widths[n] / 2, 50); // JPEG: near the colour
            assertEquals(Color.red(colours[n]), Color.red(pixel), 8);
            assertEquals(Color.blue(colours[n]), Color.blue(pixel), 8);
        }
    }
}
