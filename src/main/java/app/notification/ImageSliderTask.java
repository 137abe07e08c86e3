/*
 * Downloads a set of image URLs as bitmaps off the main thread, then shows them in a ViewPager
 * whose circle indicator auto-advances every three seconds. The static pageCount and currentPage
 * are shared with PageAdvanceTask, which moves the pager, and with PageChangeListener, which
 * tracks user selection and stops the timer on a drag. A Timer thread fires PageTimerTask, which
 * posts each advance back through a Handler.
 */
package app.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ui.list.BitmapPagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ExecutionException;

public class ImageSliderTask extends AsyncTask {

    static final int DEFAULT_PAGE = 0;
    /**
     * Static, so every slider in the process shares one page position and count; starting a second
     * slider resets both.
     */
    public static int pageCount;
    public static int currentPage = DEFAULT_PAGE;
    public Context context;
    public ViewPager pager;
    public ProgressBar progressBar;
    public TextView titleView;
    public CirclePageIndicator indicator;


    public ImageSliderTask(Context context, ViewPager pager,
                           ProgressBar progressBar, TextView titleView,
                           CirclePageIndicator indicator) {
        this.context = context;
        this.pager = pager;
        this.progressBar = progressBar;
        this.titleView = titleView;
        this.indicator = indicator;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        // The params array itself must be a String[], so callers pass the URL array to execute
        // rather than separate arguments.
        String[] imgUrls = (String[]) objects;
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (String url : imgUrls) {
            try {
                RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(context).asBitmap();
                bitmapRequestBuilder.load(url);
                FutureTarget<Bitmap> bitmap = bitmapRequestBuilder.submit();
                // get blocks this background thread until Glide finishes. A failed URL is logged
                // and skipped, so the list can hold fewer bitmaps than there were URLs.
                bitmaps.add(bitmap.get());
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return bitmaps;
    }

    @Override
    public void onPostExecute(Object o) {

        ArrayList<Bitmap> bitmaps = (ArrayList<Bitmap>) o;
        super.onPostExecute(bitmaps);

        Log.d("FCM", "In Post Execute");

        /*remove progress bar and list title in the view*/
        progressBar.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);

        /*Set the pager with an adapter*/
        BitmapPagerAdapter adapter = new BitmapPagerAdapter(context,bitmaps);
        pageCount = bitmaps.size();
        currentPage = DEFAULT_PAGE;
        pager.setAdapter(adapter);
        pager.setCurrentItem(0,true);

         /*Bind the page indicator to the pager*/
        indicator.setViewPager(pager);
        final float density = context.getResources().getDisplayMetrics().density;
        // Converts a 3 dp radius to pixels: at density 2.0 the dots get a 6 px radius.
        indicator.setRadius(3 * density);

        // Created here on the main thread, so posts from the Timer thread run PageAdvanceTask on
        // the main thread, where the pager may be touched.
        Handler handler = new Handler();
        Runnable update = new PageAdvanceTask(this);

        Timer timer = new Timer(); // This will create a new Thread
        long delay = 3000; // delay for 3 sec.
        long period = 3000; // repeat every 3 sec.
        // The first advance comes after 3 seconds, then one every 3 seconds until a user drag
        // makes PageChangeListener cancel the timer.
        timer.schedule(new PageTimerTask(this, handler, update), delay, period);

        indicator.setOnPageChangeListener(new PageChangeListener(this, timer));

    }
}
