/*
 * Pages through an array of image URLs, inflating slideshow_layout for each page and loading the
 * URL into its TouchImageView with Glide. The inflated layout is both added to the container and
 * returned as the page key, which destroyItem removes and isViewFromObject compares by equals.
 * saveState returns null and restoreState does nothing, so the pager keeps no adapter state for
 * this adapter.
 */
package app.ui.list;

import android.content.Context;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.caldedor.calendar.R;
import com.caldedor.calendar.lib.TouchImageView;

public class SlideshowAdapter extends PagerAdapter {
    public Context context;
    public LayoutInflater inflater;
    public String[] imageUrls;
    public SlideshowAdapter(Context context,String[] imageUrls){
        this.context=context;
        this.imageUrls=imageUrls;
        inflater = LayoutInflater.from(context);

    }
    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false because the view is added to the container explicitly
        // below.
        View imageLayout = inflater.inflate(R.layout.slideshow_layout, container, false);
        Log.i("Glide","SlideShow");
        TouchImageView imView = imageLayout.findViewById(R.id.touchimageView_slide);
        String url = imageUrls[position];
        // The load is asynchronous: the panchan_loading placeholder shows until the image arrives,
        // memory caching stays on, and DiskCacheStrategy.DATA keeps the original fetched data on
        // disk.
        Glide.with(context).load(url).placeholder(R.drawable.panchan_loading)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imView);
        // Index 0 inserts the new page as the container's first child.
        container.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {
    }
}
