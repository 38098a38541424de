/*
 * Shows two paged lists of related users, a followed list and a fans list, as the two pages of a
 * ViewPager whose ScrollTabView indicator and text labels track the selected page. Each list pages
 * backwards by a time cursor: getFriendList starts a GetUserFriendsRunnable on ThreadUtil with
 * that list's cursor and a GetUserFriendsHandler bound to the calling thread's looper. initData
 * then replaces or appends rows and moves the cursor to the last row's time. Request type 2 means
 * refresh and 3 means load more; data type 9 selects the followed list and 10 the fans list.
 * Tapping a row returns that user's Uid and Nick as the activity result.
 */
package com.yq.mmya.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleFooter;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleHeader;
import com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView;
import com.yq.mmya.adapter.FriendsListAdapter;
import com.yq.mmya.adapter.ViewPagerAdapter;
import com.yq.mmya.dao.domain.RelationUserWrap;
import com.yq.mmya.handler.GetUserFriendsHandler;
import com.yq.mmya.runnable.GetUserFriendsRunnable;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.view.ScrollTabView;

import java.util.ArrayList;
import java.util.List;

public class FriendListActivity extends SwipeBackActivity implements View.OnClickListener {

	private ScrollTabView mScrollTabView;
	private ViewPager mViewPager;
	private ArrayList<View> list = new ArrayList<View>();
	private ZrcListView mAttenListView;
	private ZrcListView mFansListView;
	private TextView text_atten;
	private TextView text_fans;
	private TextView title_name;
	private TextView back;
	private List<RelationUserWrap> fansList = new ArrayList<RelationUserWrap>();
	private List<RelationUserWrap> attenList = new ArrayList<RelationUserWrap>();
	/**
	 * Paging cursors for the followed and fans lists; Long.MAX_VALUE means start from the newest
	 * entry, and initData replaces each with the time of the last row loaded.
	 */
	private long lastAttenTime = Long.MAX_VALUE;
	private long lastFansTime = Long.MAX_VALUE;
	/**
	 * Page last selected by swiping; tab-label taps set index instead, and remarkSuccess reads
	 * only index.
	 */
	private int PageIndex = 1;
	private FriendsListAdapter atten_Adapter;
	private FriendsListAdapter fans_Adapter;
	public static final int REMARK_SUCCESS = 100;

