package com.yq.mmya.activity.widget.pullrefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 下拉刷新、上拉加载更多的列表。
 * <p>
 * Pull-to-refresh comes from ZrcAbsListView. Load-more: while it is on (startLoadMore) the
 * SimpleFooter row shows under the last row; when that row comes into view and the list holds
 * data, the load-more OnStartListener is called once, until setLoadMoreSuccess (ready for the
 * next page) or stopLoadMore (no more pages; the footer goes away).
 */
public class ZrcListView extends ZrcAbsListView {

	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}

	private SimpleFooter footer;
	private OnStartListener loadMoreStartListener;
	private boolean loadMoreOn;
	private boolean loadingMore;

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts only the private row; headers the caller added still count as
				// positions.
				listener.onItemClick(ZrcListView.this, view, toCallerPosition(position), id);
			}
		});
	}

	public void setFootable(SimpleFooter footer) {
		if (this.footer != null) {
			// Only one footer at a time: the old one is taken out before the new one goes in.
			removeFooterView(this.footer);
		}
		this.footer = footer;
		addFooterView(footer, null, false);
		// A new footer starts in the current load-more state.
		footer.setShown(loadMoreOn);
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		loadMoreStartListener = listener;
	}

	/** Turns load-more on: the footer shows and reaching it asks for the next page. */
	public void startLoadMore() {
		loadMoreOn = true;
		if (footer != null) {
			footer.setShown(true);
		}
	}

	/** Turns load-more off (no more pages, or the last page failed). */
	public void stopLoadMore() {
		loadMoreOn = false;
		// Also clears loadingMore so a later startLoadMore can ask for a page again.
		loadingMore = false;
		if (footer != null) {
			footer.setShown(false);
		}
	}

	/** The requested page has arrived; reaching the footer again asks for the next one. */
	public void setLoadMoreSuccess() {
		// Does not ask by itself; the next scroll or layout callback does, if the footer is still
		// in view.
		loadingMore = false;
	}

	@Override
	protected void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// No load-more while a refresh runs or while a page is still awaited.
		if (!loadMoreOn || loadingMore || isRefreshing() || footer == null || loadMoreStartListener == null) {
			return;
		}
		ListAdapter adapter = getAdapter();
		// Data rows only: the list adapter counts every header and footer too, e.g. 20 data rows
		// plus the private row and the footer give 22, so rows is 20.
		int rows = adapter == null ? 0 : adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
		// The footer is the last row: it is in view once the visible rows reach the end.
		if (rows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Set before posting, so further scroll callbacks before the post runs do not ask
			// twice.
			loadingMore = true;
			// Not from inside layout: the listener may start a request that changes the data.
			post(new Runnable() {
				@Override
				public void run() {
					// Checked again because stopLoadMore may have run before the post.
					if (loadingMore && loadMoreOn && loadMoreStartListener != null) {
						loadMoreStartListener.onStart();
					}
				}
			});
		}
	}
}
