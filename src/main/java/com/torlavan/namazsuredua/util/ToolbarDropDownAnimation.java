/*
 * Animates a toolbar's height between three states, tracked in state as 0 for hidden (1 px), 1 for
 * collapsed and 2 for expanded. Each public transition method records the start height, the delta
 * and the current title offset, sets whether the floating button should change, and starts this
 * same animation on the toolbar. applyTransformation resizes the toolbar each frame and slides the
 * title by a quarter of the height change. The listener callbacks hide the floating button at the
 * start of a collapse and show it at the end of an expand, swapping background transitions.
 */
package com.torlavan.namazsuredua.util;

import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.helpers.SecondFloatingActionHelper;

import java.lang.reflect.Field;

/**
 * Animates a toolbar between its hidden, collapsed and expanded heights.
 */
public class ToolbarDropDownAnimation extends Animation implements Animation.AnimationListener {

    private int fromHeight;
    private int toHeight;
    private int deltaHeight;
    /**
     * 0 is hidden, 1 collapsed and 2 expanded; the toolbar starts as collapsed.
     */
    private int state = 1;
    private final int hiddenHeight, collapsedHeight, expandedHeight;
    private SecondFloatingActionHelper floatActionButton;
    private boolean isFloatingVisibleAfterAnimation = true;
    /**
     * Set only by expand, expandFromHidden and collapse. hide and show clear it, so the floating
     * button and the background stay as they are.
     */
    private boolean changeFloationgState = false;
    private final Toolbar toolbar;
    TextView titleTextView;
    /**
     * The title translation is captured when a transition starts, so the slide adds to wherever
     * the title already sits.
     */
    float titleFromX, titleFromY;

    public ToolbarDropDownAnimation(Toolbar toolbar) {
        this.toolbar = toolbar;
        hiddenHeight = 1;
        collapsedHeight = toolbar.getResources().getDimensionPixelSize(R.dimen.toolbar_collapsed_height);
        expandedHeight = toolbar.getResources().getDimensionPixelSize(R.dimen.toolbar_expanded_height);

        titleTextView = getTextView();

        setInterpolator(new DecelerateInterpolator());
        setAnimationListener(this);
        setDuration(250);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: with a delta of 80 px, at interpolated time 0.5 the toolbar is 40 px taller
        // than fromHeight and the title moves 10 px right and down. A negative delta shrinks the
        // toolbar and moves the title back up and left.
        float dY = deltaHeight * interpolatedTime;
        toolbar.getLayoutParams().height = fromHeight + (int) dY;
        // Changing the layout params alone has no effect until a new layout pass is requested.
        toolbar.requestLayout();

        titleTextView.setTranslationX(titleFromX + (dY / 4));
        titleTextView.setTranslationY(titleFromY + (dY / 4));
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the framework that this animation changes the view's bounds on every frame.
        return true;
    }

    private TextView getTextView() {
        TextView txv;
        try {
            // The title view is a private Toolbar field read by reflection. getDeclaredField looks
            // only at the exact runtime class, so a Toolbar subclass also lands in the catch.
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            txv = (TextView) f.get(toolbar);
        } catch (NoSuchFieldException|IllegalAccessException ex) {
            // The fallback view is never attached, so title offsets and the click listener then
            // have no visible effect.
            txv = new TextView(toolbar.getContext());
        }

        return txv;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (changeFloationgState && !isFloatingVisibleAfterAnimation)
            hideFloatingAction();
    }

    public void onAnimationEnd(Animation animation) {
        if (changeFloationgState && isFloatingVisibleAfterAnimation)
            showFloatingAction();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public void setFloatActionButton(SecondFloatingActionHelper floatActionButton) {
        this.floatActionButton = floatActionButton;
    }

    private void hideFloatingAction() {
        // The background swap is delayed 100 ms on a Handler bound to the calling thread's looper,
        // while the button is hidden at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TransitionDrawable td = (TransitionDrawable) toolbar.getResources().getDrawable(R.drawable.transition_blue_to_indigo);
                toolbar.setBackground(td);
                td.startTransition(450);
            }
        }, 100);
        if (floatActionButton != null)
            floatActionButton.hide();
    }

    private void showFloatingAction() {

        // This runs from onAnimationEnd, so the background returns and the button reappears only
        // after the toolbar reaches full height.
        TransitionDrawable td = (TransitionDrawable) toolbar.getResources().getDrawable(R.drawable.transition_indigo_to_blue);
        toolbar.setBackground(td);
        td.startTransition(450);

        if (floatActionButton != null)
            floatActionButton.show(expandedHeight);
    }

    public void expand() {
        state = 2;
        fromHeight = collapsedHeight;
        toHeight = expandedHeight;
        deltaHeight = toHeight - fromHeight;
        titleFromX = titleTextView.getTranslationX();
        titleFromY = titleTextView.getTranslationY();

        changeFloationgState = true;
        isFloatingVisibleAfterAnimation = true;

        toolbar.startAnimation(this);
    }

    public void expandFromHidden() {
        state = 2;
        // Same as expand but starting from the 1 px hidden height, so the delta is larger and the
        // title slides further.
        fromHeight = hiddenHeight;
        toHeight = expandedHeight;
        deltaHeight = toHeight - fromHeight;
        titleFromX = titleTextView.getTranslationX();
        titleFromY = titleTextView.getTranslationY();

        changeFloationgState = true;
        isFloatingVisibleAfterAnimation = true;

        toolbar.startAnimation(this);
    }

    public void collapse() {
        state = 1;
        fromHeight = expandedHeight;
        toHeight = collapsedHeight;
        deltaHeight = toHeight - fromHeight;
        titleFromX = titleTextView.getTranslationX();
        titleFromY = titleTextView.getTranslationY();

        changeFloationgState = true;
        isFloatingVisibleAfterAnimation = false;

        toolbar.startAnimation(this);
    }

    public void hide() {
        state = 0;
        fromHeight = collapsedHeight;
        toHeight = hiddenHeight;
        deltaHeight = toHeight - fromHeight;
        titleFromX = titleTextView.getTranslationX();
        titleFromY = titleTextView.getTranslationY();
        changeFloationgState = false;
        toolbar.startAnimation(this);
    }

    public void show() {
        state = 1;
        fromHeight = hiddenHeight;
        toHeight = collapsedHeight;
        deltaHeight = toHeight - fromHeight;
        titleFromX = titleTextView.getTranslationX();
        titleFromY = titleTextView.getTranslationY();
        changeFloationgState = false;
        toolbar.startAnimation(this);
    }

    public boolean isHidden() {
        return state == 0;
    }

    public boolean isExpanded() {
        return state == 2;
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        titleTextView.setOnClickListener(listener);
    }

}
