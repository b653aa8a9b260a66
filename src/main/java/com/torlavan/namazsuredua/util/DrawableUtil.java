/*
 * Makes a rectangular PaintDrawable whose shader is a linear gradient of one colour, with alpha
 * rising along a cubic curve from fully transparent to the colour's own alpha. The gravity bits
 * choose which edge is opaque, and the shader factory rebuilds the gradient for each new size.
 */
package com.torlavan.namazsuredua.util;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;

/**
 * Builds a gradient scrim drawable whose opacity follows a cubic curve.
 */
public class DrawableUtil {
	public static Drawable makeCubicGradientScrimDrawable(int baseColor,
			int numStops, int orientation) {
		// At least two stops keep the divisor numStops - 1 above zero.
		numStops = Math.max(numStops, 2);

		PaintDrawable paintDrawable = new PaintDrawable();
		paintDrawable.setShape(new RectShape());

		final int[] stopColors = new int[numStops];

		int red = Color.red(baseColor);
		int green = Color.green(baseColor);
		int blue = Color.blue(baseColor);
		int alpha = Color.alpha(baseColor);

		for (int i = 0; i < numStops; i++) {
			// For 3 stops, x is 0, 0.5 and 1, giving opacity 0, 0.125 and 1; with alpha 255 the
			// stop alphas are 0, 31 and 255.
			float x = i * 1.f / (numStops - 1);
			float opacity = constrain(0, 1, (float) Math.pow(x, 3));
			stopColors[i] = Color.argb((int) (alpha * opacity), red, green,
					blue);
		}

		final float x0, x1, y0, y1;

		// Stop 0 (transparent) sits at (x0, y0), so the opaque end lands on the requested side:
		// for LEFT it starts at the right edge and ends at the left edge.
		switch (orientation & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.LEFT:
			x0 = 1;
			x1 = 0;
			break;
		case Gravity.RIGHT:
			x0 = 0;
			x1 = 1;
			break;
		default:
			x0 = 0;
			x1 = 0;
		}
		switch (orientation & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.BOTTOM:
			y0 = 0;
			y1 = 1;
			break;
		case Gravity.TOP:
			y0 = 1;
			y1 = 0;
			break;
		default:
			// With no vertical gravity both y values are 0, so only the horizontal direction
			// shapes the gradient; with neither set, start and end coincide.
			y0 = 0;
			y1 = 0;
		}

		paintDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				// Coordinates are fractions of the current bounds, so the gradient stretches with
				// the drawable.
				LinearGradient linearGradient = new LinearGradient(width * x0,
						height * y0, width * x1, height * y1, stopColors, null,
						Shader.TileMode.CLAMP);
				return linearGradient;
			}
		});

		return paintDrawable;
	}

	public static float constrain(float min, float max, float v) {
		return Math.max(min, Math.min(max, v));
	}
}
