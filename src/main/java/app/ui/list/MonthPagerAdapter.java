/*
 * Pages through a fixed list of twelve drawable images in a ViewPager, each shown in a zoomable
 * TouchImageView stretched to fill the page. instantiateItem builds and adds the view, destroyItem
 * removes it, and the view itself serves as the page key.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.caldedor.calendar.R;
import com.caldedor.calendar.lib.TouchImageView;

public class MonthPagerAdapter extends PagerAdapter {
    /**
     * Page order follows this array: position 0 is the first entry, position 11 the last, and
     * getCount returns its length, 12.
     */
    public int [] imageIds = {
            R.drawable.january_2022,
            R.drawable.february_2022,
            R.drawable.march_2022,
            R.drawable.april_2022,
            R.drawable.may_2022,
            R.drawable.june_2022,
            R.drawable.july_2022,
            R.drawable.august_2022,
            R.drawable.september_2022,
            R.drawable.october_2022,
            R.drawable.november_2022,
            R.drawable.december_2022};
    /**
     * The context is not kept; each page view takes its context from the container.
     */
    public MonthPagerAdapter(Context context){
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchImageView img = new TouchImageView(container.getContext(), null, 0);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        // position stays within 0..11 because the pager asks only for positions below getCount.
        img.setImageResource(imageIds[position]);
        container.addView(img);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.imageIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity matches because instantiateItem returns the view itself as the page key.
        return (view == object);
    }
}
