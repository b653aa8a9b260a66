/*
 * Shows and hides the status bar with window flags. setup puts the window in fullscreen and routes
 * every touch on the anchor view to a gesture detector, whose confirmed single tap calls toggle.
 * hide and show set or clear the fullscreen flag, update a cached visibility and notify the
 * listener. lock and unlock gate both, so nothing changes while locked.
 */
package com.torlavan.namazsuredua.util;

import android.app.Activity;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * A base implementation of {@link SystemUiHider}. Uses APIs available in all
 * API levels to show and hide the status bar.
 */
public class SystemUiHiderBase extends SystemUiHider {
    /**
     * Created in setup and used by the touch listener, so setup must run before touches reach the
     * anchor view.
     */
    private GestureDetectorCompat mDetector;

    /**
     * Whether or not the system UI is currently visible. This is a cached value
     * from calls to {@link #hide()} and {@link #show()}.
     */
    private boolean mVisible = true;
    /**
     * When false, hide and show do nothing: the flags, the cached visibility and the listener stay
     * untouched.
     */
    private boolean mEnable = true;

    /**
     * Constructor not intended to be called by clients.
     */
    protected SystemUiHiderBase(Activity activity, View anchorView, int flags) {
        super(activity, anchorView, flags);
    }

    @Override
    public void setup() {
        WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mActivity.getWindow().setAttributes(attrs);

        mDetector = new GestureDetectorCompat(mActivity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Only a confirmed single tap toggles, so the first tap of a double tap does not
                // flip visibility.
                toggle();
                return true;
            }
        });

        mAnchorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDetector.onTouchEvent(event);
                // Returning true consumes every event, so the detector sees the whole gesture and
                // the anchor view's own touch handling does not get these events.
                return true;
            }
        });
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public void hide() {
        if (mEnable) {
            WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mActivity.getWindow().setAttributes(attrs);
            mVisible = false;
            mOnVisibilityChangeListener.onVisibilityChange(false);
        }
    }

    @Override
    public void show() {
        if (mEnable) {
            WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            // Only fullscreen is cleared; the no-limits layout flag is set in both hide and show,
            // so the content layout does not shift between the two states.
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mActivity.getWindow().setAttributes(attrs);
            mVisible = true;
            mOnVisibilityChangeListener.onVisibilityChange(true);
        }
    }

    @Override
    public void lock() {
        mEnable = false;
    }

    @Override
    public void unlock() {
        mEnable = true;
    }
}
