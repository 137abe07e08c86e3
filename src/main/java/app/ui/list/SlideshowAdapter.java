package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import c.b.a.n.m.k;

import com.caldedor.calendar.R;
import com.caldedor.calendar.lib.TouchImageView;

public class SlideshowAdapter extends b.y.a.a_2 {
    public Context context;
    public LayoutInflater inflater;
    public String[] imageUrls;
    public SlideshowAdapter(Context context,String[] imageUrls){
        this.context=context;
        this.imageUrls=imageUrls;
        inflater = LayoutInflater.from(context);

    }
    @Override
    public int b() {
        // position indexes imageUrls directly, so it must stay below this count.
        return imageUrls.length;
    }

    @Override
    public boolean d(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object c(ViewGroup container, int position) {
        // The view is not attached here. It is inserted at index 0 below.
        View imageLayout = inflater.inflate(R.layout.slideshow_layout, container, false);
        Log.i("Glide","SlideShow");
        TouchImageView imView = imageLayout.findViewById(R.id.touchimageView_slide);
        c.b.a.i requestManager = c.b.a.c_2.d(context);
        String url = imageUrls[position];
        c.b.a.h request = new c.b.a.h<>(requestManager.k_2, requestManager, Drawable.class, requestManager.l);
        request.O = url;
        com.caldedor.calendar.R = true;
        ((c.b.a.h) ((c.b.a.h) ((c.b.a.h) request.i(R.drawable.panchan_loading))
                .n(false))
                .d(k.c_4))
                .v(imView);
        // The page goes in at the front of the container rather than being appended.
        container.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Parcelable f() {
        return null;
    }

    @Override
    public void e(Parcelable state, ClassLoader loader)
    {
    }
}
