package com.yq.mmya.activity.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以添加头部 View 的 GridView：每个头部独占一整行，排在数据之前。
 * <p>
 * The adapter given to setAdapter is wrapped: each header takes the first cell of its own row
 * (its box is measured as wide as the grid) and the other cells of that row are empty, so data
 * item n sits at grid position headers * columns + n.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	/** AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER: kept out of the recycler, as ListView does for its headers. */
	private static final int HEADER_VIEW_TYPE = -2;

	/**
	 * The box for header i is returned at position i * columns.
	 */
	private final List<HeaderBox> headers = new ArrayList<HeaderBox>();
	private HeaderAdapter headerAdapter;

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		HeaderBox box = new HeaderBox(getContext());
		box.addView(view);
		headers.add(box);
		// A header added after setAdapter notifies the grid's observers so the data positions
		// shift.
		if (headerAdapter != null) {
			headerAdapter.notifyChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// With a null adapter only the header list is kept. The headers appear once an adapter is
		// set.
		headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(headerAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The header rows are as many cells as there are columns, which is known only now.
		if (headerAdapter != null && headerAdapter.columns != Math.max(1, getNumColumns())) {
			headerAdapter.columns = Math.max(1, getNumColumns());
			headerAdapter.notifyChanged();
		}
	}

	/** Holds one header; as wide as the grid, whatever cell width the grid asks for. */
	private class HeaderBox extends FrameLayout {
		HeaderBox(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Grid width minus padding. Before the grid has a measured width, it falls back to the
			// width the cell spec offers.
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			if (width <= 0) {
				width = MeasureSpec.getSize(widthMeasureSpec);
			}
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/** An empty cell beside a header, as high as it (the grid takes a row's height from its last cell). */
	private static class Filler extends View {
		final HeaderBox box;

		Filler(Context context, HeaderBox box) {
			super(context);
			this.box = box;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes the header's measured height so the row stays as high as the header, whichever
			// cell the grid measures last.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), box.getMeasuredHeight());
		}
	}

	private class HeaderAdapter implements WrapperListAdapter {
		final ListAdapter adapter;
		final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();
		int columns = Math.max(1, getNumColumns());

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		void notifyChanged() {
			for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
				observer.onChanged();
			}
		}

		private int headerCells() {
			return headers.size() * columns;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public int getCount() {
			return headerCells() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCells() ? null : adapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < headerCells()) {
				// For example, with 2 headers and 3 columns, positions 0–5 are header cells. 0 and
				// 3 are the boxes, 1, 2, 4 and 5 are fillers, and data item 0 is at 6.
				HeaderBox box = headers.get(position / columns);
				if (position % columns == 0) {
					return box;
				}
				// A recycled filler is reused only for the same header, because its height follows
				// that box.
				return convertView instanceof Filler && ((Filler) convertView).box == box ? convertView : new Filler(getContext(), box);
			}
			return adapter.getView(position - headerCells(), convertView, parent);
		}

		@Override
		public int getItemViewType(int position) {
			if (position < headerCells()) {
				// Fillers use the wrapped adapter's type count as their type, one past its last
				// type, so they never mix with data views in the recycler.
				return position % columns == 0 ? HEADER_VIEW_TYPE : adapter.getViewTypeCount();
			}
			return adapter.getItemViewType(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			// The extra type is the fillers'. The header boxes use HEADER_VIEW_TYPE, which is not
			// counted.
			return adapter.getViewTypeCount() + 1;
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return headers.isEmpty() && adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCells() && adapter.isEnabled(position - headerCells());
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers are also kept here so notifyChanged can reach them when only the headers
			// or column count change. notifyChanged walks a copy of the list.
			observers.add(observer);
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observers.remove(observer);
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
