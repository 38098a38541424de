package com.yq.mmya.activity.widget.pullrefreshListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新列表的基类。
 * <p>
 * The first row of the list is a private header row, 0 high while closed. Pulling down while the
 * list is at its top opens it (the SimpleHeader given to setHeadable draws in it); releasing once
 * it is at least the header's height starts a refresh (the OnStartListener given to
 * setOnRefreshStartListener is called) and keeps it open until setRefreshSuccess/setRefreshFail,
 * which show their message briefly and close it. The header row is left out of the positions and
 * counts reported to listeners, so position 0 is the caller's first header view or data row.
 */
public abstract class ZrcAbsListView extends ListView {

	/** 刷新 / 加载更多开始 */
	public interface OnStartListener {
		void onStart();
	}

	public interface OnScrollListener {
		void onScrollStateChanged(ZrcAbsListView view, int scrollState);

		void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private final HeaderRow headerRow;
	private SimpleHeader header;
	private OnStartListener refreshStartListener;
	private OnScrollListener scrollListener;
	private boolean refreshing;
	private boolean pulling;
	private float lastY;

	/**
	 * Does nothing if a new refresh started or the user began pulling again during the delay.
	 */
	private final Runnable closeHeader = new Runnable() {
		@Override
		public void run() {
			if (!refreshing && !pulling) {
				headerRow.setOffset(0);
				if (header != null) {
					header.setState(SimpleHeader.STATE_PULL, null);
				}
			}
		}
	};

	public ZrcAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerRow = new HeaderRow(context);
		// First header added, so it is always list position 0; not selectable, so it never gets
		// clicks.
		addHeaderView(headerRow, null, false);
		// This listener is what feeds onListScroll; callers use the overload below, since
		// replacing this one would stop the position shifting and load-more.
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(ZrcAbsListView.this, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Leave the private header row out of what callers see.
				int first = firstVisibleItem > 0 ? firstVisibleItem - 1 : 0;
				int visible = firstVisibleItem > 0 ? visibleItemCount : Math.max(0, visibleItemCount - 1);
				int total = Math.max(0, totalItemCount - 1);
				if (scrollListener != null) {
					scrollListener.onScroll(ZrcAbsListView.this, first, visible, total);
				}
				onListScroll(first, visible, total);
			}
		});
	}

	/** Called on every scroll and layout with the caller-visible first/visible/total counts. */
	protected void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** The position callers see for a ListView position (the private header row is list position 0). */
	int toCallerPosition(int listPosition) {
		// Only positions of selectable rows arrive here, so the private row's -1 is never handed
		// on.
		return listPosition - 1;
	}

	public void setHeadable(SimpleHeader header) {
		this.header = header;
		headerRow.invalidate();
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		refreshStartListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	boolean isRefreshing() {
		return refreshing;
	}

	/** Ends a running refresh, showing msg in the header before it closes. */
	public void setRefreshSuccess(String msg) {
		finishRefresh(msg);
	}

	/** Ends a running refresh, showing msg in the header before it closes. */
	public void setRefreshFail(String msg) {
		finishRefresh(msg);
	}

	private void finishRefresh(String msg) {
		// Ignored when no refresh is running, so calling both success and fail does nothing the
		// second time.
		if (!refreshing) {
			return;
		}
		refreshing = false;
		if (header != null) {
			header.setState(SimpleHeader.STATE_DONE, msg);
		}
		headerRow.invalidate();
		removeCallbacks(closeHeader);
		// Shows the message for 800 ms, then closes; any pending close is dropped first so only
		// one is ever queued.
		postDelayed(closeHeader, 800);
	}

	private void startRefresh() {
		refreshing = true;
		removeCallbacks(closeHeader);
		// Reached only from onTouchEvent after its header null check, so header is set here.
		header.setState(SimpleHeader.STATE_REFRESHING, null);
		// Snaps the header to exactly its full height while the refresh runs.
		headerRow.setOffset(header.getHeight());
		if (refreshStartListener != null) {
			refreshStartListener.onStart();
		}
	}

	private boolean isAtTop() {
		if (getFirstVisiblePosition() > 0) {
			return false;
		}
		// The private row is child 0; a top at or below the padding means nothing is scrolled
		// above it. An empty list counts as at the top.
		return getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a header this behaves as a plain ListView.
		if (header == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE: {
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			// Once pulling, every move is consumed until the finger lifts, even moving back up
			// after the header reaches 0.
			if (!refreshing && (pulling || (dy > 0 && isAtTop()))) {
				if (!pulling) {
					pulling = true;
					removeCallbacks(closeHeader);
					// The list must not also scroll or press a row during the pull.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// Half resistance: a 40 px finger move opens the header 20 px; with dy 7, step is
				// 3 and 1 px carries over.
				int step = (int) (dy / 2);
				// Carry the part of the move not yet applied into the next event.
				lastY -= dy - step * 2;
				int offset = Math.max(0, headerRow.offset + step);
				headerRow.setOffset(offset);
				// The label switches to "release" once the header is at least its full height.
				header.setState(offset >= header.getHeight() ? SimpleHeader.STATE_RELEASE : SimpleHeader.STATE_PULL, null);
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				// Only a lift starts a refresh; a cancel just closes the header.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && headerRow.offset >= header.getHeight()) {
					startRefresh();
				} else {
					headerRow.setOffset(0);
					header.setState(SimpleHeader.STATE_PULL, null);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** The list's first row: as high as the header is pulled open, drawn by the SimpleHeader. */
	private class HeaderRow extends View {
		int offset;

		HeaderRow(Context context) {
			super(context);
		}

		/**
		 * Layout only when the height changes, but always a redraw, since the state text can
		 * change at the same offset.
		 */
		void setOffset(int offset) {
			if (this.offset != offset) {
				this.offset = offset;
				requestLayout();
			}
			invalidate();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Exactly as high as the pull, so 0 when closed.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), offset);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (header == null || offset == 0) {
				return;
			}
			header.draw(canvas, getWidth(), getHeight());
			if (header.getState() == SimpleHeader.STATE_REFRESHING) {
				// Redraws each frame so the refreshing spinner turns.
				postInvalidateOnAnimation();
			}
		}
	}
}
