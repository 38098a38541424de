package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.PullToRefreshView;
import com.yq.mmya.activity.widget.PullToRefreshView.OnFooterRefreshListener;
import com.yq.mmya.activity.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.yq.mmya.adapter.ShopPropAdapter;
import com.yq.mmya.adapter.ViewPagerAdapter;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.prop.PropWrap;
import com.yq.mmya.net.task.ShopPropTask;
import com.yq.mmya.view.LineGridView;
import com.yq.mmya.view.ScrollTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 道具商城：“道具”页列出商城的道具，“我的道具”页列出自己持有的道具（剩余天数或个数）。
 * <p>Both pages come from ShopPropTask (/mall/props, tuid = me), told apart by kind (KIND_SHOP /
 * KIND_MINE) and handed back with their pageIndex. A page loads the first time it is shown;
 * pulling down reloads it (requestType 2), pulling up asks for the page after the last seq (3).
 * Tapping a prop on either page opens ShopPropBuyActivity for it, where it is bought (or renewed)
 * for oneself; coming back after a purchase reloads "my props".
 */
public class ShopPropActivity extends SwipeBackActivity implements OnClickListener, OnHeaderRefreshListener,
		OnFooterRefreshListener {

	/**
	 * Page indexes double as indexes into every per-page array below, so they must stay 0 and 1.
	 */
	public static final int PAGE_SHOP = 0, PAGE_MINE = 1;
	/** ShopPropTask kinds: the props on sale, and the props the user holds. */
	public static final int KIND_SHOP = 0, KIND_MINE = 1;
	private static final int PAGE_SIZE = 20;
	private static final int REQUEST_BUY = 105;

	private TextView title_name, back, text_gold, text_silver, btn_recharge, text_prop_shop, text_prop_mine;
	private ScrollTabView mScrollTabView;
	private ViewPager mViewPager;
	/**
	 * Per-page state, each indexed by PAGE_SHOP or PAGE_MINE.
	 */
	private final PullToRefreshView[] refreshViews = new PullToRefreshView[2];
	private final TextView[] noneViews = new TextView[2];
	private final ShopPropAdapter[] adapters = new ShopPropAdapter[2];
	private final ShopPropTask[] tasks = new ShopPropTask[2];
	@SuppressWarnings("unchecked")
	private final List<PropWrap>[] lists = new List[] { new ArrayList<PropWrap>(), new ArrayList<PropWrap>() };
	/** Paging cursors: the seq of the last prop of each page; Integer.MAX_VALUE asks for the first page. */
	private final int[] seqs = { Integer.MAX_VALUE, Integer.MAX_VALUE };
	private int pageIndex = PAGE_SHOP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_shop_prop);
		initView();
		// Only the shop page loads here; "my props" loads the first time it is selected.
		getData(PAGE_SHOP, 2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The balance is read from the cached user on every return, so it is current after
		// recharging or buying.
		setMoney();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("道具商城");
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		text_gold = (TextView) findViewById(R.id.text_gold);
		text_silver = (TextView) findViewById(R.id.text_silver);
		btn_recharge = (TextView) findViewById(R.id.btn_recharge);
		text_prop_shop = (TextView) findViewById(R.id.text_prop_shop);
		text_prop_mine = (TextView) findViewById(R.id.text_prop_mine);
		mScrollTabView = (ScrollTabView) findViewById(R.id.prop_top_st);
		mViewPager = (ViewPager) findViewById(R.id.prop_main_vp);
		back.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
		text_prop_shop.setOnClickListener(this);
		text_prop_mine.setOnClickListener(this);

		ArrayList<View> pages = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int page = PAGE_SHOP; page <= PAGE_MINE; page++) {
			View view = inflater.inflate(R.layout.pp_shop_prop_list, null);
			refreshViews[page] = (PullToRefreshView) view.findViewById(R.id.prop_refresh_view);
			refreshViews[page].setOnHeaderRefreshListener(this);
			refreshViews[page].setOnFooterRefreshListener(this);
			noneViews[page] = (TextView) view.findViewById(R.id.text_none);
			noneViews[page].setText(page == PAGE_SHOP ? "暂无道具" : "你还没有道具，去道具页看看吧");
			LineGridView grid = (LineGridView) view.findViewById(R.id.grid_prop);
			adapters[page] = new ShopPropAdapter(this, lists[page], page == PAGE_MINE);
			grid.setAdapter(adapters[page]);
			// Captured per page so a tap's position indexes the list of the grid it came from.
			final List<PropWrap> list = lists[page];
			grid.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					PropWrap wrap = list.get(position);
					TCAgent.onEvent(mBaseContext, "道具点击", "道具商城", null);
					Intent go_Intent = new Intent(mBaseContext, ShopPropBuyActivity.class);
					go_Intent.putExtra("Prop", wrap.getProp().getId());
					// ShopPropBuyActivity sets RESULT_OK after a purchase, which onActivityResult
					// uses to reload "my props".
					startActivityForResult(go_Intent, REQUEST_BUY);
				}
			});
			pages.add(view);
		}
		mViewPager.setAdapter(new ViewPagerAdapter(pages));
		mViewPager.setCurrentItem(PAGE_SHOP);
		mScrollTabView.setCurrentNum(PAGE_SHOP);
		mScrollTabView.setScalePersent(0.8f);
		mScrollTabView.setTabNum(2);
		mScrollTabView.setSelectedColor(getResources().getColor(R.color.text_dark),
				getResources().getColor(R.color.text_dark));
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setScrollText(position);
				// A page loads the first time it is shown; afterwards only a pull reloads it.
				if (lists[position].size() == 0) {
					// A page that came back empty is requested again each time it is selected.
					getData(position, 2);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Moves the tab indicator with the swipe; offset runs 0 to 1 between two pages.
				mScrollTabView.setOffset(position, positionOffset);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		setScrollText(PAGE_SHOP);
	}

	private void setScrollText(int index) {
		pageIndex = index;
		text_prop_shop.setTextColor(getResources().getColor(index == PAGE_SHOP ? R.color.text_dark : R.color.text_light));
		text_prop_mine.setTextColor(getResources().getColor(index == PAGE_MINE ? R.color.text_dark : R.color.text_light));
		// onPageSelected calls back into this method, so the pager is only moved when it shows
		// another page, which stops the two from calling each other forever.
		if (mViewPager.getCurrentItem() != index) {
			mViewPager.setCurrentItem(index);
		}
	}

	public void setMoney() {
		UserDao userDao = UserDao.getInstance(this);
		text_gold.setText(userDao.getUser().getGold() + "");
		text_silver.setText(userDao.getUser().getSilver() + "");
	}

	/** requestType 2 loads a page from its start, 3 the props after its last seq. */
	private void getData(int page, int requestType) {
		// Only a reload resets the cursor and shows the progress dialog; loading more keeps the
		// list and relies on the pull spinner.
		if (requestType == 2) {
			seqs[page] = Integer.MAX_VALUE;
			showProgressDialog(mBaseContext);
		}
		if (tasks[page] == null) {
			// One task per page: a task keeps the pageIndex of its last request.
			tasks[page] = new ShopPropTask(this);
		}
		// The page index travels with the request and comes back as initData's pageIndex.
		tasks[page].request(F.user.getUid(), seqs[page], PAGE_SIZE, page == PAGE_MINE ? KIND_MINE : KIND_SHOP,
				requestType, page);
	}

	/** Called by ShopPropTask with a page of props for the page pageIndex. */
	public void initData(List<PropWrap> props, int requestType, int pageIndex) {
		refreshComplete(pageIndex);
		List<PropWrap> list = lists[pageIndex];
		if (requestType == 2) {
			// A reload replaces the list; a load-more (3) appends to it.
			list.clear();
		}
		if (props == null || props.size() == 0) {
			if (requestType == 3) {
				Toast.makeText(mBaseContext, "没有更多了", Toast.LENGTH_SHORT).show();
			}
		} else {
			list.addAll(props);
			// The next load-more starts after the last prop held, e.g. a last seq of 57 asks for
			// props after 57.
			seqs[pageIndex] = list.get(list.size() - 1).getProp().getSeq();
		}
		// A short page is the last one: pulling up is turned off until the next reload.
		refreshViews[pageIndex].setEnablePullLoadMoreDataStatus(props != null && props.size() >= PAGE_SIZE);
		noneViews[pageIndex].setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
		adapters[pageIndex].notifyDataSetChanged();
	}

	/** Called by ShopPropTask when a request failed (it has shown the message). */
	public void refreshFail(int requestType) {
		refreshComplete(PAGE_SHOP);
		refreshComplete(PAGE_MINE);
	}

	private void refreshComplete(int page) {
		dismissProgressDialog();
		refreshViews[page].onHeaderRefreshComplete();
		refreshViews[page].onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Any view other than the "mine" list counts as the shop page.
		getData(view == refreshViews[PAGE_MINE] ? PAGE_MINE : PAGE_SHOP, 2);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		getData(view == refreshViews[PAGE_MINE] ? PAGE_MINE : PAGE_SHOP, 3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_recharge:
			TCAgent.onEvent(mBaseContext, "进入充值界面", "道具商城", null);
			startActivity(new Intent(mBaseContext, RechargeActivity.class));
			break;
		case R.id.text_prop_shop:
			setScrollText(PAGE_SHOP);
			break;
		case R.id.text_prop_mine:
			setScrollText(PAGE_MINE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A prop was bought: what the user holds has changed. The balance is read again in
		// onResume.
		if (requestCode == REQUEST_BUY && resultCode == RESULT_OK) {
			if (pageIndex == PAGE_MINE) {
				getData(PAGE_MINE, 2);
			} else {
				// Clearing makes onPageSelected reload "my props" the next time that page is
				// shown.
				lists[PAGE_MINE].clear();
				adapters[PAGE_MINE].notifyDataSetChanged();
			}
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
