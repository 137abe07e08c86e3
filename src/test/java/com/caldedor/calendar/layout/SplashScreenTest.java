/*
 * Drives SplashScreen under Robolectric and moves time with the main looper's shadow clock instead
 * of waiting. Both ways out end in assertOpensMain, which also demands that nothing else was
 * started. The second test launches another splash in the same process, so whatever a tap does to
 * the first splash must not stop the timer of a later one.
 */
package com.caldedor.calendar.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.caldedor.calendar.MainActivity;
import com.caldedor.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The splash shows its image and hint, then a tap or 4 s opens MainActivity with CONTEXT=Splash. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * The MAIN/LAUNCHER intent gives the activity what a home-screen start would, and setup()
     * takes it through create, start, resume and visible.
     */
    private static SplashScreen launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashScreen.class.getName());
        return Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
    }

    private static void assertOpensMain(SplashScreen splash) {
        // getNextStartedActivity removes what it returns, so the null check at the end fails if
        // MainActivity was started twice, e.g. once by the tap and once by the timer.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Splash", next.getStringExtra("CONTEXT"));
        assertTrue(splash.isFinishing());
        assertNull("opened twice", shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void timerOpensMainAfterFourSeconds() {
        SplashScreen splash = launch();
        ImageView image = splash.findViewById(R.id.imageView_splash_screen);
        assertEquals(R.drawable.app_icon_2021_1, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("Touch to Skip", ShadowToast.getTextOfLatestToast());

        // Advancing 3900 ms and then 100 ms more pins the hand-over to exactly 4000 ms: nothing
        // may start before that, and it must have started by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertOpensMain(splash);
    }

    @Test
    public void tapOpensMainOnceAndALaterSplashStillTimesOut() {
        SplashScreen splash = launch();
        splash.findViewById(R.id.imageView_splash_screen).performClick();
        // Five seconds is past the 4 s timer, so a timer still running after the tap would show up
        // as a second start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertOpensMain(splash);

        // The next start of the app in the same process, left alone, must still move on by itself.
        SplashScreen again = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertOpensMain(again);
    }
}
