/*
 * Pinch zoom is driven entirely by the ScaleGestureDetector. onTouchEvent feeds every event to it.
 * onScaleBegin turns the current display into an explicit FILL matrix once. onScale then
 * multiplies that matrix and shifts it back over the view. zoom and zoomMatrix are shared by the
 * two callbacks and must stay in step: zoom is the scale relative to the FILL mapping the matrix
 * started from.
 */
package com.caldedor.calendar.lib;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that the user zooms with two fingers. The picture shows with the scale type it was
 * given until the first pinch; from then on the image matrix carries the zoom, between 1x (the
 * picture filling the view) and 4x, around the pinch's focus point.
 */
public class TouchImageView extends ImageView {

    /**
     * Upper clamp used in onScale, measured against the FILL fit, not against the drawable's own
     * size.
     */
    public static final float MAX_ZOOM = 4f;

    public final ScaleGestureDetector scaleDetector;
    public final Matrix zoomMatrix = new Matrix();
    /**
     * Reset to 1 in onScaleBegin whenever the view is not yet in MATRIX scale type.
     */
    public float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super.onTouchEvent is not called, so ImageView's own click handling never runs.
        // Returning true claims every gesture, including one-finger ones.
        scaleDetector.onTouchEvent(event);
        return true;
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                // Refusing the gesture means onScale is never called for it, so onScale's
                // getDrawable is not reached without a picture.
                return false;
            }
            // Only the first pinch, or one after the scale type was changed elsewhere, builds the
            // fill matrix. Later pinches keep the accumulated zoom.
            if (getScaleType() != ScaleType.MATRIX) {
                // Start from the picture filling the view.
                zoomMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                        new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.FILL);
                zoom = 1f;
                setScaleType(ScaleType.MATRIX);
            }
            // The pager must not turn the page while the user pinches.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Clamped so the relative factor ends exactly at a bound. Example: zoom 3 and a
            // gesture factor of 1.5 give 4.5, clamped to 4, so the factor becomes 4/3 and the
            // matrix lands on exactly 4x.
            float newZoom = Math.max(1f, Math.min(zoom * detector.getScaleFactor(), MAX_ZOOM));
            float factor = newZoom / zoom;
            zoom = newZoom;
            zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());

            // At 1x or more the picture is at least as large as the view: keep it covering the view.
            Drawable drawable = getDrawable();
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            zoomMatrix.mapRect(rect);
            // Only the edge that uncovers the view is pulled back. Example: after scaling, a left
            // edge at 20 gives dx -20. The right edge is checked only when the left one is not
            // inside the view.
            float dx = rect.left > 0 ? -rect.left : (rect.right < getWidth() ? getWidth() - rect.right : 0);
            float dy = rect.top > 0 ? -rect.top : (rect.bottom < getHeight() ? getHeight() - rect.bottom : 0);
            zoomMatrix.postTranslate(dx, dy);
            setImageMatrix(zoomMatrix);
            return true;
        }
    }
}
