package com.yq.mmya.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉刷新、上拉加载的容器，包着一个可滚动的子 View（列表、表格）。
 * <p>
 * Pulling down while the child is at its top (Mode.PULL_FROM_START or BOTH) grows a progress bar
 * along the top edge; releasing once it is full calls OnRefreshListener.onRefresh and the bar keeps
 * running until setRefreshing(false). Pulling up at the bottom (PULL_FROM_END or BOTH) does the
 * same along the bottom edge with OnLoadListener.onLoad / setLoading(false). With
 * setLoadNoFull(false) the pull-up only works when the child has more content than fits.
 * The bar cycles through the four colours given to setColor (colour resource ids).
 */
public class SwipeRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	private static final int BAR_DP = 4;
	private static final int PULL_DP = 80;
	private static final int NONE = 0, TOP = 1, BOTTOM = 2;

	private final float density;
	private final int touchSlop;
	private final Paint paint = new Paint();
	private int[] colors = { 0xff33b5e5, 0xff99cc00, 0xffffbb33, 0xffff4444 };
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	private Mode mode = Mode.PULL_FROM_START;
	private boolean loadNoFull = true;
	private boolean refreshing;
	private boolean loading;
	private int pulling = NONE;
	private float pullDistance;
	private float downY;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With the will-not-draw flag set, the framework may skip draw() for a layout, and the
		// bars would never appear.
		setWillNotDraw(false);
		density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	/** The four bar colours, as colour resource ids. */
	public void setColor(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
		// The resource ids are resolved once here; drawing uses the resolved colours.
		colors = new int[] { getResources().getColor(colorRes1), getResources().getColor(colorRes2),
				getResources().getColor(colorRes3), getResources().getColor(colorRes4) };
		invalidate();
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/** Whether pull-up loading works when the content does not fill the view. */
	public void setLoadNoFull(boolean loadNoFull) {
		this.loadNoFull = loadNoFull;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		invalidate();
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		invalidate();
	}

	private View target() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private boolean canPullDown() {
		View target = target();
		// Pulling down needs a listener, no refresh already running, and a child at its top or no
		// child at all.
		return mode != Mode.PULL_FROM_END && onRefreshListener != null && !refreshing
				&& (target == null || !target.canScrollVertically(-1));
	}

	private boolean canPullUp() {
		View target = target();
		// Loading is also blocked while a refresh runs, so the two never overlap.
		if (mode == Mode.PULL_FROM_START || onLoadListener == null || loading || refreshing) {
			return false;
		}
		if (target == null) {
			// A missing child counts as content that does not fill the view.
			return loadNoFull;
		}
		// At the bottom; and, unless loadNoFull, the content is longer than the view.
		return !target.canScrollVertically(1) && (loadNoFull || target.canScrollVertically(-1));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture starts undecided. downY is the reference point for both directions.
			downY = ev.getY();
			pulling = NONE;
			pullDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// The side is chosen once the finger passes the touch slop. If neither side may pull,
			// the choice is tried again on later moves.
			if (pulling == NONE && Math.abs(dy) > touchSlop) {
				if (dy > 0 && canPullDown()) {
					pulling = TOP;
				} else if (dy < 0 && canPullUp()) {
					pulling = BOTTOM;
				}
			}
			// Returning true takes the rest of the gesture from the child, which then gets
			// ACTION_CANCEL.
			return pulling != NONE;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// This claims the gesture when no child took the down event, so that later moves
			// arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pulling == NONE) {
				// Until a side is chosen, the same decision is made as when intercepting.
				return onInterceptTouchEvent(ev);
			}
			float dy = ev.getY() - downY;
			// Only movement toward the pulled side counts. Moving back past the start gives 0,
			// never a negative bar.
			pullDistance = pulling == TOP ? Math.max(0, dy) : Math.max(0, -dy);
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a lift after a full pull triggers an action; a cancel never does. At density 2,
			// PULL_DP is 160 px.
			boolean armed = ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance >= PULL_DP * density;
			int side = pulling;
			pulling = NONE;
			pullDistance = 0;
			invalidate();
			if (armed && side == TOP) {
				// This is set before the listener runs, so a listener that calls
				// setRefreshing(false) at once leaves it off.
				refreshing = true;
				// TOP is only set after canPullDown saw a listener.
				onRefreshListener.onRefresh();
			} else if (armed && side == BOTTOM) {
				loading = true;
				onLoadListener.onLoad();
			}
			return true;
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Bar height in px: 4 dp at density 3 gives 12 px.
		int bar = (int) (BAR_DP * density);
		// On each edge, a running bar takes the place of the pull bar.
		if (refreshing) {
			drawRunningBar(canvas, 0, bar);
		} else if (pulling == TOP) {
			drawPullBar(canvas, 0, bar);
		}
		if (loading) {
			drawRunningBar(canvas, getHeight() - bar, getHeight());
		} else if (pulling == BOTTOM) {
			drawPullBar(canvas, getHeight() - bar, getHeight());
		}
	}

	/** Grows from the middle outwards as the pull nears PULL_DP. */
	private void drawPullBar(Canvas canvas, int top, int bottom) {
		// Runs from 0 with no pull to 1 at PULL_DP. At density 2, an 80 px pull out of 160 px
		// gives half the width.
		float fraction = Math.min(1f, pullDistance / (PULL_DP * density));
		float half = getWidth() * fraction / 2;
		paint.setColor(colors[0]);
		canvas.drawRect(getWidth() / 2f - half, top, getWidth() / 2f + half, bottom, paint);
	}

	/** The four colours sweeping across in turn. */
	private void drawRunningBar(Canvas canvas, int top, int bottom) {
		long now = SystemClock.uptimeMillis();
		// Each colour lasts 500 ms. At 1250 ms, index is 2 and the next colour has grown halfway
		// (fraction 0.5).
		int index = (int) ((now / 500) % colors.length);
		float fraction = (now % 500) / 500f;
		paint.setColor(colors[index]);
		canvas.drawRect(0, top, getWidth(), bottom, paint);
		paint.setColor(colors[(index + 1) % colors.length]);
		float half = getWidth() * fraction / 2;
		canvas.drawRect(getWidth() / 2f - half, top, getWidth() / 2f + half, bottom, paint);
		// This keeps a frame coming while running. It stops once refreshing and loading are both
		// off, because draw() then no longer calls it.
		postInvalidateOnAnimation();
	}
}
