/*
 * Runs the splash under Robolectric and checks its background drawing. After its delay the splash
 * must open the main screen exactly once, and that screen is then started from the handed-over
 * intent. The wait passes in real time before the main looper is idled, and a rotated splash must
 * not open the main screen twice.
 */
package com.ixletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import com.asiankoelbirdsong.asiankoelbirdsound.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Runs the app as its launcher does: the splash, then the main screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class SplashWelcomeScreenTest {

    @Test
    public void splashShowsThenOpensMainActivity() throws Exception {
        SplashWelcomeScreen splash = Robolectric.buildActivity(SplashWelcomeScreen.class).setup().get();
        BackgroundImage background = (BackgroundImage)
                ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        // A small bitmap is enough: the canvas shadow records draw calls by name, and the check is
        // that the splash drawable was scaled to the screen size, not to the canvas.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        background.draw(canvas);
        assertTrue(shadowOf(canvas).getDescription().contains("drawable/splash scaled to "
                + BackgroundImage.getScreenWidth() + " x " + BackgroundImage.getScreenHeight()));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Sleeping in real time, then idling, lets the work handed back to the main thread run.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(30, ((GridView) main.findViewById(R.id.listView_songs)).getAdapter().getCount());
    }

    @Test
    public void rotatingDuringTheSplashOpensMainActivityOnce() throws Exception {
        ActivityController<SplashWelcomeScreen> rotated =
                Robolectric.buildActivity(SplashWelcomeScreen.class).setup().recreate();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(rotated.get()).getNextStartedActivity().getComponent().getClassName());
        // A second queued start would mean both the old and the new splash had fired.
        assertNull(shadowOf(rotated.get()).getNextStartedActivity());
    }
}
