/*
 * Shows a progress bar and status text while a WebView page loads, and hides them when the page
 * finishes. On a load error it stops loading and replaces the page with about:blank. Because
 * shouldOverrideUrlLoading returns false, the WebView opens links itself instead of passing them
 * to another app.
 */
package app.notification;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingWebViewClient extends WebViewClient {

    public ProgressBar progressBar;
    public TextView statusText;

    /**
     * Only the two views are kept. Both must be non-null, because every page callback calls
     * setVisibility on them.
     */
    public LoadingWebViewClient(Activity activity, ProgressBar progressBar,TextView statusText) {
        super();
        this.progressBar = progressBar;
        this.statusText = statusText;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // GONE takes the bar out of the layout, while INVISIBLE keeps the status text's space
        // reserved.
        progressBar.setVisibility(View.GONE);
        statusText.setVisibility(View.INVISIBLE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Any exception from stopLoading is swallowed so that the blank page below still loads.
        try {
            view.stopLoading();
        } catch (Exception e) {
        }

        // Loads an empty page in place of whatever the failed load would have shown.
        view.loadUrl("about:blank");
        super.onReceivedError(view, errorCode, description, failingUrl);
    }



}
