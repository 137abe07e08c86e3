package app.notification;

import androidx.viewpager.widget.ViewPager;

import java.util.Timer;

/**
 * Keeps ImageSliderTask.currentPage in step with the pager, and stops auto-advance when the user
 * starts dragging the pager.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final Timer timer;

    public PageChangeListener(ImageSliderTask imageSliderTask, Timer timer) {
        this.timer = timer;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ImageSliderTask.currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Cancelling is final: a cancelled Timer accepts no new tasks, so auto-advance stays off.
        // Only a user drag cancels; the slider's own smooth page changes also report states.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) timer.cancel();
    }
}
