/*
 * Displays a drawable through an image matrix built in two layers: mBaseMatrix fits and centres
 * the image, and mMatrix adds the user's zoom and pan on top. Touch events feed a
 * ScaleGestureDetector, and a GestureDetector only while no pinch is in progress. Both change
 * mMatrix through zoomBy or a translation, then call applyMatrix, which pulls the image back so it
 * stays centred or leaves no gap. mScale tracks zoom relative to the fitted size and returns to 1
 * whenever a new drawable or view size arrives.
 */
package com.gallerel.xiyijiang.widget.imagelook;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for looking at a photo: it starts fitted and centred, pinch or double-tap zooms (up to
 * 4x), one finger drags the zoomed image, and a single tap is a normal click.
 */
public class TouchImageView extends ImageView {

    /**
     * Upper bound for mScale. The lower bound is 1, the fitted size.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mMatrix = new Matrix();
    /**
     * Zoom relative to mBaseMatrix. zoomBy keeps it in step with mMatrix, and it gates dragging
     * and the parent-intercept request.
     */
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setImageMatrix affects drawing only with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the previous scale event, so zoomBy compounds
                // it into mScale.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Runs only after the detector rules out a double tap, then fires any
                // OnClickListener.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between the fitted view and 2x around the tapped point.
                if (mScale > 1f) {
                    // The factor 1/mScale brings the scale back to exactly 1, e.g. 2.5 gives 0.4.
                    // applyMatrix then re-centres the image, which now fits the view.
                    zoomBy(1f / mScale, e.getX(), e.getY());
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale > 1f) {
                    // distanceX/Y is the previous position minus the new one, so it is negated to
                    // make the image follow the finger.
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can call setImageDrawable before this class's field initialisers
        // run, and at that point mBaseMatrix is still null.
        if (mBaseMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view size is known only from here on. Before layout the width is 0, and resetMatrix
        // leaves the base matrix as identity.
        resetMatrix();
    }

    /**
     * Fits the drawable into the view, centred, and drops any zoom.
     */
    private void resetMatrix() {
        mScale = 1f;
        mBaseMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // For example, a 1000x500 drawable in a 400x400 view is scaled by 0.4 to 400x200 and
            // moved 100 px down to centre it.
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        mMatrix.set(mBaseMatrix);
        setImageMatrix(mMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the resulting scale and recomputes the applied factor. For example, mScale 3.5
        // with factor 1.5 gives target 4, so the factor becomes about 1.143.
        float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        factor = target / mScale;
        mScale = target;
        mMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /**
     * Keeps the image covering the view where it is larger, and centred where it is smaller.
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Maps the drawable's bounds into view coordinates, giving where the image now lies.
            mMatrix.mapRect(rect);
            int vw = getWidth() - getPaddingLeft() - getPaddingRight();
            int vh = getHeight() - getPaddingTop() - getPaddingBottom();
            mMatrix.postTranslate(correction(rect.left, rect.right, vw), correction(rect.top, rect.bottom, vh));
        }
        setImageMatrix(mMatrix);
    }

    private static float correction(float start, float end, int size) {
        // When the image is no longer than the view it is centred. For example, a length of 200 in
        // a 400 view starting at 50 needs a shift of 100 - 50 = 50.
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        // When the image is larger, a gap at the start is closed by shifting back by start. A gap
        // at the end is closed by shifting forward to meet the end.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // One-finger gestures are skipped during a pinch, so a pinch does not also pan or count as
        // a tap.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        if (mScale > 1f && getParent() != null) {
            // While zoomed, a pager around the image must not take the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always claims the event, so this view keeps receiving the rest of every gesture.
        return true;
    }
}
