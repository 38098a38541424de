/*
 * Claims vertical drags that go past the scroll target's edge and moves every child with the
 * finger. onInterceptTouchEvent decides when a move becomes a pull, onTouchEvent turns finger
 * travel into an offset through setOffset, and release either snaps back or locks the gap open.
 * The state lives in pullMode (the drag in progress) and refreshing (the direction waiting for its
 * complete call). dispatchDraw paints the state text into the gap.
 */
package com.yq.mmya.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉刷新、上拉加载的容器，包着一个可滚动的列表（布局里的子 View）。
 * <p>
 * Pulling down while the list is at its top (or up while it is at its bottom) moves the content
 * with the finger and shows the state text in the gap; releasing once the gap is at least
 * REFRESH_DP high keeps it open and calls the header (or footer) listener, until the caller ends
 * it with onHeaderRefreshComplete (or onFooterRefreshComplete). A direction without a listener,
 * or turned off with setEnablePullTorefresh / setEnablePullLoadMoreDataStatus, does not pull.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int REFRESH_DP = 50;
	private static final int NONE = 0, HEADER = 1, FOOTER = 2;

	private final int refreshHeight;
	private final int touchSlop;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnHeaderRefreshListener headerRefreshListener;
	private OnFooterRefreshListener footerRefreshListener;
	private boolean enablePullToRefresh = true;
	private boolean enablePullLoadMore = true;
	/**
	 * Direction of the drag in progress. It is set when a move is claimed and reset to NONE on
	 * down, up and cancel.
	 */
	private int pullMode = NONE;
	/**
	 * Direction currently refreshing. While it is not NONE no new pull is claimed, and a release
	 * leaves the locked gap alone.
	 */
	private int refreshing = NONE;
	/**
	 * Current translation of the children in pixels: positive opens a gap above, negative opens
	 * one below.
	 */
	private float offset;
	private float downY, lastY;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		// For example, on a density-2 screen the release threshold is 100 px.
		refreshHeight = (int) (REFRESH_DP * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		textPaint.setColor(0xff919191);
		textPaint.setTextSize(14 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerRefreshListener = listener;
	}

	public void setEnablePullTorefresh(boolean enable) {
		enablePullToRefresh = enable;
	}

	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		enablePullLoadMore = enable;
	}

	public void onHeaderRefreshComplete() {
		if (refreshing == HEADER) {
			refreshing = NONE;
			setOffset(0);
		}
	}

	public void onFooterRefreshComplete() {
		if (refreshing == FOOTER) {
			refreshing = NONE;
			setOffset(0);
		}
	}

	/** The scrollable child whose edges decide whether a drag pulls. */
	private View scrollTarget() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AbsListView || child instanceof ScrollView) {
				return child;
			}
		}
		// Falls back to the first child when none is a list or scroll view. With no children it
		// returns null, and pulls are then allowed in both directions.
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			pullMode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// dy is measured from the down point, not from the last move, so a slow drag still
			// crosses the slop.
			float dy = ev.getY() - downY;
			if (refreshing == NONE && Math.abs(dy) > touchSlop) {
				View target = scrollTarget();
				// canScrollVertically(-1) being false means the target is at its top, and
				// canScrollVertically(1) being false means it is at its bottom.
				if (dy > 0 && enablePullToRefresh && headerRefreshListener != null
						&& (target == null || !target.canScrollVertically(-1))) {
					pullMode = HEADER;
				} else if (dy < 0 && enablePullLoadMore && footerRefreshListener != null
						&& (target == null || !target.canScrollVertically(1))) {
					pullMode = FOOTER;
				}
				if (pullMode != NONE) {
					// lastY restarts here so the content moves only by travel after the claim, not
					// by the slop already covered.
					lastY = ev.getY();
					return true;
				}
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pullMode == NONE) {
				// When no child took the gesture, moves arrive here without interception, so the
				// same check can still start a pull.
				return onInterceptTouchEvent(ev);
			}
			// Only half the finger travel is applied, as resistance. For example, a 120 px drag
			// moves the content 60 px.
			float next = offset + (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			// Clamping at zero keeps a header pull from crossing into a footer gap, and the
			// reverse.
			setOffset(pullMode == HEADER ? Math.max(0, next) : Math.min(0, next));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int mode = pullMode;
			pullMode = NONE;
			// A cancel never starts a refresh. With a 100 px threshold, releasing at offset 100 or
			// more starts one, while 99 snaps back.
			if (mode != NONE && ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) >= refreshHeight) {
				refreshing = mode;
				if (mode == HEADER) {
					// The gap is set to exactly refreshHeight before the listener runs and stays
					// open until the matching complete call resets refreshing.
					setOffset(refreshHeight);
					headerRefreshListener.onHeaderRefresh(this);
				} else {
					setOffset(-refreshHeight);
					footerRefreshListener.onFooterRefresh(this);
				}
			} else if (refreshing == NONE) {
				setOffset(0);
			}
			return true;
		}
		return false;
	}

	private void setOffset(float offset) {
		this.offset = offset;
		// Children are only translated, not laid out again, so their sizes stay the same and the
		// gap is empty space that dispatchDraw writes into.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setTranslationY(offset);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (offset == 0) {
			return;
		}
		String text;
		float centerY;
		if (offset > 0) {
			// The text follows the state: refreshing, past the threshold, or still short of it.
			// The label is centred halfway down the gap.
			text = refreshing == HEADER ? "正在刷新..." : offset >= refreshHeight ? "松开刷新" : "下拉刷新";
			centerY = offset / 2;
		} else {
			text = refreshing == FOOTER ? "正在加载..." : -offset >= refreshHeight ? "松开加载更多" : "上拉加载更多";
			// The footer label sits midway in the bottom gap: the height plus half the negative
			// offset.
			centerY = getHeight() + offset / 2;
		}
		// Subtracting half of ascent plus descent centres the glyphs vertically on centerY.
		canvas.drawText(text, getWidth() / 2f, centerY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
	}
}
