/*
 * A vertical wheel drawn straight onto the canvas: the row at selected sits between two lines in
 * the middle, and the other rows are spaced one itemHeight apart and fade with distance. Dragging
 * changes offset, and normalizeOffset moves selected each time the offset passes half a row,
 * calling selecting. On release the offset snaps back to 0 and endSelect is called. A tap that
 * stays within the touch slop picks the tapped row through moveTo, and performClick steps to the
 * next row, wrapping around. setData and setDefault change the selection without calling the
 * listener.
 */
package com.yq.mmya.activity.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滚动的选择器：中间一行为选中项。拖动后停在最近的一项；点某一行即选中该行。
 */
public class ScrollerNumberPicker extends View {

	/** 可见行数 */
	private static final int SHOW_COUNT = 5;
	/**
	 * Sizes are in dp and sp here and are turned into pixels in init.
	 */
	private static final float ITEM_HEIGHT_DP = 40;
	private static final float TEXT_SIZE_SP = 18;
	private static final float SELECTED_TEXT_SIZE_SP = 20;

	private List<String> itemList = new ArrayList<String>();
	private int selected = 0;
	/** 拖动中的偏移（像素），向下为正 */
	private float offset = 0;
	private float itemHeight;
	private float downY;
	private float lastY;
	private boolean moved;
	private int touchSlop;

	private Paint textPaint;
	private Paint linePaint;
	private float textSize;
	private float selectedTextSize;

	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context) {
		super(context);
		init(context);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		itemHeight = ITEM_HEIGHT_DP * density;
		textSize = TEXT_SIZE_SP * scaledDensity;
		selectedTextSize = SELECTED_TEXT_SIZE_SP * scaledDensity;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(0xFFCCCCCC);
		// The line is at least 1 pixel wide even on low-density screens.
		linePaint.setStrokeWidth(Math.max(1, density));
		setClickable(true);
	}

	public void setData(List<String> data) {
		itemList = new ArrayList<String>(data);
		// The index is clamped into the new list, so an index of 4 with a new list of 3 becomes 2,
		// and an empty list gives 0.
		if (selected >= itemList.size()) {
			selected = Math.max(0, itemList.size() - 1);
		}
		// Any part-finished drag is dropped, so the new list is drawn aligned.
		offset = 0;
		invalidate();
	}

	/**
	 * 设置选中项（不回调监听）
	 */
	public void setDefault(int index) {
		if (index >= 0 && index < itemList.size()) {
			selected = index;
			offset = 0;
			invalidate();
		}
	}

	public int getSelected() {
		return selected;
	}

	public String getSelectedText() {
		return selected < itemList.size() ? itemList.get(selected) : "";
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width constraint the view is 2.5 rows wide, which is 100dp with 40dp rows.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (itemHeight * 2.5f) : MeasureSpec.getSize(widthMeasureSpec);
		// The view asks for five rows, 200dp, and resolveSize shrinks that to fit the parent's
		// limit.
		int height = resolveSize((int) (itemHeight * SHOW_COUNT), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);

		for (int i = 0; i < itemList.size(); i++) {
			// For example, with selected 2, row 3 and offset 0, the row is drawn one row below the
			// center.
			float itemCenterY = centerY + (i - selected) * itemHeight + offset;
			// Rows more than one row beyond either edge are skipped, so long lists cost little to
			// draw.
			if (itemCenterY < -itemHeight || itemCenterY > getHeight() + itemHeight) {
				continue;
			}
			// distance goes from 0 at the center to 1 at 2.5 rows away, so alpha falls from 255 to
			// (int)(255*0.3) = 76.
			float distance = Math.min(1f, Math.abs(itemCenterY - centerY) / (itemHeight * (SHOW_COUNT / 2f)));
			// Whichever row is within half a row of the center is styled as selected, so the
			// emphasis follows the drag.
			boolean isCenter = Math.abs(itemCenterY - centerY) < itemHeight / 2;
			textPaint.setTextSize(isCenter ? selectedTextSize : textSize);
			textPaint.setColor(isCenter ? 0xFF333333 : 0xFF999999);
			textPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// ascent is negative and descent positive, so this puts the text's visual middle on
			// itemCenterY.
			float baseline = itemCenterY - (fm.ascent + fm.descent) / 2;
			canvas.drawText(itemList.get(i), centerX, baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets a disabled or empty picker leave the gesture to other views.
		if (!isEnabled() || itemList.isEmpty()) {
			return false;
		}
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// This stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			downY = y;
			lastY = y;
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag only starts once the finger passes the touch slop, so small jitter still
			// counts as a tap.
			if (!moved && Math.abs(y - downY) > touchSlop) {
				moved = true;
			}
			if (moved) {
				// The offset grows by the movement since the last event, not since the down event.
				offset += y - lastY;
				lastY = y;
				normalizeOffset();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			// For example, in a 200dp view with 40dp rows, a tap at y=150dp gives round(50/40) =
			// 1, which selects the next row, and a tap on the middle row calls endSelect again for
			// the same row.
			if (!moved && event.getAction() == MotionEvent.ACTION_UP) {
				// 点某一行即选中该行
				int rows = Math.round((y - getHeight() / 2f) / itemHeight);
				moveTo(selected + rows);
			} else {
				// selected was already moved during the drag, so only the leftover offset is
				// dropped, and endSelect is called after a cancel as well.
				offset = 0;
				endSelect();
			}
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * 无坐标的点击（如辅助功能）：选中下一项，到底后回到第一项
	 */
	@Override
	public boolean performClick() {
		super.performClick();
		if (!itemList.isEmpty()) {
			// After the last row the selection wraps to the first.
			moveTo(selected + 1 < itemList.size() ? selected + 1 : 0);
			invalidate();
		}
		return true;
	}

	private void moveTo(int index) {
		// Callers check that the list is non-empty first, so the clamp gives a valid index such as
		// 0 to size-1.
		selected = Math.max(0, Math.min(itemList.size() - 1, index));
		offset = 0;
		endSelect();
	}

	/** 拖过半行即换选中项，两端不能越界太多 */
	private void normalizeOffset() {
		// The loops let one fast move cross several rows: offset 100 with 40px rows becomes 60 and
		// then 20, moving up two rows.
		while (offset > itemHeight / 2 && selected > 0) {
			selected--;
			offset -= itemHeight;
			selecting();
		}
		while (offset < -itemHeight / 2 && selected < itemList.size() - 1) {
			selected++;
			offset += itemHeight;
			selecting();
		}
		// At either end the wheel can only be pulled half a row past the last item.
		if (selected == 0 && offset > itemHeight / 2) {
			offset = itemHeight / 2;
		}
		if (selected == itemList.size() - 1 && offset < -itemHeight / 2) {
			offset = -itemHeight / 2;
		}
	}

	private void selecting() {
		if (onSelectListener != null) {
			onSelectListener.selecting(selected, itemList.get(selected));
		}
	}

	private void endSelect() {
		if (onSelectListener != null) {
			onSelectListener.endSelect(selected, itemList.get(selected));
		}
	}

	public interface OnSelectListener {
		/** 停止滚动，选中 id（序号）为 text 的一项 */
		void endSelect(int id, String text);

		/** 滚动中经过的项 */
		void selecting(int id, String text);
	}
}
