/*
 * GridView that draws light grey dividers over its cells: a bottom edge under every visible cell
 * and a right edge on every cell outside the last column.
 */
package com.yq.mmya.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 格子之间画分隔线的 GridView（礼物、商品列表）
 */
public class LineGridView extends GridView {

	private final Paint linePaint = new Paint();

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(0xffe5e5e5);
		// Half a density unit wide, but never thinner than 1 px.
		linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density / 2));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// A floor of 1 keeps the modulo below from dividing by zero.
		int columns = Math.max(1, getNumColumns());
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View cell = getChildAt(i);
			int position = getFirstVisiblePosition() + i;
			// Uses the adapter position, not the child index, so columns stay right when scrolled;
			// e.g. with 3 columns, positions 2, 5 and 8 get no right line.
			if ((position + 1) % columns != 0) {
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
			}
			canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
		}
	}
}