	public static final int TYPE_MAIN = 0;
	public static final int TYPE_OTHER = 1;
	private int type = TYPE_MAIN;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REMARK_SUCCESS: {

			}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_user_friend);

		// Callers that pass no Type extra get TYPE_MAIN, which hides the whole title bar;
		// TYPE_OTHER keeps it and adds a back button handled in onClick.
		type = getIntent().getIntExtra("Type", TYPE_MAIN);
		if (type == TYPE_MAIN) {
			findViewById(R.id.title).setVisibility(View.GONE);
		} else if (type == TYPE_OTHER) {
			title_name = (TextView) findViewById(R.id.title_name);
			title_name.setText("我的好友");
			back = (TextView) findViewById(R.id.back);
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(this);
		}

		// initView must run before the first load, because initData writes into the list views and
		// adapters it creates.
		initView();
		showProgressDialog(mBaseContext);
		// Only the followed list is loaded at start; the fans list waits until its page is
		// selected or its label is tapped.
		getFriendList(2, 9);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		findViewById(R.id.title_divider).setVisibility(View.GONE);
		text_atten = (TextView) findViewById(R.id.text_atten);
		text_fans = (TextView) findViewById(R.id.text_fans);
		mScrollTabView = (ScrollTabView) findViewById(R.id.friend_top_st);
		mViewPager = (ViewPager) findViewById(R.id.friend_main_vp);
		LayoutInflater mInflater = LayoutInflater.from(this);

		View view_atten = mInflater.inflate(R.layout.friend_atten, null);
		mAttenListView = (ZrcListView) view_atten.findViewById(R.id.list_atten_gv);
		// initData changes attenList in place and then notifies this adapter, so rows are never
		// handed over as a new list.
		atten_Adapter = new FriendsListAdapter(FriendListActivity.this, attenList, F.user.getUid());
		mAttenListView.setAdapter(atten_Adapter);
		mAttenListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Pull-to-refresh resets the cursor so the request starts again from the newest
				// entry, and initData clears the list before adding.
				lastAttenTime = Long.MAX_VALUE;
				getFriendList(2, 9);
			}
		});
		mAttenListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Load more keeps lastAttenTime, so the request continues after the last row
				// shown; e.g. if the last row's futime was 1500, 1500 is sent as the cursor.
				getFriendList(3, 9);
			}
		});
		SimpleHeader header_Atten = new SimpleHeader(this);
		header_Atten.setTextColor(0xff919191);
		header_Atten.setCircleColor(getResources().getColor(R.color.refresh_color));
		mAttenListView.setHeadable(header_Atten);

		SimpleFooter footer_Atten = new SimpleFooter(this);
		footer_Atten.setCircleColor(getResources().getColor(R.color.refresh_color));
		mAttenListView.setFootable(footer_Atten);
		// Load more is on from the start; initData turns it off after an empty page and back on
		// after a non-empty one.
		mAttenListView.startLoadMore();

		View view_fans = mInflater.inflate(R.layout.friend_fans, null);
		mFansListView = (ZrcListView) view_fans.findViewById(R.id.list_fans_gv);
		fans_Adapter = new FriendsListAdapter(FriendListActivity.this, fansList, F.user.getUid());
		mFansListView.setAdapter(fans_Adapter);
		// Same refresh and load-more scheme as the followed list, using lastFansTime and data type
		// 10.
		mFansListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				lastFansTime = Long.MAX_VALUE;
				getFriendList(2, 10);
			}
		});
		mFansListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getFriendList(3, 10);
			}
		});
		SimpleHeader header_Fans = new SimpleHeader(this);
		header_Fans.setTextColor(0xff919191);
		header_Fans.setCircleColor(getResources().getColor(R.color.refresh_color));
		mFansListView.setHeadable(header_Fans);

		SimpleFooter footer_Fans = new SimpleFooter(this);
		footer_Fans.setCircleColor(getResources().getColor(R.color.refresh_color));
		mFansListView.setFootable(footer_Fans);
		mFansListView.startLoadMore();

		mAttenListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				// The result is put on the intent that launched this activity, so any extras the
				// caller sent come back along with Uid and Nick.
				Intent back_Intent = getIntent();
				back_Intent.putExtra("Uid", attenList.get(position).getUser().getUid());
				back_Intent.putExtra("Nick", attenList.get(position).getUser().getNick());
				setResult(Activity.RESULT_OK, back_Intent);
				finish();
			}
		});
		mFansListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				Intent back_Intent = getIntent();
				back_Intent.putExtra("Uid", fansList.get(position).getUser().getUid());
				back_Intent.putExtra("Nick", fansList.get(position).getUser().getNick());
				setResult(Activity.RESULT_OK, back_Intent);
				finish();
			}
		});
		// Page order in list is followed then fans, matching the indexes 0 and 1 used by
		// onPageSelected and setScrollText.
		list.add(view_atten);
		list.add(view_fans);

		// Page 0 is selected before the page listener is attached, so this initial selection
		// triggers no extra load.
		mViewPager.setAdapter(new ViewPagerAdapter(list));
		mViewPager.setCurrentItem(0);
		mScrollTabView.setCurrentNum(0);
		mScrollTabView.setTabNum(2);
		mScrollTabView.setSelectedColor(getResources().getColor(R.color.text_dark), getResources().getColor(R.color.text_dark));
		text_atten.setOnClickListener(this);
		text_fans.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Passes the page and swipe fraction so the indicator follows the finger during a
				// drag.
				mScrollTabView.setOffset(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
				// A page is loaded on selection only while it has no rows; a page already holding
				// data is not refreshed.
				PageIndex = position;
				setScrollText(PageIndex);

				switch (PageIndex) {
				case 0:
					if (attenList.size() == 0) {
						showProgressDialog(mBaseContext);
						getFriendList(2, 9);
					}
					break;
				case 1:
					if (fansList.size() == 0) {
						showProgressDialog(mBaseContext);
						getFriendList(2, 10);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 获取列表填充数据
	 * 
	 * @param mDatas
	 * @param requestType 2 refresh, 3 load more
	 * @param dataType 9 followed list, 10 fans list
	 */
	public void initData(List<RelationUserWrap> mDatas, int requestType, int dataType) {
		// Ends the refresh or load-more state of both lists before looking at the data; a null
		// mDatas then changes nothing else.
		refreshComplete(requestType);
		if (mDatas != null) {
			// An empty page shows a toast and stops load more for that list, but leaves existing
			// rows and the cursor as they were, even for a refresh.
			if (mDatas.size() == 0) {
				Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
				switch (dataType) {
				case 9:
					mAttenListView.stopLoadMore();
					break;
				case 10:
					mFansListView.stopLoadMore();
					break;

				default:
					break;
				}
			} else {
				switch (dataType) {
				case 9:
					mAttenListView.startLoadMore();
					break;
				case 10:
					mFansListView.startLoadMore();
					break;

				default:
					break;
				}

				switch (dataType) {
				case 9:
					// A refresh replaces the rows; a load more appends to them.
					if (requestType == 2) {
						attenList.clear();
					}
					attenList.addAll(mDatas);
					atten_Adapter.notifyDataSetChanged();
					// The followed list's cursor comes from the relation's futime, while the fans
					// list uses fedutime; the list is non-empty here because mDatas was.
					lastAttenTime = attenList.get(attenList.size() - 1).getRelation().getFutime();
					break;
				case 10:
					if (requestType == 2) {
						fansList.clear();
					}
					fansList.addAll(mDatas);
					fans_Adapter.notifyDataSetChanged();
					lastFansTime = fansList.get(fansList.size() - 1).getRelation().getFedutime();
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * 获取我的好友
	 * 
	 * @param requestType
	 */
	private void getFriendList(int requestType, int dataType) {
		// Sends the current user's uid and skey, the same uid again, a count of 10, the chosen
		// list's cursor and a flag that is true for the followed list. Looper.myLooper() ties the
		// reply to the caller's thread; every caller here runs on the main thread.
		ThreadUtil.execute(new GetUserFriendsRunnable(F.user.getUid(), F.user.getSkey(), F.user.getUid(), 10, (9 == dataType) ? lastAttenTime : lastFansTime, 9 == dataType, new GetUserFriendsHandler(Looper
				.myLooper(), this, requestType, dataType)));
	}

	/**
	 * Clears the state of both lists together, since the request type alone does not say which
	 * list finished.
	 */
	public void refreshComplete(int requestType) {
		if (requestType == 2) {
			mAttenListView.setRefreshSuccess("加载成功");
			mFansListView.setRefreshSuccess("加载成功");
		} else if (requestType == 3) {
			mAttenListView.setLoadMoreSuccess();
			mFansListView.setLoadMoreSuccess();
		}
	}

	/**
	 * On a failed refresh both lists show the failure text; on a failed load more both stop
	 * loading more, which comes back only after initData receives a non-empty page.
	 */
	public void refreshFail(int requestType) {
		if (requestType == 2) {
			mAttenListView.setRefreshFail("加载失败");
			mFansListView.setRefreshFail("加载失败");
		} else if (requestType == 3) {
			mAttenListView.stopLoadMore();
			mFansListView.stopLoadMore();
		}
	}

	@Override
	public void receiveMessage(Object object) {
	}

	@Override
	public void onClick(View v) {
		// The back button returns RESULT_OK with no user data, unlike a row tap.
		switch (v.getId()) {
		case R.id.back:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.text_atten:
			// index records the tab chosen by a label tap for remarkSuccess; unlike onPageSelected
			// this path loads without showing a progress dialog.
			index = 0;
			setScrollText(0);
			if (attenList.size() == 0) {
				getFriendList(2, 9);
			}
			break;
		case R.id.text_fans:
			index = 1;
			setScrollText(1);
			if (fansList.size() == 0) {
				getFriendList(2, 10);
			}
			break;
		}
	}

	int index = 0;

	private void setScrollText(int index) {
		// The chosen label gets text_dark and the other text_light; setCurrentItem then moves the
		// pager, which fires onPageSelected when the page changes.
		text_atten.setTextColor(index == 0 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color.text_light));
		text_fans.setTextColor(index == 1 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color.text_light));
		mViewPager.setCurrentItem(index);
	}

	/**
	 * Resets both cursors but reloads only the followed list from the newest entry.
	 */
	public void ActionAttenSuccess() {
		lastAttenTime = Long.MAX_VALUE;
		lastFansTime = Long.MAX_VALUE;
		getFriendList(2, 9);
	}

	/**
	 * Reloads from the newest entry the list of the last tapped tab label; index starts at 0, the
	 * followed list.
	 */
	public void remarkSuccess() {
		switch (index) {
		case 0:
			lastAttenTime = Long.MAX_VALUE;
			getFriendList(2, 9);
			break;
		case 1:
			lastFansTime = Long.MAX_VALUE;
			getFriendList(2, 10);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key, like the back button, ends with RESULT_OK and no data and consumes the
		// event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_OK);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
