/*
 * Lists users in the dark room page by page: getBlackHouse runs SnsServer.blackhouse on a worker
 * thread and posts the result, tagged 0 or -1, to a GetBlackHouseHandler bound to the calling
 * thread's looper. initData merges each page into blackWraps, which the adapter reads directly,
 * and moves the ctime cursor to the last row so the next load-more continues after it. Pull-down
 * always restarts from Long.MAX_VALUE, while pull-up reuses the cursor that initData last set.
 * Tapping a row opens the profile screen of that row's user.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.image.CircularImage;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleFooter;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleHeader;
import com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView;
import com.yq.mmya.dao.domain.BlackWrap;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.handler.GetBlackHouseHandler;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.SnsServer;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 小黑屋：被关进小黑屋（因违规被处罚）的用户，SnsServer.blackhouse 按进入时间倒序分页
 * （游标为最后一行的 ctime），下拉刷新、上拉加载更多。点一行打开这个人的主页。
 */
public class DarkRoomActivity extends SwipeBackActivity implements View.OnClickListener {

	/**
	 * Request types handed to GetBlackHouseHandler and compared again in initData to choose
	 * between replacing and appending.
	 */
	public static final int REFRESH = 2;
	public static final int LOAD_MORE = 3;
	private static final int PAGE_SIZE = 20;

	private TextView back, title_name, text_empty;
	private ZrcListView list_dark_room;
	private DarkRoomAdapter adapter;
	private List<BlackWrap> blackWraps = new ArrayList<BlackWrap>();
	/**
	 * Load-more cursor, the ctime of the last loaded row; it starts at Long.MAX_VALUE, so a
	 * load-more before any data asks for the same first page as a refresh.
	 */
	private long ctime = Long.MAX_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_dark_room);
		initView();
		showProgressDialog(this);
		getBlackHouse(REFRESH);
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("小黑屋");
		text_empty = (TextView) findViewById(R.id.text_empty);
		list_dark_room = (ZrcListView) findViewById(R.id.list_dark_room);
		adapter = new DarkRoomAdapter();
		list_dark_room.setAdapter(adapter);
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff919191);
		header.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_dark_room.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_dark_room.setFootable(footer);
		list_dark_room.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getBlackHouse(REFRESH);
			}
		});
		list_dark_room.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getBlackHouse(LOAD_MORE);
			}
		});
		list_dark_room.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				// The row's uid is compared with the signed-in user's uid to open either the own
				// profile screen or another user's.
				int uid = blackWraps.get(position).getUser().getUid();
				Intent intent = new Intent(mBaseContext, uid == F.user.getUid() ? MyPersonalInfoActivity.class
						: OthersPersonalInfoActivity.class);
				intent.putExtra("From", 106);
				intent.putExtra("Uid", uid);
				startActivity(intent);
			}
		});
	}

	private void getBlackHouse(int requestType) {
		// A refresh ignores the cursor and asks for the newest page; e.g. after 40 rows are
		// loaded, ctime holds the 40th row's time and a load-more asks for the rows that follow
		// it.
		final long cursor = requestType == REFRESH ? Long.MAX_VALUE : ctime;
		// The looper is captured here, on the calling thread, so the reply is handled there and
		// not on the ThreadUtil worker thread.
		final Handler handler = new GetBlackHouseHandler(Looper.myLooper(), this, requestType);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				PPResultDo aprd = SnsServer.getInstance().blackhouse(cursor, PAGE_SIZE);
				// what 0 marks success and -1 failure; the whole PPResultDo travels in the bundle
				// under "key_result".
				Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("key_result", aprd);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
	}

	/** 一页记录：刷新时替换，加载更多时接在后面；不足一页时不再加载更多。 */
	public void initData(List<BlackWrap> list, int requestType) {
		// Both spinners are stopped first, whatever the page holds.
		setRefreshComplete();
		// A null page is treated as empty, so a refresh that returns null clears the list and
		// shows the empty text.
		if (list == null) {
			list = new ArrayList<BlackWrap>();
		}
		if (requestType == REFRESH) {
			blackWraps.clear();
		}
		blackWraps.addAll(list);
		adapter.notifyDataSetChanged();
		if (!blackWraps.isEmpty()) {
			// The cursor moves only when rows exist; with an empty list ctime is left as it was.
			ctime = blackWraps.get(blackWraps.size() - 1).getCtime();
		}
		// The test uses this page's size, not the total: a page of 20 keeps load-more on, while a
		// page of 13 or 0 turns it off.
		if (list.size() < PAGE_SIZE) {
			list_dark_room.stopLoadMore();
		} else {
			list_dark_room.startLoadMore();
		}
		// The toast appears only when a load-more returns nothing; a short but non-empty page just
		// stops loading more silently.
		if (requestType == LOAD_MORE && list.isEmpty()) {
			Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
		}
		// The empty text follows the whole list, so an empty load-more after earlier pages keeps
		// it hidden.
		text_empty.setVisibility(blackWraps.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** 结束下拉刷新和加载更多的状态 */
	public void setRefreshComplete() {
		list_dark_room.setRefreshSuccess("加载成功");
		list_dark_room.setLoadMoreSuccess();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	/** 小黑屋的一行：头像、昵称（ID）、进入小黑屋的时间 */
	private class DarkRoomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return blackWraps.size();
		}

		@Override
		public Object getItem(int position) {
			return blackWraps.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position itself; no id is taken from the record.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are, which works because every bound field is set
			// again below for each position.
			if (convertView == null) {
				convertView = LayoutInflater.from(DarkRoomActivity.this).inflate(R.layout.dark_room_item, null);
			}
			CircularImage image_user_head = (CircularImage) convertView.findViewById(R.id.image_user_head);
			TextView text_user_nickname = (TextView) convertView.findViewById(R.id.text_user_nickname);
			TextView text_dark_time = (TextView) convertView.findViewById(R.id.text_dark_time);
			BlackWrap wrap = blackWraps.get(position);
			UserDo user = wrap.getUser();
			// A default photo chosen by the user's sex is passed along with the face URL to
			// ImageUtil.setImageFast.
			ImageUtil.setImageFast(user.getFace(), image_user_head, Protocol.getUserHeadDefaultPhoto(user.getSex()));
			text_user_nickname.setText(user.getNick() + " (ID:" + user.getUid() + ")");
			text_dark_time.setText(DateUtil.formatMMddHHmm(wrap.getCtime()) + " 被关进小黑屋");
			return convertView;
		}
	}
}
