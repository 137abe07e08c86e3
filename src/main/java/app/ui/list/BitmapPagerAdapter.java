package app.ui.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.caldedor.calendar.lib.TouchImageView;

import java.util.ArrayList;

public class BitmapPagerAdapter extends PagerAdapter {

    public ArrayList<Bitmap> bitmaps;

    /**
     * The list is held by reference, so changes to it change the page count.
     */
    public BitmapPagerAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        TouchImageView img = new TouchImageView(container.getContext(), null, 0);
        img.setScaleType(ImageView.ScaleType.FIT_XY);

        Bitmap image = bitmaps.get(position);
        img.setImageBitmap(image);
        // Adding the View
        container.addView(img);
        // The view is returned as the page key and is removed again in destroyItem.
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.bitmaps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity matches because instantiateItem returns the page view itself as its key.
        return (view == object);
    }
}
