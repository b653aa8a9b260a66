package com.torlavan.namazsuredua.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;

import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.ui.BaseActivtiy;

/**
 * Image view that draws a translucent highlight over one or more text lines of the page image.
 */
public class DrawableImageView extends ZoomImageView {

	private static final String TAG = "DrawableImageView";

	private enum Padding {
		Left, Right
	}

	boolean drawRect = false;

	/** defines starting x position in pixels */
	float pxStartX;
	/** defines ending x position in pixels */
	float pxEndX;

	/** defines starting line */
	int startLine;
	/** defines ending line */
	int endLine;

	int mViewWidth = 0;
	int mViewHeight = 0;

	/** defines how much line count will be drawn as rectangle */
	int mLineCount;

	Path p;

	/** line bounds in thousandths of the view height */
	static int[][] mLines = {
			{ 0, 70 },
			{ 70, 135 }, 
			{ 135, 200 },
			{ 200, 270 }, 
			{ 270, 340 },
			{ 340, 400 },
			{ 400, 470 },
			{ 470, 540 },
			{ 540, 600 },
			{ 600, 660 },
			{ 660, 725 },
			{ 725, 790 },
			{ 790, 860 },
			{ 860, 925 },
			{ 925, 1000 } };

	/** constant information for fatiha sure */
	static int[][] mLinesFatiha = { { 0, 70 }, { 70, 130 }, { 130, 180 },
			{ 180, 230 }, { 230, 280 }, { 280, 330 }, { 330, 380 },
			{ 380, 430 }, { 430, 480 }, { 480, 530 }, { 530, 580 },
			{ 580, 630 }, { 630, 680 }, { 680, 730 }, { 730, 1000 } };

	/** constant information for beyyine sure */
	static int[][] mLinesBeyyine = { { 0, 70 }, { 70, 130 }, { 130, 185 }, { 185, 250 },
			{ 250, 315 }, { 315, 375 }, { 375, 430 }, { 430, 500 }, 
			{ 500, 565 }, { 565, 620 }, { 620, 690 }, { 690, 750 }, 
			{ 750, 810 }, { 810, 870 }, { 870, 1000 } };

	/** constant information for normal sures */
	static int[][] mLinesNormal = { { 0, 70 }, { 70, 135 }, { 135, 200 },
			{ 200, 270 }, { 270, 340 }, { 340, 400 }, { 400, 470 },
			{ 470, 540 }, { 540, 600 }, { 600, 660 }, { 660, 725 },
			{ 725, 790 }, { 790, 860 }, { 860, 925 }, { 925, 1000 } };

	/**
	 * Thousandths of the view width. These are static, so a value set by showHighlight applies to
	 * every instance.
	 */
	private static int rectanglePaddingLeft = 65;
	private static int rectanglePaddingRight = 55;

	/** Intrinsic height of the drawable divided by 1000 */
	float intrinsicHeightPercent;
	/** Intrinsic width of the drawable divided by 1000 */
	float intrinsicWidthPercent;

	/** Holds top and bottom y coordinates of the lines in pixels */
	int[][] mViewLines;

	Path mRectanglePath;

	/** holds color information for negative view */
	ColorFilter colorFilter_Negative;

	/** paint object used to draw the highlight rectangle */
	Paint paintHighlight;

	/** holds color information for negative view */
	float[] colorMatrix_Negative = { 
			-1, 0, 0, 0, 255, 
			0, -1, 0, 0, 255,
			0, 0, -1, 0, 255, 
			0, 0, 0, 1, 0 };

	public DrawableImageView(Context context) {
		super(context);
		init();
	}

