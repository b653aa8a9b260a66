package com.torlavan.namazsuredua.util;

import android.app.Activity;
import android.view.View;

/**
 * Shows and hides the system UI (status bar) for an activity. The anchor view receives the taps
 * that toggle it; subclasses do the actual showing and hiding and report every change to
 * mOnVisibilityChangeListener.
 */
public abstract class SystemUiHider {

    /**
     * The activity whose system UI is controlled.
     */
    protected Activity mActivity;

    /**
     * The view taps on which toggle the system UI.
     */
    protected View mAnchorView;

    /**
     * Behaviour flags passed to the constructor, kept for subclasses.
     */
    protected int mFlags;

    /**
     * Never null: starts as a listener that does nothing, so hide() and show() can always call
     * it.
     */
    protected OnVisibilityChangeListener mOnVisibilityChangeListener = new OnVisibilityChangeListener() {
        @Override
        public void onVisibilityChange(boolean visible) {
        }
    };

    protected SystemUiHider(Activity activity, View anchorView, int flags) {
        mActivity = activity;
        mAnchorView = anchorView;
        mFlags = flags;
    }

    /**
     * Sets up the system UI hider. Should be called from the activity's onCreate.
     */
    public abstract void setup();

    /**
     * Returns whether or not the system UI is visible.
     */
    public abstract boolean isVisible();

    /**
     * Hides the system UI.
     */
    public abstract void hide();

    /**
     * Shows the system UI.
     */
    public abstract void show();

    /**
     * Stops hide() and show() from changing anything until unlock() is called.
     */
    public abstract void lock();

    public abstract void unlock();

    /**
     * Hides the system UI if it is visible, otherwise shows it.
     */
    public void toggle() {
        if (isVisible()) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Told whenever the system UI is shown or hidden.
     */
    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }
}
