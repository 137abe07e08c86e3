/*
 * Opens an item's link in the WebViewContainer activity, passing it as the url extra and using the
 * search adapter's context; a link equal to NA shows a short toast instead.
 */
package app.ui.list;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.caldedor.calendar.layout.WebViewContainer;

public class UrlClickListener implements View.OnClickListener {

    public final String url;
    public final SearchAdapter adapter;

    public UrlClickListener(SearchAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        if(!"NA".equals(url)) {
            Intent intent = new Intent(adapter.context, WebViewContainer.class);
            intent.putExtra("url", url);
            adapter.context.startActivity(intent);
        } else {
            Toast.makeText(adapter.context, "अधिक माहिती उपलब्ध नाही", Toast.LENGTH_SHORT).show();
        }
    }
}
