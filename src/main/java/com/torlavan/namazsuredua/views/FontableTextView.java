/*
 * Gives every instance a typeface loaded from the app's fonts asset folder. All views share one
 * cache that holds each typeface through a soft reference, so memory pressure can drop it and the
 * next request loads it again. Lookup and loading happen under the cache's lock, so concurrent
 * callers cannot interleave them.
 */
package com.torlavan.namazsuredua.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class FontableTextView extends TextView{

	public static final String TAG = "FontableTextView";

	public static final String FONT_NAME = "ShaikhHamdullahBasicVolt.ttf";
	private static final Hashtable<String, SoftReference<Typeface>> fontCache = new Hashtable<String, SoftReference<Typeface>>();

	public FontableTextView(Context context) {
	    super(context);
	    setCustomFont(this, context, FONT_NAME);
	}

	public FontableTextView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    setCustomFont(this, context, FONT_NAME);
	}

	public FontableTextView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    setCustomFont(this, context, FONT_NAME);
	}

	/**
	 * Returns true only when the font was applied. An empty name skips the lookup, and any
	 * exception is swallowed, leaving the view's default typeface.
	 */
	private static boolean setCustomFont(View textViewOrButton, Context ctx, String asset) {
		boolean result = false;

		if (!TextUtils.isEmpty(asset)) {
			try {
				Typeface tf = getFont(ctx, asset);
				if (textViewOrButton instanceof TextView) {
					((TextView) textViewOrButton).setTypeface(tf);
				} else {
					((Button)textViewOrButton).setTypeface(tf);
				}
				result = true;
			} catch (Exception e) {}
		}

	    return result;
	}

	public static Typeface getFont(Context context, String name) {
		synchronized (fontCache) {
			if (fontCache.get(name) != null) {
				SoftReference<Typeface> ref = fontCache.get(name);
				// A cleared soft reference falls through to a reload that replaces the stale
				// entry.
				if (ref.get() != null) {
					return ref.get();
				}
			}

			// createFromAsset throws when the asset is absent; setCustomFont catches that.
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
			fontCache.put(name, new SoftReference<Typeface>(typeface));

			return typeface;
		}
	}
	
}
