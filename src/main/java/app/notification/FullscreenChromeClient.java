/*
 * Lets a WebView page's video go full screen by placing the view the WebView supplies over the
 * activity's whole decor view in immersive mode. When the video is hidden, the saved system UI
 * flags and requested orientation are restored. onShowCustomView records the state that
 * onHideCustomView later puts back, so the two must alternate.
 */
package app.notification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.caldedor.calendar.layout.WebViewContainer;

    public class FullscreenChromeClient extends WebChromeClient {


        public WebViewContainer container;
        public int originalOrientation;
        public int originalUiVisibility;
        public CustomViewCallback customViewCallback;
        public View customView;


        public FullscreenChromeClient(WebViewContainer wikiContainer) {
            container = wikiContainer;

        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // No poster is given while no custom view is on screen; otherwise a drawable resource,
            // referenced by its numeric id, is decoded.
            if (customView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(container.getApplicationContext().getResources(), 2130837573);
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) container.getWindow().getDecorView()).removeView(customView);
            customView = null;
            container.getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
            container.setRequestedOrientation(originalOrientation);
            // The callback is told only after the UI has been restored, and is then dropped, so
            // onHideCustomView must run only after onShowCustomView has set it.
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while a view is on screen hides the current view and ignores
            // the new one.
            if (customView != null) {
                onHideCustomView();
                return;
            }
            customView = view;
            originalUiVisibility = container.getWindow().getDecorView().getSystemUiVisibility();
            originalOrientation = container.getRequestedOrientation();
            customViewCallback = callback;
            ((FrameLayout) container.getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            container.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }
