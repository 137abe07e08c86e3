package app.notification;

import java.util.Timer;

/**
 * Keeps ImageSliderTask.currentPage in step with the pager, and stops auto-advance when b is
 * called.
 */
public class PageChangeListener implements b.y.a.b_2.h {
    public final Timer timer;

    public PageChangeListener(ImageSliderTask imageSliderTask, Timer timer) {
        this.timer = timer;
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void c(int position) {
        ImageSliderTask.currentPage = position;
    }

    @Override
    public void b(int state) {
        // Cancelling is final: a cancelled Timer accepts no new tasks, so auto-advance stays off.
        timer.cancel();
    }
}
