package app.notification;

public class PageAdvanceTask implements Runnable {
    public final ImageSliderTask imageSlider;

    public PageAdvanceTask(ImageSliderTask imageSliderTask) {
        this.imageSlider = imageSliderTask;
    }

    /**
     * Advances the page, wrapping to DEFAULT_PAGE at pageCount, then passes it. With 3 pages the
     * sequence is 0, 1, 2, 0.
     */
    public void run() {
        if (++ImageSliderTask.currentPage == ImageSliderTask.pageCount) {
            ImageSliderTask.currentPage = ImageSliderTask.DEFAULT_PAGE;
        }
        imageSlider.pager.setCurrentItem(ImageSliderTask.currentPage, true);
    }
}
