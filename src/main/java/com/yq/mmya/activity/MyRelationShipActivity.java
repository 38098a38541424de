/*
 * Fetches and shows two paged lists in a ViewPager: page 0 holds the people the user follows and
 * page 1 holds the user's fans. Every fetch is tagged with one of four request types. getList
 * starts the background work with a FriendListHandler that carries that type. The handler's answer
 * reaches initFriendData or refreshFail, which use the same type to pick the list view, the
 * backing list, the adapter and the cursor field, and to choose between replacing and appending
 * rows. The follow list loads in onCreate. The fan list loads only when its page is selected while
 * it is still empty.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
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
import com.yq.mmya.handler.FriendListHandler;
import com.yq.mmya.runnable.FriendListRunnable;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.SnsServer;
import com.yq.mmya.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息标签里的“好友”页（TabMessageActivity 的第二页）：两个列表，我关注的人（FriendListRunnable →
 * /sns/follow/friends，游标 relation.futime）和我的粉丝（SnsServer.friends isFollow=false，游标
 * relation.fedutime），都经 FriendListHandler 回到 initFriendData / refreshFail。
 * 行里可关注/取消关注（FriendsListAdapter），成功后两个列表都重新拉取。点一行打开主页；“找人”打开搜索。
 */
public class MyRelationShipActivity extends BaseActivity implements View.OnClickListener {

	/** requestType：关注列表刷新/加载更多，粉丝列表刷新/加载更多 */
	public static final int ATTEN_REFRESH = 2;
	public static final int ATTEN_MORE = 3;
	public static final int FANS_REFRESH = 4;
	public static final int FANS_MORE = 5;
	/**
	 * Page size sent with every request; in initFriendData a page shorter than this is taken as
	 * the end of that list.
	 */
	private static final int PAGE_SIZE = 20;

