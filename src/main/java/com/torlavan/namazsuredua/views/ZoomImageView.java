package com.torlavan.namazsuredua.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its drawable into the view (centred, aspect kept) and, while zoom is
 * enabled, lets the user pinch to zoom and drag to pan. The drawable-to-view transform lives in
 * matrix, so subclasses can map drawable coordinates onto the screen with it.
 */
public class ZoomImageView extends ImageView {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 3f;

    /**
     * Maps drawable pixels to view pixels: the fitted transform followed by the user's zoom and
     * pan.
     */
    protected Matrix matrix;

    /**
     * Zoom relative to the fitted image; 1 means fitted.
     */
    private float currentZoom = 1f;
    private boolean zoomEnabled = true;

    private ScaleGestureDetector scaleDetector;
    private OnTouchImageViewListener touchImageViewListener;

    /** last touch position of the dragging finger */
    private final PointF last = new PointF();
    /** pointer id of the dragging finger */
    private int activePointerId = -1;
    /** true from the first zoom or pan step of a gesture until the fingers are lifted */
    private boolean moving = false;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        setScaleType(ScaleType.MATRIX);
        fitImageToView();
    }

    /**
     * Told as the user zooms or pans: onMoveBegin once when a gesture starts changing the image,
     * onMove(float) on every zoom step, onMove() on every pan step and onMoveDone when the
     * fingers are lifted. The values are the zoom relative to the fitted image.
     */
    public interface OnTouchImageViewListener {
        void onMove();

        void onMove(float currentScaleFactor);

        void onMoveBegin(float currentScaleFactor);

        void onMoveDone(float finalScaleFactor);
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        touchImageViewListener = listener;
    }

    /**
     * Turns pinch-zoom and panning off and shows the image fitted again. Touches then get the
     * plain ImageView handling.
     */
    public void disableZoom() {
        zoomEnabled = false;
        fitImageToView();
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    /**
     * Maps a touch point in view coordinates to drawable pixels. With clipToBitmap the result is
     * clamped to the drawable's bounds.
     */
    public PointF transformCoordTouchToBitmap(float x, float y, boolean clipToBitmap) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);

        Drawable drawable = getDrawable();
        if (clipToBitmap && drawable != null) {
            point[0] = Math.min(Math.max(point[0], 0), drawable.getIntrinsicWidth());
            point[1] = Math.min(Math.max(point[1], 0), drawable.getIntrinsicHeight());
        }
        return new PointF(point[0], point[1]);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called from the ImageView constructor for an XML src, before matrix exists.
        if (matrix != null) {
            fitImageToView();
        }
    }

    /**
     * A zoomed image keeps its zoom and the drawable point at the view's centre when the view is
     * resized (the reader's toolbar grows and shrinks above the pager); otherwise it is fitted.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float zoom = currentZoom;
        PointF centre = transformCoordTouchToBitmap(oldw / 2f, oldh / 2f, false);
        fitImageToView();
        if (zoom > MIN_ZOOM && getDrawable() != null && oldw > 0 && oldh > 0) {
            float[] point = {centre.x, centre.y};
            matrix.mapPoints(point);
            currentZoom = zoom;
            matrix.postScale(zoom, zoom, point[0], point[1]);
            matrix.postTranslate(w / 2f - point[0], h / 2f - point[1]);
            fixTranslation();
            setImageMatrix(matrix);
        }
    }

    /**
     * While zoomed in, reports whether the image can still pan that way, so a parent ViewPager
     * pages only once the image edge is reached.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!zoomEnabled || currentZoom <= MIN_ZOOM || getDrawable() == null) {
            return false;
        }
        RectF bounds = getImageBounds();
        if (direction < 0) {
            return bounds.left < -0.5f;
        }
        return bounds.right > getWidth() + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }

        scaleDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                last.set(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                if (index == -1) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                if (!scaleDetector.isInProgress() && currentZoom > MIN_ZOOM) {
                    float dx = x - last.x;
                    float dy = y - last.y;
                    if (dx != 0 || dy != 0) {
                        beginMove();
                        matrix.postTranslate(dx, dy);
                        fixTranslation();
                        setImageMatrix(matrix);
                        if (touchImageViewListener != null) {
                            touchImageViewListener.onMove();
                        }
                    }
                }
                last.set(x, y);
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch belongs to the image: a parent ViewPager must not take it as a swipe.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP: {
                // If the dragging finger left, the remaining one takes over from where it is, so
                // the image does not jump.
                int upIndex = event.getActionIndex();
                if (event.getPointerId(upIndex) == activePointerId) {
                    int newIndex = upIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    last.set(event.getX(newIndex), event.getY(newIndex));
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                if (moving) {
                    moving = false;
                    if (touchImageViewListener != null) {
                        touchImageViewListener.onMoveDone(currentZoom);
                    }
                }
                break;
        }
        return true;
    }

    private void beginMove() {
        if (!moving) {
            moving = true;
            if (touchImageViewListener != null) {
                touchImageViewListener.onMoveBegin(currentZoom);
            }
        }
    }

    /**
     * Resets the matrix to show the whole drawable centred in the view, and the zoom to 1.
     */
    private void fitImageToView() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        currentZoom = 1f;
        matrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float drawableWidth = drawable.getIntrinsicWidth();
            float drawableHeight = drawable.getIntrinsicHeight();
            float scale = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);
            matrix.setScale(scale, scale);
            matrix.postTranslate((viewWidth - drawableWidth * scale) / 2f,
                    (viewHeight - drawableHeight * scale) / 2f);
        }
        setImageMatrix(matrix);
    }

    /**
     * The drawable's bounds in view coordinates under the current matrix.
     */
    private RectF getImageBounds() {
        Drawable drawable = getDrawable();
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    /**
     * Keeps the image on screen: an axis smaller than the view is centred, a larger one may not
     * leave a gap at either edge.
     */
    private void fixTranslation() {
        RectF bounds = getImageBounds();
        float dx = fixAxis(bounds.left, bounds.right, getWidth());
        float dy = fixAxis(bounds.top, bounds.bottom, getHeight());
        if (dx != 0 || dy != 0) {
            matrix.postTranslate(dx, dy);
        }
    }

    private static float fixAxis(float start, float end, float viewSize) {
        float contentSize = end - start;
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    /**
     * Scales around the fingers' focus point, keeping the zoom between MIN_ZOOM and MAX_ZOOM.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            beginMove();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, currentZoom * detector.getScaleFactor()));
            float factor = newZoom / currentZoom;
            currentZoom = newZoom;
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            fixTranslation();
            setImageMatrix(matrix);
            if (touchImageViewListener != null) {
                touchImageViewListener.onMove(currentZoom);
            }
            return true;
        }
    }
}
