/*
 * Draws a checkable toggle with no drawables: a pill-shaped track filling the view and a white
 * circular thumb inside it, both recomputed from the current size and checked state on every draw.
 */
package com.yq.mmya.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态，画成圆角滑槽加圆形滑块（选中时绿色、滑块在右）
 */
public class UISwitchButton extends CompoundButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private final float density;

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Kept in pixels per dp so the size requested in onMeasure and the thumb inset in onDraw
		// scale with the screen.
		density = context.getResources().getDisplayMetrics().density;
		setClickable(true);
		setFocusable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Without this the track colour and thumb position would keep showing the old state until
		// something else redraws the view.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 52 x 30 dp; resolveSize lets an exact parent size win and caps the request at
		// an at-most limit.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = 2 * density;
		track.set(0, 0, getWidth(), getHeight());
		// Example at density 2 and the default 104 x 60 px: radius 30, inset 4, thumb radius 26,
		// thumb centre x 30 when off and 74 when on.
		float radius = getHeight() / 2f;
		paint.setColor(isChecked() ? 0xff4cd964 : 0xffe5e5e5);
		canvas.drawRoundRect(track, radius, radius, paint);
		float thumbRadius = radius - inset;
		float cx = isChecked() ? getWidth() - radius : radius;
		paint.setColor(0xffffffff);
		canvas.drawCircle(cx, radius, thumbRadius, paint);
	}
}
