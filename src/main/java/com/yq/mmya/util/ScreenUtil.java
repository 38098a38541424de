package com.yq.mmya.util;

import android.content.Context;
import android.view.View;

/**
 * Screen sizes and unit conversion.
 */
public class ScreenUtil {

	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive values. Example: 2 dp at
		// density 1.75 is 3.5 + 0.5, which gives 4 px.
		return (int) (dp * density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** The width the view wants (measured without limits), usable before the first layout. */
	public static int getWidth(View view) {
		measure(view);
		return view.getMeasuredWidth();
	}

	/** The height the view wants (measured without limits), usable before the first layout. */
	public static int getHeight(View view) {
		measure(view);
		return view.getMeasuredHeight();
	}

	private static void measure(View view) {
		// UNSPECIFIED lets the view report its own desired size. The result replaces the view's
		// measured size until the next layout pass.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
	}
}
