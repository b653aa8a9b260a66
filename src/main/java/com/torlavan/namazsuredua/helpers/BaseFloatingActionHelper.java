/*
 * Base for a floating action button that switches between playing and stopped. A subclass supplies
 * the main button through getMainButton. The base then swaps the icon and the state together, sets
 * the colour separately, and stores one press listener.
 */
package com.torlavan.namazsuredua.helpers;

import android.app.Activity;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.torlavan.namazsuredua.R;
import com.nineoldandroids.animation.Animator;

public abstract class BaseFloatingActionHelper {

    /**
     * Separate bit values; state always holds exactly one of them, and it starts as stopped.
     */
    public static final int STATE_PLAYING = 0x01;
    public static final int STATE_STOPPED = 0x02;

    protected int state = BaseFloatingActionHelper.STATE_STOPPED;
    protected FloatingActionButton mainbutton;
    FloatingActionPressListener clickListener;

    /**
     * The abstract getMainButton runs inside this constructor, before the subclass's own field
     * initialisers, so an override may read only its arguments.
     */
    BaseFloatingActionHelper(Activity context) {
        mainbutton = getMainButton(context);
    }

    /**
     * State and icon change together: playing shows the pause icon, and stopped shows the play
     * icon.
     */
    public void toPlaying() {
        state = STATE_PLAYING;
        mainbutton.setIcon(R.drawable.ic_pause);
    }

    public void toStopped() {
        state = STATE_STOPPED;
        mainbutton.setIcon(R.drawable.ic_play);
    }

    /**
     * Changes only the normal colour; the play state and the icon are left as they are.
     */
    public void toOrange() {
        mainbutton.setColorNormal(mainbutton.getResources().getColor(R.color.orange500));
    }
    public void toRed() {
        mainbutton.setColorNormal(mainbutton.getResources().getColor(R.color.floating_red));
    }

    protected abstract FloatingActionButton getMainButton(Activity context);

    public void setOnClickListener(FloatingActionPressListener mPressListener) {
        clickListener = mPressListener;
    }

    /**
     * Animator listener with empty callbacks, so subclasses can override just the events they
     * need.
     */
    protected static class SimpleAnimationListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
