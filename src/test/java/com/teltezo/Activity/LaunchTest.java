package com.teltezo.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.teltezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensHomeWithItsElevenTiles() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        int[] tiles = {R.id.tv_fbcover, R.id.tv_instagrid, R.id.tv_square, R.id.tv_collage, R.id.tv_story,
                R.id.tv_frame, R.id.tv_thumb_maker, R.id.tv_logo_maker, R.id.tv_space, R.id.tv_font_style, R.id.tv_panorama};
        for (int tile : tiles) {
            assertEquals(View.VISIBLE, main.findViewById(tile).getVisibility());
        }
    }
}
