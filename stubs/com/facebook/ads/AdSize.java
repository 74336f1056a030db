// Stand-in for the Audience Network ads library: ad services are not rebuilt and no ad server is reached.
package com.facebook.ads;

import android.view.View;
import android.view.ViewGroup;

/** A size in dp; a width of -1 is the full width. */
public class AdSize {

	public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
	public static final AdSize BANNER_HEIGHT_90 = new AdSize(-1, 90);
	public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(-1, 250);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** Gives the view this size, in pixels, as its layout size. */
	void applyTo(View view) {
		float density = view.getResources().getDisplayMetrics().density;
		view.setLayoutParams(new ViewGroup.LayoutParams(width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(width * density), Math.round(height * density)));
	}
}
