/*
 * Turns touches on a ZoomImageView into long-press and single-tap callbacks for subclasses. attach
 * installs this object as the view's touch listener, reads the display size and builds a gesture
 * detector. onTouch then feeds every event to that detector, so attach must be called before any
 * touch arrives. A long press is mapped to a point on the drawable and reported as fractions of
 * its intrinsic width and height, along with the current zoom.
 */
package com.torlavan.namazsuredua.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.torlavan.namazsuredua.views.ZoomImageView;

public abstract class ZoomImageLongClickListener implements View.OnTouchListener {
    private static final String TAG = "ZoomImageLongClickListener";
    private ZoomImageView imageView;
    GestureDetector gestureDetector;
    float x = 0, y = 0;
    int screenWidth = 1;
    int screenHeight = 1;

    public ZoomImageLongClickListener attach(ZoomImageView iv) {
        this.imageView = iv;
        imageView.setLongClickable(true);
        imageView.setOnTouchListener(this);
        // The move listener records the scale when a move begins; its other callbacks do nothing.
        imageView.setOnTouchImageViewListener(new ZoomImageView.OnTouchImageViewListener() {
            private float lastScaleFactor;
            private float scaleLimit = 1.6f;

            @Override
            public void onMove() {

            }

            @Override
            public void onMove(float currentScaleFactor) {
            }

            @Override
            public void onMoveBegin(float currentScaleFactor) {
                lastScaleFactor = currentScaleFactor;
            }

            @Override
            public void onMoveDone(float finalScaleFactor) {
            }
        });

        WindowManager wm = (WindowManager) imageView.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        gestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    public void onLongPress(MotionEvent e) {
                        // The point comes back in the drawable's bitmap coordinates. Dividing by
                        // the intrinsic size below gives fractions: x 300 on a 1200 px wide
                        // drawable gives 0.25.
                        PointF coord = imageView.transformCoordTouchToBitmap(e.getX(), e.getY(), true);
                        // A drawable with zero width or height produces no callback, because
                        // dividing by zero would report infinite or NaN fractions.
                        if (imageView.getDrawable().getIntrinsicWidth() == 0 || imageView.getDrawable().getIntrinsicHeight() == 0) {
                        } else {
                            float percentX = coord.x / imageView.getDrawable().getIntrinsicWidth();
                            float percentY = coord.y / imageView.getDrawable().getIntrinsicHeight();
                            onLongClick(e, imageView, imageView.getCurrentZoom(), percentX, percentY);
                        }
                    }

                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        ZoomImageLongClickListener.this.onSingleTapConfirmed(e, imageView);
                        // The subclass is called first, then the simple listener's default result
                        // is returned.
                        return super.onSingleTapConfirmed(e);
                    }
                });
        return this;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event goes to the detector, which needs the full sequence from down to up to
        // recognise long presses and confirmed taps.
        return gestureDetector.onTouchEvent(event);
    }

    public abstract void onSingleTapConfirmed(MotionEvent e, ZoomImageView iv);

    public abstract void onLongClick(MotionEvent e, ZoomImageView iv, float currentZoom, float percentX, float percentY);
}
