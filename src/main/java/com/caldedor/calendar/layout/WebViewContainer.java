/*
 * Hosts a WebView screen that loads a URL taken from the launching intent, sends page downloads to
 * the system DownloadManager and may show an interstitial ad on leaving. onCreate wires the views
 * and cancels an alert notification if the intent names one. It then configures the WebView, and
 * only with a network it loads the URL and fetches an ad; without one it shows a Home/Reload
 * dialog. onResume reconfigures the WebView each time and reloads the intent URL only while no
 * page is loaded. loadUrlFromIntent sets the isLiveEvent and fromPushNotification flags that
 * onBackPressed reads.
 */
package com.caldedor.calendar.layout;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.data.CalendarDbHelper;
import app.data.LiveEventStatusDao;
import app.notification.AdsManager;
import app.notification.InterstitialCache;
import app.notification.FullscreenChromeClient;
import app.notification.LoadingWebViewClient;
import ui.listener.HomeWebViewListener;
import ui.listener.RestartWebViewListener;
import common.util.AppUtils;

import com.caldedor.calendar.R;
import com.caldedor.calendar.model.ScreenEnum;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class WebViewContainer extends AppCompatActivity {

    /**
     * Index of the first entry in grantResults, read in onRequestPermissionsResult.
     */
    public static final int DEFAULT_VALUE = 0;
    public WebView webView = null;
    public TextView loadingText = null;
    /**
     * Set to true by loadUrlFromIntent when a From_Push_Notification extra is present; nothing in
     * this class sets it back to false.
     */
    public boolean fromPushNotification = false;
    /**
     * Set to true by loadUrlFromIntent when a LIVE_EVENT extra is present; while true,
     * onBackPressed shows no ad.
     */
    public boolean isLiveEvent = false;
    public AlertDialog.Builder alertBuilder;
    /**
     * Assigned in onCreate from the cache's WEB_WIKI slot, on the branch where the network is
     * available.
     */
    public InterstitialAd adManager;
    public CalendarDbHelper appDataStore;
    /**
     * Wraps appDataStore; loadUrlFromIntent calls markViewed on it with the duplicatedBy extra.
     */
    public LiveEventStatusDao duplicateHandler;

    @Override
    public void onBackPressed() {
        // Live events never get an ad here. Other pages get one only if they were opened from a
        // push or InterstitialCache allows it for WEB_WIKI.
        if (!isLiveEvent && adManager.isLoaded()) {
            if (fromPushNotification || InterstitialCache.shouldShowAd(ScreenEnum.WEB_WIKI)) {
                adManager.show();
            }
        }
        // Called unconditionally after the ad decision, so Back closes the activity whether or not
        // an ad was shown.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);

        this.webView = findViewById(R.id.wiki_view);
        this.loadingText = findViewById(R.id.txt_loader);

        alertBuilder = new AlertDialog.Builder(this);

        ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // When opened from an alert notification, the notification with the given NOTIFICATION_ID
        // is cancelled, so it leaves the status bar once the user taps through.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if ("ALERT NOTIFICATION".equals((String) extras.get("TYPE_OF_EVENT"))) {
                int notificationId = (int) extras.get("NOTIFICATION_ID");
                NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationId);
            }
        }

        // The helper and DAO must exist before any URL loads, because loadUrlFromIntent may call
        // duplicateHandler.markViewed.
        this.appDataStore = new CalendarDbHelper(getApplicationContext());
        duplicateHandler = new LiveEventStatusDao(appDataStore);
        Intent intent = getIntent();

        // Runs before loadUrlFromIntent so the first load already has JavaScript enabled and goes
        // through LoadingWebViewClient.
        configureWebView(progressBar);

        if (AppUtils.isNetworkAvailable(this)) {
            loadUrlFromIntent(intent);
            // The WEB_WIKI slot is released on the shared cache, then getAd returns the ad that
            // onBackPressed later checks with isLoaded.
            InterstitialCache adsManager = AdsManager.getInstance(getApplicationContext());
            adsManager.release(ScreenEnum.WEB_WIKI);
            adManager = adsManager.getAd(getApplicationContext(), ScreenEnum.WEB_WIKI);
        } else {
            // Offline path: no URL is loaded here, and with setCancelable(false) the dialog cannot
            // be dismissed without choosing Home or Reload.
            alertBuilder.setTitle(getResources().getString(R.string.app_name))
                    .setMessage("\u0915\u0943\u092a\u092f\u093e \u0906\u092a\u0932\u0947 \u0907\u0902\u091f\u0930\u0928\u0947\u091f \u0915\u0928\u0947\u0915\u094d\u0936\u0928 \u0924\u092a\u093e\u0938\u093e")
                    .setPositiveButton("Home", new HomeWebViewListener(this, this))
                    .setNegativeButton("Reload", new RestartWebViewListener(this))
                    .setCancelable(false)
                    .show();
        }

        // Downloads started by the page go to DownloadManager rather than being rendered in the
        // WebView.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int PERMISSION_CODE = 1;
                    // If the storage permission is missing it is requested and this tap downloads
                    // nothing; onRequestPermissionsResult only reports the answer, so the user
                    // must start the download again.
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(permissions, PERMISSION_CODE);
                    } else {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.setMimeType(mimeType);
                        //------------------------COOKIE!!------------------------
                        String cookies = CookieManager.getInstance().getCookie(url);
                        // Passing the WebView's cookies for this URL means the download request
                        // carries the same cookies as the page.
                        request.addRequestHeader("cookie", cookies);
                        //------------------------COOKIE!!------------------------
                        request.addRequestHeader("User-Agent", userAgent);
                        request.setDescription("Downloading file...");
                        // One guessed name, built from the URL, Content-Disposition and MIME type,
                        // serves as both the notification title and the file name in the public
                        // Downloads folder.
                        request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
                        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        dm.enqueue(request);
                        Toast.makeText(getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
                        webView.goBack();
                    }
                }
            }
        });
    }

    /**
     * Chooses the URL: a usable webUrl wins, then url, otherwise about:blank. String.valueOf turns
     * a missing extra into the text "null", hence the comparisons with "null". Example: extras
     * holding only url set to an https address give webUrl "null", so url is loaded and the screen
     * locks to portrait. A null intent or no extras loads about:blank.
     */
    public final void loadUrlFromIntent(Intent intent) {
        String url = "about:blank";
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String fromPush = String.valueOf(extras.get("From_Push_Notification"));
                String liveVideo = String.valueOf(extras.get("LIVE_EVENT"));
                String duplicatedBy = String.valueOf(extras.get("duplicatedBy"));

                // Presence alone sets each flag: any value, even false, counts, since only a
                // missing key yields "null".
                if (!liveVideo.equals("null")) isLiveEvent = true;
                if (!fromPush.equals("null")) fromPushNotification = true;

                String webUrl = String.valueOf(extras.get("webUrl"));
                if (!webUrl.isEmpty() && !webUrl.equals("NA") && !webUrl.equals("null")) {
                    url = webUrl;
                } else {
                    url = (String) extras.get("url");
                    if (url == null || url.isEmpty() || url.equals("NA") || url.equals("null"))
                        url = "about:blank";

                    // Portrait is forced only on this fallback path, including when it ends at
                    // about:blank; a usable webUrl leaves orientation unchanged.
                    this.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                // Any present duplicatedBy value is marked viewed before the page loads.
                if (!duplicatedBy.equals("null")) {
                    this.duplicateHandler.markViewed(duplicatedBy);
                }

                // Logged on every call while the flag is true, so a resume that reloads the intent
                // URL logs the click again.
                if (fromPushNotification) FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("MMD_NOTIFICATION_CLICKED", new Bundle());
            }
        }
        // url is non-null on every path here, at least about:blank.
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Back moves through the WebView history first, and only an
        // empty history reaches onBackPressed and its ad.
        if (i != KeyEvent.KEYCODE_BACK || !this.webView.canGoBack()) {
            return super.onKeyDown(i, keyEvent);
        }
        this.webView.goBack();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches PERMISSION_CODE in the download listener; an empty grantResults is
        // treated as a refusal.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[DEFAULT_VALUE] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Permission has been granted, please try now ", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Please grant permission to store image ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs after onCreate, so every resume re-attaches the clients. The intent
        // URL is loaded only while no page is, so a resume keeps the page the user moved to.
        ProgressBar progressBar = findViewById(R.id.progressBar);
        Intent intent = getIntent();
        configureWebView(progressBar);
        if (webView.getUrl() == null) loadUrlFromIntent(intent);
    }

    /**
     * Shared by onCreate and onResume; each call replaces both clients with new instances bound to
     * the given progress bar and loadingText.
     */
    public final void configureWebView(ProgressBar progressBar) {
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Pinch zoom stays on through the built-in controls, while the on-screen zoom buttons are
        // hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        LoadingWebViewClient loadingWebViewClient = new LoadingWebViewClient(this, progressBar, loadingText);
        this.webView.setWebViewClient(loadingWebViewClient);
        this.webView.setWebChromeClient(new FullscreenChromeClient(this));
    }
}