	private TextView text_atten, text_fans, btn_search;
	private ViewPager relation_view_pager;
	private ZrcListView list_atten, list_fans;
	private FriendsListAdapter attenAdapter, fansAdapter;
	private List<RelationUserWrap> attenList = new ArrayList<RelationUserWrap>();
	private List<RelationUserWrap> fansList = new ArrayList<RelationUserWrap>();
	/**
	 * Cursor for the next follow-list page, set to the futime of the last loaded row;
	 * Long.MAX_VALUE means start from the newest, and refresh requests send that value whatever
	 * this field holds.
	 */
	private long attenTime = Long.MAX_VALUE;
	/**
	 * Cursor for the next fans page, set to the fedutime of the last loaded fan row, with the same
	 * Long.MAX_VALUE start.
	 */
	private long fansTime = Long.MAX_VALUE;
	/**
	 * Selected page, 0 for follows and 1 for fans, updated only through setIndex.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_my_relationship);
		initView();
		// Only the follow list is fetched at start; the fan list waits until its page is first
		// shown.
		getList(ATTEN_REFRESH);
	}

	/**
	 * Views are added to the pager in the order follows then fans, and setIndex, onClick and the
	 * page listener all rely on that 0/1 order.
	 */
	private void initView() {
		text_atten = (TextView) findViewById(R.id.text_atten);
		text_fans = (TextView) findViewById(R.id.text_fans);
		btn_search = (TextView) findViewById(R.id.btn_search);
		relation_view_pager = (ViewPager) findViewById(R.id.relation_view_pager);
		LayoutInflater inflater = LayoutInflater.from(this);

		View view_atten = inflater.inflate(R.layout.friend_atten, null);
		list_atten = (ZrcListView) view_atten.findViewById(R.id.list_atten_gv);
		// The adapter shares attenList itself, so initFriendData updates rows by clearing or
		// adding to that list and then calling notifyDataSetChanged.
		attenAdapter = new FriendsListAdapter(this, attenList, F.user.getUid());
		setUpList(list_atten, attenAdapter, attenList, ATTEN_REFRESH, ATTEN_MORE);

		View view_fans = inflater.inflate(R.layout.friend_fans, null);
		list_fans = (ZrcListView) view_fans.findViewById(R.id.list_fans_gv);
		fansAdapter = new FriendsListAdapter(this, fansList, F.user.getUid());
		setUpList(list_fans, fansAdapter, fansList, FANS_REFRESH, FANS_MORE);

		List<View> views = new ArrayList<View>();
		views.add(view_atten);
		views.add(view_fans);
		relation_view_pager.setAdapter(new ViewPagerAdapter(views));
		relation_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setIndex(position);
				// Lazy first load: a fans page that already has rows is not refetched by swiping,
				// but if the first fetch came back empty every visit to page 1 fetches again.
				if (position == 1 && fansList.isEmpty()) {
					getList(FANS_REFRESH);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		text_atten.setOnClickListener(this);
		text_fans.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		// Called after the listeners are attached, so the tab colours start out matching page 0.
		setIndex(0);
	}

	/**
	 * Shared setup for both lists. The listeners capture refreshType and moreType, so a pull on
	 * either list only requests that list. data is the same list the adapter shows, so a tapped
	 * position maps to the right row.
	 */
	private void setUpList(ZrcListView listView, FriendsListAdapter adapter, final List<RelationUserWrap> data,
			final int refreshType, final int moreType) {
		listView.setAdapter(adapter);
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff919191);
		header.setCircleColor(getResources().getColor(R.color.refresh_color));
		listView.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.refresh_color));
		listView.setFootable(footer);
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getList(refreshType);
			}
		});
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getList(moreType);
			}
		});
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				Intent intent = new Intent(mBaseContext, OthersPersonalInfoActivity.class);
				intent.putExtra("From", 106);
				// Opens the tapped user's profile with that row's uid; "From" is passed as 106
				// unchanged.
				intent.putExtra("Uid", data.get(position).getUser().getUid());
				startActivity(intent);
			}
		});
	}

	/**
	 * Reached both from tab clicks and from the pager's own page change. The getCurrentItem check
	 * avoids re-setting the page the pager already shows. Example: swiping to page 1 fires
	 * setIndex(1), which darkens the fans tab and skips setCurrentItem.
	 */
	private void setIndex(int index) {
		this.index = index;
		text_atten.setTextColor(getResources().getColor(index == 0 ? R.color.text_dark : R.color.text_light));
		text_fans.setTextColor(getResources().getColor(index == 1 ? R.color.text_dark : R.color.text_light));
		if (relation_view_pager.getCurrentItem() != index) {
			relation_view_pager.setCurrentItem(index);
		}
	}

	/** 按 requestType 拉一页关注或粉丝；刷新从最新开始 */
	private void getList(final int requestType) {
		// A new handler per request, holding requestType, lets overlapping requests such as the
		// two in ActionAttenSuccess each be routed to the right list.
		final Handler handler = new FriendListHandler(requestType, this);
		switch (requestType) {
		case ATTEN_REFRESH:
		case ATTEN_MORE:
			// The follow list goes through FriendListRunnable with the page size, the cursor and 0
			// as its third argument.
			ThreadUtil.execute(new FriendListRunnable(PAGE_SIZE,
					requestType == ATTEN_REFRESH ? Long.MAX_VALUE : attenTime, 0, handler));
			break;
		case FANS_REFRESH:
		case FANS_MORE:
			// The cursor is read on the main thread before the task starts, so a later change to
			// fansTime does not affect this request.
			final long time = requestType == FANS_REFRESH ? Long.MAX_VALUE : fansTime;
			ThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					// The viewer's own uid is both the caller and the listed user, so this is the
					// viewer's own fan list.
					PPResultDo aprd = SnsServer.getInstance().friends(F.user.getUid(), F.user.getSkey(),
							F.user.getUid(), PAGE_SIZE, time, false);
					// what 0 signals success and -1 failure; the full result rides in the bundle
					// under "key_result" for FriendListHandler to read.
					Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("key_result", aprd);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			});
			break;
		default:
			break;
		}
	}

	/** 一页关注或粉丝：刷新替换、加载更多接在后面；不足一页时不再加载更多 */
	public void initFriendData(List<RelationUserWrap> list, int requestType) {
		// A null page counts as empty, so a refresh still clears the rows and a load-more still
		// ends.
		if (list == null) {
			list = new ArrayList<RelationUserWrap>();
		}
		boolean atten = requestType == ATTEN_REFRESH || requestType == ATTEN_MORE;
		boolean refresh = requestType == ATTEN_REFRESH || requestType == FANS_REFRESH;
		ZrcListView listView = atten ? list_atten : list_fans;
		List<RelationUserWrap> data = atten ? attenList : fansList;
		// A refresh replaces the rows; a load-more keeps them and appends, and an empty more-page
		// also shows a toast.
		if (refresh) {
			listView.setRefreshSuccess("加载成功");
			data.clear();
		} else {
			listView.setLoadMoreSuccess();
			if (list.isEmpty()) {
				Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
			}
		}
		data.addAll(list);
		(atten ? attenAdapter : fansAdapter).notifyDataSetChanged();
		// The cursor moves to the last row's time and is left unchanged when there are no rows or
		// the last row has no relation. Example: if the last follow row has futime 1000, the next
		// ATTEN_MORE sends 1000 as its cursor.
		if (!data.isEmpty() && data.get(data.size() - 1).getRelation() != null) {
			if (atten) {
				attenTime = data.get(data.size() - 1).getRelation().getFutime();
			} else {
				fansTime = data.get(data.size() - 1).getRelation().getFedutime();
			}
		}
		// Example: a full page of 20 keeps load-more enabled, while 7 rows or an empty page turns
		// it off.
		if (list.size() < PAGE_SIZE) {
			listView.stopLoadMore();
		} else {
			listView.startLoadMore();
		}
	}

	/**
	 * Failure counterpart of initFriendData: a failed refresh shows the failure text in the
	 * header, and a failed load-more just stops the footer, leaving the rows and cursor as they
	 * were.
	 */
	public void refreshFail(int requestType) {
		ZrcListView listView = requestType == ATTEN_REFRESH || requestType == ATTEN_MORE ? list_atten : list_fans;
		if (requestType == ATTEN_REFRESH || requestType == FANS_REFRESH) {
			listView.setRefreshFail("加载失败");
		} else {
			listView.stopLoadMore();
		}
	}

	/** 关注/取消关注成功：两个列表都从最新重新拉 */
	public void ActionAttenSuccess() {
		// Both refreshes start at once, each with its own handler, and each resets its own list
		// and cursor when its answer arrives.
		getList(ATTEN_REFRESH);
		getList(FANS_REFRESH);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_atten:
			setIndex(0);
			break;
		case R.id.text_fans:
			setIndex(1);
			break;
		case R.id.btn_search:
			startActivity(new Intent(mBaseContext, SearchActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
