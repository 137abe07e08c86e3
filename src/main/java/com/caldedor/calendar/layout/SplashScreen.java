/*
 * Shows a splash image, then opens MainActivity with CONTEXT set to Splash, either on a tap or
 * after 4000 ms. The tap listener and the delayed runnable share the skipped flag, so only one of
 * them starts MainActivity.
 */
package com.caldedor.calendar.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.notification.AdsManager;
import app.notification.InterstitialCache;

import com.caldedor.calendar.MainActivity;
import com.caldedor.calendar.R;

import java.util.Objects;

public class SplashScreen extends AppCompatActivity {
    /**
     * Set by a tap and read by the delayed runnable. Handler() uses this thread's looper, so both
     * run on the main thread and need no locking.
     */
    public boolean skipped = false;

    public Toast skipToast;
    public Intent mainIntent;
    public Context appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        appContext = getApplicationContext();
        ImageView splashImage = (ImageView) findViewById(R.id.imageView_splash_screen);
        mainIntent = new Intent(appContext, MainActivity.class);
        mainIntent.putExtra("CONTEXT", "Splash");

        skipToast = Toast.makeText(getApplicationContext(), "Touch to Skip", Toast.LENGTH_SHORT);
        skipToast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
        skipToast.show();

        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                skipped = true;
                startActivity(mainIntent);
                skipToast.cancel();
                finish();
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!skipped) {
                    startActivity(mainIntent);
                    finish();
                }
            }
        }, 4000);
        // Calls getInstance with the application context and throws NullPointerException if it
        // returns null; afterwards the interstitial cache is flagged as not initialized.
        Objects.requireNonNull(AdsManager.getInstance(appContext));
        InterstitialCache.initialized = false;
    }
}
