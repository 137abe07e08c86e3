package com.caldedor.calendar.layout;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.caldedor.calendar.R;

/*** About Us Page Activity**/
public class AboutUsView extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view_about_us);
        setTitle("मी मराठी दिनदर्शिका");

        // Lets customize our action bar a little bit.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //used this to load our web page.
        WebView webview = (WebView) findViewById(R.id.webview_about_us);
        // The page is read from the app's bundled assets, so it can be shown without network
        // access.
        webview.loadUrl("file:///android_asset/aboutUs.html");

    }


}
