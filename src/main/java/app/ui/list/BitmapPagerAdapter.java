package app.ui.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldedor.calendar.lib.TouchImageView;

import java.util.ArrayList;

public class BitmapPagerAdapter extends b.y.a.a_2 {

    public ArrayList<Bitmap> bitmaps;

    /**
     * The list is held by reference, so changes to it change the page count.
     */
    public BitmapPagerAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    @Override
    public Object c(ViewGroup container, int position) {

        TouchImageView img = new TouchImageView(container.getContext(), null, 0);
        img.setScaleType(ImageView.ScaleType.FIT_XY);

        Bitmap image = bitmaps.get(position);
        img.setImageBitmap(image);
        // Adding the View
        container.addView(img);
        // The view is returned as the page key and is removed again in a.
        return img;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int b() {
        return this.bitmaps.size();
    }

    @Override
    public boolean d(View view, Object object) {
        // Identity matches because c returns the page view itself as its key.
        return (view == object);
    }
}
