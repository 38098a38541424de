/*
 * Clips the ImageView's drawing to a rounded rectangle that covers the whole view, with a fixed
 * 6dp corner radius.
 */
package com.yq.mmya.activity.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundedCornerImageView extends ImageView {

	/** 圆角 6dp */
	private static final float RADIUS_DP = 6;

	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private float radius;

	public RoundedCornerImageView(Context context) {
		super(context);
		// The radius is converted to pixels once: at density 3 it is 18 px. Both constructors must
		// set it, because onDraw reads it.
		radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
	}

	public RoundedCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The rect and path are rebuilt on every draw, so a size change needs no extra handling.
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		int saveCount = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		// Restoring to saveCount removes the clip before anything else draws on the canvas.
		canvas.restoreToCount(saveCount);
	}
}
