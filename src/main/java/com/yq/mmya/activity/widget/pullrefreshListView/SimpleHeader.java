/*
 * Holds the pull-to-refresh state and its text, and draws them into whatever canvas and box it is
 * given. It is not a View and never redraws itself, so its owner must invalidate after setState
 * and keep invalidating while refreshing for the arc to turn. The label follows the state, and
 * only STATE_REFRESHING adds the spinning arc.
 */
package com.yq.mmya.activity.widget.pullrefreshListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

/**
 * 下拉刷新的头部：画在列表顶部被拉开的区域里，显示当前状态的文字，刷新中显示转动的圆弧
 */
public class SimpleHeader {

	static final int STATE_PULL = 0;
	static final int STATE_RELEASE = 1;
	static final int STATE_REFRESHING = 2;
	static final int STATE_DONE = 3;

	private final float density;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arc = new RectF();
	private int state = STATE_PULL;
	/**
	 * The last non-null text passed to setState, shown in STATE_DONE; it stays empty until one is
	 * given.
	 */
	private String doneText = "";

	public SimpleHeader(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		textPaint.setColor(0xff919191);
		textPaint.setTextSize(14 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		circlePaint.setColor(0xff919191);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(2 * density);
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
	}

	public void setCircleColor(int color) {
		circlePaint.setColor(color);
	}

	/** Height of the opened header; pulling past it arms the refresh. */
	int getHeight() {
		return (int) (50 * density);
	}

	/** @param text shown in STATE_DONE (the caller's success or fail message) */
	void setState(int state, String text) {
		this.state = state;
		// A null text keeps the previous message, so state changes that pass null do not clear it.
		if (text != null) {
			doneText = text;
		}
	}

	int getState() {
		return state;
	}

	/** Draws the header into a box of the given size, anchored to its bottom edge. */
	void draw(Canvas canvas, int width, int height) {
		// The content is centered in the bottom 50dp of the box, so any extra height is left above
		// it: at density 2 with a 160 px box, centerY is 160 - 50 = 110.
		float centerY = height - getHeight() / 2f;
		String text;
		switch (state) {
		case STATE_RELEASE:
			text = "松开刷新";
			break;
		case STATE_REFRESHING:
			text = "正在刷新...";
			break;
		case STATE_DONE:
			text = doneText;
			break;
		// Any state not listed shows the pull text, like STATE_PULL.
		default:
			text = "下拉刷新";
			break;
		}
		float textWidth = textPaint.measureText(text);
		canvas.drawText(text, width / 2f, centerY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		if (state == STATE_REFRESHING) {
			float r = 9 * density;
			float cx = width / 2f - textWidth / 2 - r - 10 * density;
			arc.set(cx - r, centerY - r, cx + r, centerY + r);
			// Same rotation as SimpleFooter: one full turn per second of uptime.
			float start = (SystemClock.uptimeMillis() % 1000) * 360 / 1000f;
			canvas.drawArc(arc, start, 270, false, circlePaint);
		}
	}
}
