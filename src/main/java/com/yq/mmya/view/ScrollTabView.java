/*
 * Draws a tab indicator bar that follows a ViewPager. The width is split into tabNum equal slots;
 * the bar is scalePersent of a slot wide, centred on the slot at currentNum plus offset, and
 * filled with a horizontal gradient from startColor to endColor. Each setter only stores its value
 * and invalidates, so any mix of calls shows on the next draw.
 */
package com.yq.mmya.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 选项卡下方的滑动指示条：宽度为一格的 scalePersent 倍，随 ViewPager 的滑动位置移动，
 * 颜色从 startColor 渐变到 endColor。
 */
public class ScrollTabView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int tabNum = 1;
	private int currentNum;
	private float offset;
	private float scalePersent = 1f;
	private int startColor = 0xff333333;
	private int endColor = 0xff333333;

	public ScrollTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTabNum(int tabNum) {
		// At least 1 so the slot width never divides by zero.
		this.tabNum = Math.max(1, tabNum);
		invalidate();
	}

	public void setCurrentNum(int currentNum) {
		this.currentNum = currentNum;
		// Jumping to a tab drops any partial scroll.
		this.offset = 0;
		invalidate();
	}

	public void setSelectedColor(int startColor, int endColor) {
		this.startColor = startColor;
		this.endColor = endColor;
		invalidate();
	}

	/** The pager's scroll position: page position plus the fraction toward the next page. */
	public void setOffset(int position, float offset) {
		this.currentNum = position;
		this.offset = offset;
		invalidate();
	}

	public void setScalePersent(float scalePersent) {
		this.scalePersent = scalePersent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float tabWidth = getWidth() / (float) tabNum;
		float lineWidth = tabWidth * scalePersent;
		// Example: width 300, 3 tabs, scale 0.5, position 1, offset 0.4 give a slot of 100, a bar
		// of 50 and left = 140 + 25 = 165.
		float left = (currentNum + offset) * tabWidth + (tabWidth - lineWidth) / 2;
		// Rebuilt on each draw because the gradient's ends move with the bar.
		paint.setShader(new LinearGradient(left, 0, left + lineWidth, 0, startColor, endColor, Shader.TileMode.CLAMP));
		canvas.drawRect(left, 0, left + lineWidth, getHeight(), paint);
	}
}
