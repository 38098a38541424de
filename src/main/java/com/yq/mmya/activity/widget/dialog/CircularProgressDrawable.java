/*
 * Draws a 270-degree stroked arc and turns its start angle through a full circle once per second,
 * giving a spinning ring. start() creates a repeating linear ValueAnimator whose every frame
 * stores the new angle and invalidates. That leaves draw() needing only the current angle and the
 * arc rectangle computed in onBoundsChange. stop() cancels and drops the animator, so a later
 * start() builds a fresh one.
 */
package com.yq.mmya.activity.widget.dialog;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * 旋转的圆弧（发送中、加载中）
 */
public class CircularProgressDrawable extends Drawable implements Animatable {

	private static final int DURATION = 1000;
	private static final float SWEEP_ANGLE = 270f;

	private final Paint mPaint;
	private final float mBorderWidth;
	private final RectF mArcBounds = new RectF();
	private ValueAnimator mAnimator;
	private float mStartAngle;

	/**
	 * @param color 圆弧颜色
	 * @param borderWidth 线宽（像素）
	 */
	public CircularProgressDrawable(int color, float borderWidth) {
		mBorderWidth = borderWidth;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(borderWidth);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(color);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawArc(mArcBounds, mStartAngle, SWEEP_ANGLE, false, mPaint);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Insets the arc by half the stroke plus 0.5px so the stroke is not clipped at the edges;
		// a width of 4 on bounds of 0 to 100 gives an arc from 2.5 to 97.5.
		float half = mBorderWidth / 2f + 0.5f;
		mArcBounds.set(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half);
	}

	@Override
	public void start() {
		// Repeated starts while spinning are ignored, so only one animator drives the angle.
		if (isRunning()) {
			return;
		}
		mAnimator = ValueAnimator.ofFloat(0f, 360f);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.setDuration(DURATION);
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mStartAngle = (Float) animation.getAnimatedValue();
				invalidateSelf();
			}
		});
		mAnimator.start();
	}

	@Override
	public void stop() {
		if (mAnimator != null) {
			mAnimator.cancel();
			// Clearing the field makes isRunning false and lets start() create a new animator.
			mAnimator = null;
		}
	}

	@Override
	public boolean isRunning() {
		return mAnimator != null && mAnimator.isRunning();
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Only the arc is painted and the rest of the bounds stays clear, hence translucent.
		return PixelFormat.TRANSLUCENT;
	}
}