	public DrawableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DrawableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();

	}

	/**
	 * Initializes the required variables to show highlight rectangle.
	 */
	private void init() {
		// Night mode is read only at construction, so a view keeps the filter it was created with.
		if (BaseActivtiy.nightMode) {
			colorFilter_Negative = new ColorMatrixColorFilter(
					colorMatrix_Negative);
			setColorFilter(colorFilter_Negative);
		} else
			setColorFilter(null);

		p = new Path();
		paintHighlight = new Paint();
		paintHighlight.setColor(getResources().getColor(R.color.teal500));
		paintHighlight.setAlpha(100);

	}

	@Override
	public Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		// The key must match the one read back in onRestoreInstanceState.
		bundle.putParcelable("instanceState", super.onSaveInstanceState());
		Log.i(TAG, "onSaveInstanceState()");
		return bundle;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			super.onRestoreInstanceState(((Bundle) state).getParcelable("instanceState"));
		} else {
			Log.i(TAG, "onRestoreInstanceState()");
			super.onRestoreInstanceState(state);
		}
	}

	/**
	 * Creates rectangle to show as we select the text.
	 */
	private Path createPath() {
		Log.i(TAG, "createPath()");

		Path p = new Path();
		p.reset();

		// A one-line highlight is a plain rectangle from pxStartX to pxEndX.
		if (mLineCount == 1) {
			p = moveTo(p, pxStartX, mViewLines[startLine][0]);
			p = lineTo(p, pxEndX, mViewLines[startLine][0]);
			p = lineTo(p, pxEndX, mViewLines[startLine][1]);
			p = lineTo(p, pxStartX, mViewLines[startLine][1]);
		} else {
			// start drawing rectangle
			int left = 0 + getRectanglePadding(Padding.Left);
			int right = mViewWidth - getRectanglePadding(Padding.Right);

			// 1. Point
			p = moveTo(p, pxStartX, mViewLines[startLine][0]);

			// 2. Point
			p = lineTo(p, left, mViewLines[startLine][0]);

			// 3. Point
			p = lineTo(p, left, mViewLines[endLine][0]);

			// 4. Point
			p = lineTo(p, pxEndX, mViewLines[endLine][0]);

			// 5. Point
			p = lineTo(p, pxEndX, mViewLines[endLine][1]);

			// 6. Point
			p = lineTo(p, right, mViewLines[endLine][1]);

			// 7. Point
			p = lineTo(p, right, mViewLines[startLine][1]);

			// 8. Point
			p = lineTo(p, pxStartX, mViewLines[startLine][1]);
		}
		return p;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Log.i(TAG, "onLayout(" + changed + ", " + left + ", " + top + ", " + right + ", " + bottom + ")");
		mViewWidth = right - left;
		mViewHeight = bottom - top;
		setViewLines();
	}

	/**
	 * determine the line starting and ending locations in pixel values
	 */
	private void setViewLines() {
		mViewLines = new int[mLines.length][2];
		for (int i = 0; i < mLines.length; i++) {
			mViewLines[i] = new int[] {
					(int) (mLines[i][0] / 1000F * mViewHeight),
					(int) (mLines[i][1] / 1000F * mViewHeight) };
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Log.i(TAG, "draw(" + canvas + ")");

		// draw a rectangle for highlighting the text.
		if (drawRect) {
			// The path is built in drawable coordinates and then mapped through the matrix, so it
			// follows the image's current zoom and pan.
			mRectanglePath = createPath();
			mRectanglePath.transform(matrix);

			canvas.drawPath(mRectanglePath, paintHighlight);
		}
	}

	/**
	 * With mViewWidth 1080 and padding 65, this returns 70 pixels.
	 */
	public int getRectanglePadding(Padding paddingDirection) {
		switch (paddingDirection) {
		case Left:
			return (int) (rectanglePaddingLeft / 1000F * mViewWidth);
		case Right:
			return (int) (rectanglePaddingRight / 1000F * mViewWidth);
		default:
			return 0;
		}
	}

	@Override
	public void setImageMatrix(Matrix matrix) {
		super.setImageMatrix(matrix);
		Log.i(TAG, "setImageMatrix(" + matrix + ")");

		Drawable d = getDrawable();
		if (d != null) {
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();

			// Kept as thousandths so moveTo and lineTo can rescale view pixels into drawable
			// pixels.
			intrinsicWidthPercent = w / 1000F;
			intrinsicHeightPercent = h / 1000F;
		}
	}

	private Path moveTo(Path p, float x, int y) {
		// Maps view pixels to drawable pixels. With a view width of 540 and an intrinsic width of
		// 1080, x = 270 becomes 540.
		p.moveTo(intrinsicWidthPercent * x / mViewWidth * 1000F, intrinsicHeightPercent * y / mViewHeight * 1000F);
		return p;
	}

	private Path lineTo(Path p, float x, int y) {
		p.lineTo(intrinsicWidthPercent * x / mViewWidth * 1000F, intrinsicHeightPercent * y / mViewHeight * 1000F);
		return p;
	}

	/**
	 * Shows the text highlit according to given start and end values.
	 */
	public void showHighlight(int sureId, int _startX, int _startY, int _endX, int _endY, boolean isFirstPage) {
		// All coordinates are thousandths of the view size. With a view height of 1500, _startY =
		// 100 becomes 150 pixels.
		Log.i(TAG, "showHighlight(" + _startX + ", " + _startY + ", " + _endX + ", " + _endY + ", " + isFirstPage + ")");

		// The sure's line table comes first, so the lines below are looked up in it.
		if (sureId == 1) {
			rectanglePaddingLeft = 330;
			rectanglePaddingRight = 330;
			mLines = mLinesFatiha;

		} else if (sureId == 98) {
			rectanglePaddingLeft = 65;
			rectanglePaddingRight = 55;
			mLines = mLinesBeyyine;

		} else {
			rectanglePaddingLeft = 65;
			rectanglePaddingRight = 55;
			mLines = mLinesNormal;

		}
		setViewLines();

		float pxStartY = _startY / 1000F * mViewHeight;
		float pxEndY = _endY / 1000F * mViewHeight;

		int startLine, endLine;
		// If either point lies outside every line, getLineIndex throws. The exception is swallowed
		// here and the previous highlight stays as it was.
		try {
			startLine = getLineIndex(pxStartY);
			endLine = getLineIndex(pxEndY);

			if (startLine != -1 && endLine != -1) {
				pxStartX = _startX / 1000F * mViewWidth;
				pxEndX = _endX / 1000F * mViewWidth;

				this.startLine = startLine;
				this.endLine = endLine;
				mLineCount = this.endLine - this.startLine + 1;

				drawRect = true;
				invalidate();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Returns the corresponding line.
	 */
	private int getLineIndex(float pixel) {
		Log.i(TAG, "getLineIndex(" + pixel + ")");

		for (int i = 0; i < mViewLines.length; i++) {
			int _start = mViewLines[i][0];
			int _end = mViewLines[i][1];

			// Strict comparisons mean a y exactly on a line boundary matches no line.
			if (pixel > _start && pixel < _end) {
				return i;
			}
		}

		throw new IllegalArgumentException("koordinat satirlarin icerisinde degil.");
	}

	/**
	 * Hides the highlight.
	 */
	public void hideHighlight() {
		drawRect = false;
		startLine = 0;
		endLine = 0;
		mLineCount = 0;
		pxStartX = 0;
		pxEndX = 0;
		mRectanglePath = null;
		invalidate();
	}
}
