/*
 * A list footer row. While shown, it draws a gray loading label with a spinning 270° arc to its
 * left and redraws itself every frame. While hidden, it measures zero high and draws nothing, and
 * setShown switches between the two through a relayout.
 */
package com.yq.mmya.activity.widget.pullrefreshListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

/**
 * 加载更多的尾部：列表的最后一行，加载更多开启时显示转动的圆弧和“加载中...”，关闭时高度为 0
 */
public class SimpleFooter extends View {

	private final float density;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arc = new RectF();
	private boolean shown;

	public SimpleFooter(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		textPaint.setColor(0xff919191);
		textPaint.setTextSize(14 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		circlePaint.setColor(0xff919191);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(2 * density);
	}

	public void setCircleColor(int color) {
		circlePaint.setColor(color);
		invalidate();
	}

	/** Shows the footer row (load-more on) or collapses it to nothing (load-more off). */
	void setShown(boolean shown) {
		if (this.shown != shown) {
			this.shown = shown;
			// The height depends on shown, so a relayout is needed as well as a redraw.
			requestLayout();
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A GONE row would still take space in a ListView, so the hidden footer measures 0 high.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), shown ? (int) (50 * density) : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!shown) {
			return;
		}
		String text = "加载中...";
		float centerY = getHeight() / 2f;
		float textWidth = textPaint.measureText(text);
		// Shifting the baseline by half of ascent + descent centers the text box vertically on
		// centerY.
		canvas.drawText(text, getWidth() / 2f, centerY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		float r = 9 * density;
		// The arc's center sits one radius plus 10dp to the left of the text's left edge.
		float cx = getWidth() / 2f - textWidth / 2 - r - 10 * density;
		arc.set(cx - r, centerY - r, cx + r, centerY + r);
		// One full turn per second: 250 ms into the second gives a start angle of 90°.
		float start = (SystemClock.uptimeMillis() % 1000) * 360 / 1000f;
		canvas.drawArc(arc, start, 270, false, circlePaint);
		// Schedules the next frame, so the arc keeps turning for as long as the footer is shown
		// and drawn.
		postInvalidateOnAnimation();
	}
}
