package com.torlavan.namazsuredua.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.torlavan.namazsuredua.models.SureDetail;

public class QuranViewPager extends ViewPager {
	private static final String TAG = "QuranViewPager";

	OnSwipeOutListener mListener;
	float mStartDragX;
	View touchForwardView;

	public QuranViewPager(Context context) {
		super(context);
	}
	
	public QuranViewPager(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	/**
	 * Reads only the first element, matching the one-element array built by getCurrentQuranPage.
	 */
	public void setCurrentQuranPage(int[] quranPage) {
		setCurrentItem(quranPage[0]);
	}
	
	public void setCurrentQuranPage(SureDetail sureDetail, int pageId) {
		Log.i(TAG, "setCurrentQuranPage("+pageId+")");
		setCurrentItem(pageId);
	}
	
	/**
	 * Integer division: item 7 becomes 3. multiplePage turns 3 into 6, so the two calls are not
	 * exact inverses for odd items.
	 */
	public void splitPage() {
		int page = getCurrentItem();
		setCurrentItem(page / 2);
	}
	
	public void multiplePage() {
		int page = getCurrentItem();
		setCurrentItem(page * 2);
	}
	
	public int[] getCurrentQuranPage() {
		return new int[] {getCurrentItem()};
	}
	
	
	public void setOnSwipeOutListener(OnSwipeOutListener listener) {
		mListener = listener;
	}
	
	public interface OnSwipeOutListener {
		public void onSwipeOutAtStart(float horizontalDragMagnitude);
		public void onSwipeOutAtEnd();
	}
	
	public void setTouchForwardView(View view) {
		this.touchForwardView = view;
	}
	
	boolean called = false;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to touchForwardView before normal dispatch. An IllegalArgumentException
		// from that view is ignored so paging still works.
		try {
			if (touchForwardView != null)
				touchForwardView.onTouchEvent(ev);
		} catch (IllegalArgumentException ex) { }
		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Each new gesture clears called, so the listener is notified once per gesture.
			mStartDragX = x;
			called = false;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// check if swipe is called at start.
			if (mStartDragX < x && !called && getCurrentItem() == 0) {
				mListener.onSwipeOutAtStart(x - mStartDragX);
				called = true;
			}
			// check if swipe is called at end.
			else if (mStartDragX > x && !called && getCurrentItem() == getAdapter().getCount() - 1) {
				mListener.onSwipeOutAtEnd();
				called = true;
			}
			break;
		}
		}

		// Always call the superclass so it can handle the events.
		return super.onInterceptTouchEvent(ev);
	}
}
