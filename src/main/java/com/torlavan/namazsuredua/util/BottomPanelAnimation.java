/*
 * Animates a panel's LinearLayout weight between 0 (hidden) and 2 (visible) over 400 ms; the class
 * is itself the Animation that show and hide restart on the panel with opposite start and delta
 * values. As its own listener it fades an optional linked view in or out when a run starts and
 * swaps the panel header's background through a grey-to-blue or blue-to-grey transition. The
 * panel's layout params must be LinearLayout.LayoutParams and it must contain a view with id
 * detail_header.
 */
package com.torlavan.namazsuredua.util;

import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.torlavan.namazsuredua.R;

public class BottomPanelAnimation extends Animation implements Animation.AnimationListener {
	private final View mContent;
	private final float mHiddenWeight;
	private final float mVisibleWeight;
	/**
	 * Start weight of the current run; mDeltaWeight is the signed change applied across it.
	 */
	private float mCurrentWeight;
	private float mDeltaWeight;
    LinearLayout.LayoutParams lp;
    private int animationDuration=400;
	boolean isShowing;
	final Object lock=new Object();
	private View linkedView;
    private View inverselinkedView;
    private View viewHeader;
	
	public BottomPanelAnimation(View content) {    
	        mContent = content;
	        mHiddenWeight = 0;
	        mVisibleWeight = 2;
	        lp = (LinearLayout.LayoutParams) content.getLayoutParams();
            viewHeader= content.findViewById(R.id.detail_header);
            this.setDuration(animationDuration);
	}

	@Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: at interpolatedTime 0.5, show gives 0 + 2 × 0.5 = 1 and hide gives 2 + (−2) ×
        // 0.5 = 1.
        lp.weight = mCurrentWeight + mDeltaWeight * interpolatedTime;
        mContent.setLayoutParams(lp);
        mContent.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the framework the view's bounds change during the animation.
        return true;
    }

    public void show() {
    	isShowing=true;
        mCurrentWeight = mHiddenWeight;
        mDeltaWeight = mVisibleWeight - mHiddenWeight;
        // Show decelerates into place; hide accelerates away.
        setInterpolator(new DecelerateInterpolator());
        setAnimationListener(this);
        mContent.startAnimation(this);

    }

    public synchronized void hide() {
    	synchronized (lock) {
			isShowing=false;
	    	mCurrentWeight = mVisibleWeight;
	        mDeltaWeight = mHiddenWeight - mVisibleWeight;
	        setInterpolator(new AccelerateInterpolator());
	        setAnimationListener(this);
	        mContent.startAnimation(this);
		}
    }
    
    public boolean isShowing(){
    	return isShowing;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // isShowing is set before startAnimation, so here it tells which direction this run goes.
        if(linkedView!=null && !isShowing)
            YoYo.with(Techniques.FadeOut).duration(animationDuration).playOn(linkedView);
        if(linkedView!=null && isShowing)
            YoYo.with(Techniques.FadeIn).duration(animationDuration).playOn(linkedView);
        if( inverselinkedView!=null && isShowing )
           inverselinkedView.setVisibility(View.GONE);
        if(isShowing)
            headerColorToBlue();
        else
            headerColorToGray();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The inverse view reappears only after a hide has finished.
        if( inverselinkedView!=null && !isShowing)
          inverselinkedView.setVisibility(View.VISIBLE);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public void setLinkedView(View linkedView) {
        this.linkedView = linkedView;
        // Starts the linked view faded out so the first show fades it in.
        YoYo.with(Techniques.FadeOut).playOn(linkedView);

    }

    public void setInversedLinkedView(View inverseView) {

    }

    private void headerColorToBlue() {
        // The header transition runs over the same 400 ms as the weight animation.
        TransitionDrawable td=(TransitionDrawable) mContent.getResources().getDrawable(R.drawable.transition_gray_to_blue);
        viewHeader.setBackground(td);
        td.startTransition(animationDuration);
    }

    private void headerColorToGray() {
        TransitionDrawable td=(TransitionDrawable) mContent.getResources().getDrawable(R.drawable.transition_blue_to_gray);
        viewHeader.setBackground(td);
        td.startTransition(animationDuration);
    }

}
