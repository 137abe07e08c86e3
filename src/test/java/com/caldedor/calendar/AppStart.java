/*
 * Drives the app's start-up inside Robolectric as a user launch would: the launcher intent to
 * SplashScreen, then the main looper's clock pushed past the splash timer, then the activity the
 * splash started. Each screen goes through show, which lays out the decor view at a fixed
 * 720×1280, draws it into a bitmap and writes a numbered PNG. It also prints the class and title
 * for a person reading the test output. The live-event preference is written first, because the
 * screens read it during setup.
 */
package com.caldedor.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.caldedor.calendar.layout.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host here, Robolectric: the launcher intent to SplashScreen, the splash
 * timer, then the intent it starts. Prints each screen's activity and title and writes a PNG of it
 * under target/screens. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * The steps must run in this order: the preference before the splash exists, and the clock
     * advance before the next intent is read.
     */
    @Test
    public void start() throws Exception {
        // The live-event list is fetched from this machine, not from the address in the code.
        RuntimeEnvironment.getApplication().getSharedPreferences("Calendar_Alarm_Pref", 0).edit()
                .putString("Live_Event_Url", "http://127.0.0.1:9/live_event.json").commit();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashScreen.class.getName());
        // setup() takes the activity through create, start and resume, so the splash layout exists
        // before it is drawn.
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        show(splash, 1);

        // The main looper is paused, so the splash timer only fires when its clock is advanced;
        // the four seconds must cover the timer's delay, or no next activity is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Returns the intent the splash passed to startActivity. The next line builds MainActivity
        // from it, so the splash must have started exactly that screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the work MainActivity posted during setup before the screen is captured.
        shadowOf(Looper.getMainLooper()).idle();
        show(main, 2);
    }

    /**
     * Captures one screen: the title, a drawing of the whole window and a file named from index
     * and class, for example target/screens/2-MainActivity.png.
     */
    private static void show(Activity activity, int index) throws Exception {
        // Prefers the support action bar's title, because an AppCompat toolbar can show a title
        // different from the activity's own; otherwise it falls back to getTitle.
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        View decor = activity.getWindow().getDecorView();
        // No real window lays out the views here, so measure and layout are called by hand with
        // EXACTLY specs; without them the decor view would draw at size zero.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + index + "-" + activity.getClass().getSimpleName() + ".png");
        // The path always has a directory, so getParentFile is non-null; mkdirs creates
        // target/screens on the first run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + activity.getClass().getName() + " | title: " + title + " | " + file);
    }
}
