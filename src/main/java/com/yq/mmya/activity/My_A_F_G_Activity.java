/*
 * Shows one paged list of users for a given uid, either that user's fans or the people they
 * follow. getUsers fixes the cursor and request mode, calls SnsServer.friends on a worker thread,
 * and posts the result to a main-looper Handler created for that request. The handler parses the
 * rows into initData or shows the failure. initData replaces or appends rows, moves the time
 * cursor, switches load-more on or off and shows or hides the empty text. The first refresh starts
 * in onCreate behind a progress dialog.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleFooter;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleHeader;
import com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView;
import com.yq.mmya.adapter.FriendsListAdapter;
import com.yq.mmya.dao.domain.RelationUserWrap;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.SnsServer;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个用户的粉丝（"Type" 1）或关注（"Type" 0）列表（extras "Uid"、"Title"、"IsDestroy"）：
 * SnsServer.friends 分页（游标：粉丝 relation.fedutime，关注 relation.futime）。看的是自己的列表时，
 * 行里可关注/取消关注，成功后重新拉取。点一行打开这个人的主页；"IsDestroy" 为 1000 时打开后关闭本页。
 */
public class My_A_F_G_Activity extends SwipeBackActivity implements View.OnClickListener {

	public static final int TYPE_ATTEN = 0;
	public static final int TYPE_FANS = 1;
	/**
	 * Request modes: REFRESH sends Long.MAX_VALUE and replaces the rows, while LOAD_MORE sends
	 * time and appends.
	 */
	private static final int REFRESH = 2;
	private static final int LOAD_MORE = 3;
	private static final int PAGE_SIZE = 20;

	private TextView back, title_name, text_empty;
	private ZrcListView list_users;
	private FriendsListAdapter adapter;
	private List<RelationUserWrap> userWraps = new ArrayList<RelationUserWrap>();
	private int type;
	private int uid;
	private int isDestroy;
	/**
	 * Cursor taken from the last loaded row: fedutime for fans and futime for follows. It is kept
	 * unchanged when the last row has no relation.
	 */
	private long time = Long.MAX_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_my_a_f_g);
		// A missing "Type" means fans; a missing "Uid" means the viewer's own uid.
		type = getIntent().getIntExtra("Type", TYPE_FANS);
		uid = getIntent().getIntExtra("Uid", F.user.getUid());
		isDestroy = getIntent().getIntExtra("IsDestroy", 0);
		String title = getIntent().getStringExtra("Title");
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(title != null ? title : (type == TYPE_FANS ? "粉丝" : "关注"));
		text_empty = (TextView) findViewById(R.id.text_empty);
		text_empty.setText(type == TYPE_FANS ? "还没有粉丝" : "还没有关注的人");
		list_users = (ZrcListView) findViewById(R.id.list_users);
		// The adapter gets the viewer's uid, not the listed user's uid, so rows are judged from
		// the viewer's side.
		adapter = new FriendsListAdapter(this, userWraps, F.user.getUid());
		list_users.setAdapter(adapter);
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff919191);
		header.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_users.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_users.setFootable(footer);
		list_users.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getUsers(REFRESH);
			}
		});
		list_users.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getUsers(LOAD_MORE);
			}
		});
		list_users.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				openUser(userWraps.get(position).getUser().getUid());
			}
		});
		showProgressDialog(this);
		getUsers(REFRESH);
	}

	/**
	 * Tapping your own row opens your own profile with no extras. Any other row opens that user's
	 * profile with their uid. When this screen was opened with "IsDestroy" 1000, it finishes after
	 * starting the next one.
	 */
	private void openUser(int tuid) {
		Intent intent;
		if (tuid == F.user.getUid()) {
			intent = new Intent(mBaseContext, MyPersonalInfoActivity.class);
		} else {
			intent = new Intent(mBaseContext, OthersPersonalInfoActivity.class);
			intent.putExtra("From", 106);
			intent.putExtra("Uid", tuid);
			intent.putExtra("IsDestroy", 1000);
		}
		startActivity(intent);
		if (isDestroy == 1000) {
			finish();
		}
	}

	private void getUsers(final int requestType) {
		// The cursor is fixed when the request starts, not when the worker runs.
		final long cursor = requestType == REFRESH ? Long.MAX_VALUE : time;
		// The handler is bound to the main looper so the list and toast updates run on the UI
		// thread.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is dismissed for every answer, success or failure, and for load-more
				// too.
				dismissProgressDialog();
				PPResultDo aprd = (PPResultDo) msg.obj;
				if (aprd.isOk()) {
					// A null result body is passed as null, which initData treats as an empty
					// page.
					initData(aprd.getResult() == null ? null
							: JsonUtil.Json2List(aprd.getResult().toString(), RelationUserWrap.class), requestType);
				} else {
					Toast.makeText(mBaseContext, aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试",
							Toast.LENGTH_SHORT).show();
					if (requestType == REFRESH) {
						list_users.setRefreshFail("加载失败");
					} else {
						list_users.stopLoadMore();
					}
				}
			}
		};
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				PPResultDo aprd = SnsServer.getInstance().friends(F.user.getUid(), F.user.getSkey(), uid, PAGE_SIZE,
						cursor, type != TYPE_FANS);
				handler.sendMessage(handler.obtainMessage(0, aprd));
			}
		});
	}

	private void initData(List<RelationUserWrap> list, int requestType) {
		if (list == null) {
			list = new ArrayList<RelationUserWrap>();
		}
		if (requestType == REFRESH) {
			list_users.setRefreshSuccess("加载成功");
			userWraps.clear();
		} else {
			list_users.setLoadMoreSuccess();
		}
		userWraps.addAll(list);
		adapter.notifyDataSetChanged();
		if (!userWraps.isEmpty() && userWraps.get(userWraps.size() - 1).getRelation() != null) {
			RelationUserWrap last = userWraps.get(userWraps.size() - 1);
			time = type == TYPE_FANS ? last.getRelation().getFedutime() : last.getRelation().getFutime();
		}
		// Example: a full page of 20 keeps load-more enabled, while any shorter page turns it off.
		if (list.size() < PAGE_SIZE) {
			list_users.stopLoadMore();
		} else {
			list_users.startLoadMore();
		}
		// The empty text follows the total row count, so an empty load-more page after earlier
		// rows keeps it hidden.
		text_empty.setVisibility(userWraps.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** 在行里关注/取消关注成功：从最新重新拉 */
	public void ActionAttenSuccess() {
		// Reloads the first page, which also resets the cursor from the fresh rows.
		getUsers(REFRESH);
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
}
