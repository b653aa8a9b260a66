/*
 * Lets the user drag this layout around its parent by touching its first child, which is done by
 * rewriting the layout's own margins on each move. A single listener is made at construction and
 * attached to the child after every layout pass. The margin code casts to
 * FrameLayout.LayoutParams, so the parent must supply that type.
 */
package com.torlavan.namazsuredua.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class DragRelativeLayout extends RelativeLayout{
	DragListener dragListener;
	/**
	 * Raw screen coordinates of the latest touch event, written by the listener on each event.
	 */
	int X, Y;
	public DragRelativeLayout(Context context){
		super(context);
		init();
	}
	public DragRelativeLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	public DragRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		init();
	}
	private void init(){
		dragListener = new DragListener();
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) { 
        super.onLayout(changed, l, t, r, b);
        // This runs after every layout pass, so a replaced first child also gets the listener.
        getChildAt(0).setOnTouchListener(dragListener);
	}
	private class DragListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
		       X = (int) event.getRawX();
	           Y = (int) event.getRawY();
	           FrameLayout.LayoutParams lParams;
	           switch (event.getAction() & MotionEvent.ACTION_MASK) {
	               case MotionEvent.ACTION_DOWN:
	                   lParams = (FrameLayout.LayoutParams) getLayoutParams();
	                   // The grab offset keeps the touched point under the finger: a down at raw x
	                   // 300 with leftMargin 100 gives _xDelta 200.
	                   _xDelta = X - lParams.leftMargin;
	                   _yDelta = Y - lParams.topMargin;
	                   break;
	               case MotionEvent.ACTION_POINTER_DOWN:
	                   break;
	               case MotionEvent.ACTION_POINTER_UP:
	                   break;
	               case MotionEvent.ACTION_UP:
	                   break;
	               case MotionEvent.ACTION_MOVE:
	            	   FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();

	                   // Continuing the example, a move to raw x 350 sets leftMargin to 150,
	                   // shifting the layout by the same 50 pixels as the finger.
	                   layoutParams.leftMargin = X - _xDelta;
	                   layoutParams.topMargin = Y - _yDelta;
	                   layoutParams.rightMargin = -250;
	                   layoutParams.bottomMargin = -250;
	                   setLayoutParams(layoutParams);
	            	   break;
	           }
	           invalidate();
	           // Returning true for every action keeps the child receiving the move events of the
	           // gesture.
	           return true;
		}
	}
	private int _xDelta;
	private int _yDelta;
}
