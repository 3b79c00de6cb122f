/*
 * Draws the drawable through a matrix made of two parts: baseMatrix fits the image, with its
 * aspect ratio kept, centred in the padded view, and suppMatrix holds the user's zoom and pan on
 * top of that fit. A pinch scales suppMatrix, and a one-finger drag pans it only while zoomed.
 * Each change ends in applyMatrix, which first shifts suppMatrix so the image stays centred or
 * covers the view, then sets base followed by supp as the image matrix. A new drawable, resource
 * or frame rebuilds the fit and drops the zoom.
 */
package com.service.widget;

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
 * An image fitted to the view, which the user can pinch to zoom and move while zoomed.
 * enable/disenable switch the gestures on and off (disenable also returns to the fitted image).
 * It has no turning, so disableRotate has nothing to switch off.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private boolean zoomEnabled = true;

    private final Matrix baseMatrix = new Matrix();
    /**
     * Zoom and pan in view coordinates, applied after baseMatrix, so its X scale is the zoom over
     * the fitted size and a reset means the fitted image.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoView(Context context) {
        super(context);
        init();
    }

    private void init() {
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                if (scale * factor > MAX_SCALE) {
                    // Example: at zoom 3 a factor of 1.5 would give 4.5, so the factor becomes 4/3
                    // and the zoom lands exactly on 4.
                    factor = MAX_SCALE / scale;
                }
                // Scaling about the focus keeps the point between the fingers in place, before
                // applyMatrix may shift the image to centre or cover.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the fitted size, or within 1% above it, a drag moves nothing but is still
                // consumed.
                if (getScale() > 1.01f) {
                    // distanceX and distanceY are the previous position minus the current one, so
                    // negating them moves the image with the finger.
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    public void enable() {
        zoomEnabled = true;
    }

    public void disenable() {
        zoomEnabled = false;
        suppMatrix.reset();
        applyMatrix();
    }

    public void disableRotate() {
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets android:src before the fields here exist.
        if (baseMatrix != null) {
            updateBaseMatrix();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only a changed frame refits, and the refit also throws away the user's zoom and pan.
        if (changed) {
            updateBaseMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With gestures off or nothing shown, ImageView handles the event; otherwise every event
        // is consumed at the end.
        if (!zoomEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // While zoomed or with two fingers down, the pager around must not take the drag.
        if (getParent() != null) {
            // Decided anew on each event, so once the zoom is back at 1.01 or less with one finger
            // down, the parent may take the drag again.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f || event.getPointerCount() > 1);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        // onScale sets no lower limit, so a pinch can shrink the image below its fit; when the
        // fingers lift, it springs back to the fitted size.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < 1f) {
            suppMatrix.reset();
            applyMatrix();
        }
        return true;
    }

    /**
     * The zoom relative to the fitted image.
     */
    private float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        // Before layout these are 0 or less, so the fit below is skipped and baseMatrix stays the
        // identity until setFrame reports a change.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && width > 0 && height > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // CENTER keeps the aspect ratio: an 800×400 image in a 400×400 content area is scaled
            // by 0.5 to 400×200 and placed 100 below the top padding.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height),
                    Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the image over the view where it is larger than the view, and centred where it is
     * smaller, then shows it.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            // The correction goes into suppMatrix so it carries into later gestures, which is why
            // drawMatrix is built a second time below.
            suppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * Shift along one axis that keeps the mapped image in the full view size, with padding not
     * subtracted. An image 200 wide starting at 50 in 400 moves by (400-200)/2-50 = 50 and is
     * centred. When the image is larger than the view, a gap at the start is closed by -start, a
     * gap at the end by size-end, and otherwise there is no shift.
     */
    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }
}
