/*
 * Wraps the caller's adapter in MenuAdapter so every row view is a MenuRow, which places its menu
 * just past its right edge and reveals it by scrolling its own content left. dispatchTouchEvent
 * runs before ListView's own handling and follows one gesture at a time through shared fields: the
 * row touched, the row left open, whether the drag has become a swipe, and whether the gesture
 * only closes a menu. Only events not taken for a swipe or a close reach ListView.
 */
package com.yq.mmya.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * 可侧滑出菜单的 ListView。
 * <p>
 * Each row of the adapter is wrapped with the menu the SwipeMenuCreator builds for it, laid out
 * past the row's right edge. Dragging a row to the left slides the menu in (OnSwipeListener gets
 * the start and end of the drag); let go past half the menu's width it stays open, else it closes.
 * A tap on a menu item calls OnMenuItemClickListener with the row position and the item index, and
 * closes the menu unless the listener returns true. A touch on another row closes an open menu.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	/**
	 * Horizontal travel in pixels a drag must exceed before it can become a swipe.
	 */
	private final int touchSlop;
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private OnSwipeListener onSwipeListener;
	/**
	 * Row under the finger at ACTION_DOWN; null over empty space or over a child that is not a
	 * MenuRow.
	 */
	private MenuRow touchRow;
	/**
	 * Row left open by the last swipe; cleared when that row closes or its view is recycled.
	 */
	private MenuRow openRow;
	private boolean swiping;
	/**
	 * Set from a DOWN that closed another row's menu until that gesture's UP or CANCEL, so all of
	 * its moves and its release are swallowed.
	 */
	private boolean closingTouch;
	private float downX, downY;
	/**
	 * The row's scroll at DOWN, so dragging an already open row starts from the menu width instead
	 * of 0.
	 */
	private int startOffset;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		onMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		onSwipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// ListView then holds the wrapper, so getAdapter returns the MenuAdapter and the caller's
		// adapter is reached through getWrappedAdapter.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int position = pointToPosition((int) downX, (int) downY);
			// pointToPosition gives an adapter position; subtracting the first visible position
			// turns it into a child index.
			View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			touchRow = child instanceof MenuRow ? (MenuRow) child : null;
			if (openRow != null && openRow != touchRow) {
				// A touch anywhere else only closes the open menu.
				openRow.setOffset(0);
				openRow = null;
				closingTouch = true;
				// Returning true keeps this DOWN from ListView, so the closing touch starts no
				// press, click or scroll.
				return true;
			}
			startOffset = touchRow == null ? 0 : touchRow.getScrollX();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (closingTouch) {
				return true;
			}
			float dx = ev.getX() - downX;
			// Example with slop 16: dx -20 and dy 8 starts a swipe, while dx -20 and dy 30 leaves
			// the drag to the list's scrolling.
			if (!swiping && touchRow != null && touchRow.menuWidth() > 0 && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				if (onSwipeListener != null) {
					onSwipeListener.onSwipeStart(touchRow.position);
				}
				// The list must not also scroll or press the row, nor its parent (the messages pager) take the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) {
				// A leftward drag gives a negative dx, so the offset grows; with startOffset 0 and
				// dx -50 the row scrolls 50 px, clamped by setOffset.
				touchRow.setOffset((int) (startOffset - dx));
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (closingTouch) {
				closingTouch = false;
				return true;
			}
			if (swiping) {
				swiping = false;
				// With a 200 px menu, a release at scroll 101 snaps open to 200 and one at 100
				// closes to 0.
				boolean open = touchRow.getScrollX() > touchRow.menuWidth() / 2;
				touchRow.setOffset(open ? touchRow.menuWidth() : 0);
				openRow = open ? touchRow : null;
				if (onSwipeListener != null) {
					onSwipeListener.onSwipeEnd(touchRow.position);
				}
				return true;
			}
			break;
		}
		// The DOWN of a possible swipe also passes here, so taps and scrolling still work until
		// the swipe is recognised.
		return super.dispatchTouchEvent(ev);
	}

	/** A row: the adapter's view, with the menu to its right, shown by scrolling the row left. */
	private class MenuRow extends ViewGroup {
		final SwipeMenu menu;
		final LinearLayout menuView;
		View content;
		/**
		 * Updated on every recycle, so click and swipe callbacks report the row's current adapter
		 * position.
		 */
		int position;

		MenuRow(Context context, View content, int position) {
			super(context);
			this.content = content;
			this.position = position;
			menu = new SwipeMenu(context);
			// With no creator the menu stays empty, menuWidth is 0 and the row never starts a
			// swipe.
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				ImageView itemView = new ImageView(context);
				itemView.setBackgroundDrawable(item.getBackground());
				itemView.setImageDrawable(item.getIcon());
				itemView.setScaleType(ImageView.ScaleType.CENTER);
				final int index = i;
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean keepOpen = onMenuItemClickListener != null
								&& onMenuItemClickListener.onMenuItemClick(MenuRow.this.position, menu, index);
						if (!keepOpen) {
							setOffset(0);
							// Cleared only when it points at this row, so another row's open state
							// is left alone.
							if (openRow == MenuRow.this) {
								openRow = null;
							}
						}
					}
				});
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.CENTER_VERTICAL;
				menuView.addView(itemView, lp);
			}
			addView(content);
			addView(menuView);
		}

		void setContent(View newContent) {
			// Adapters may hand back the view they were given; only a different view replaces the
			// old one, put back at index 0 so the menu stays the later child.
			if (newContent != content) {
				removeView(content);
				content = newContent;
				addView(content, 0);
			}
		}

		int menuWidth() {
			// A measured value, so it is 0 before the first measure pass.
			return menuView.getMeasuredWidth();
		}

		void setOffset(int offset) {
			// Clamped to 0..menuWidth: with a 200 px menu, 250 scrolls to 200 and -30 to 0.
			scrollTo(Math.max(0, Math.min(menuWidth(), offset)), 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			// The content gets exactly the row's width and the height its layout params ask for,
			// or wrap_content when it has none.
			content.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
			int height = content.getMeasuredHeight();
			// The menu takes its items' natural total width and exactly the content's height, so
			// menu and content are always the same height.
			menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			content.layout(0, 0, width, content.getMeasuredHeight());
			// Past the right edge the menu stays off screen until the row scrolls left by up to
			// its width.
			menuView.layout(width, 0, width + menuView.getMeasuredWidth(), content.getMeasuredHeight());
		}
	}

	private class MenuAdapter implements WrapperListAdapter {
		final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its menu and its listeners; only its content, position and
			// offset are refreshed, and it is always shown closed.
			if (convertView instanceof MenuRow) {
				MenuRow row = (MenuRow) convertView;
				row.setContent(adapter.getView(position, row.content, parent));
				row.position = position;
				row.setOffset(0);
				// The recycled row now shows another item, so it must stop counting as the open
				// row.
				if (openRow == row) {
					openRow = null;
				}
				return row;
			}
			// The caller's adapter never receives a MenuRow as convertView: it gets null for a new
			// row and its own earlier content view for a recycled one.
			return new MenuRow(getContext(), adapter.getView(position, null, parent), position);
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// Types pass through unchanged, so ListView hands a MenuRow back only for rows of the
			// same type and its content view stays a matching one.
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers attach to the caller's adapter, so its change notifications refresh this
			// list directly.
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
