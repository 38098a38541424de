/*
 * Invite rewards screen that starts two independent requests in onCreate. openInvite fetches the
 * summary and, when the reply reports newly granted points, shows them in a toast and refreshes
 * the wallet. loadRecords fetches pages of invite records by registration time: the first call
 * passes 0, and each later call passes the ctime of the last loaded record. isLoading stops the
 * scroll listener from starting a second request while one is pending. hasMore turns off further
 * loading once a page comes back short or a request fails.
 */
package com.yq.mmya.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.UserService;
import com.yq.mmya.util.AsyncJob;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 邀请奖励：我的邀请码（uid，好友注册时填作邀请人），邀请汇总（UserService.user_invite_open：打开时领取未发的邀请积分），
 * 邀请记录（UserService.user_invite_record，按注册时间倒序，滑到底按 ctime 继续取）。
 */
public class InviteListActivity extends SwipeBackActivity {

	/** 邀请种类：好友注册时填写邀请人 */
	private static final int TYPE_REGISTER = 1;
	/**
	 * The page size sent to the server, and also the hasMore threshold: a page with fewer than 20
	 * records is taken as the last.
	 */
	private static final int PAGE_SIZE = 20;

	private TextView back, title_name;
	private TextView text_invite_code, text_invite_total, text_invite_empty;
	private ListView list_invite;

	/**
	 * Shared by the adapter and the paging logic; its last element's ctime is the cursor for the
	 * next page.
	 */
	private final List<InviteRecord> records = new ArrayList<InviteRecord>();
	private InviteAdapter adapter;
	private boolean isLoading = false;
	private boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_invite_list);
		initView();
		// One dialog covers both requests; it is dismissed when the record page returns, whether
		// or not the summary has arrived.
		showProgressDialog(mBaseContext);
		openInvite();
		// 0 asks for the newest page and also makes the result replace the list rather than append
		// to it.
		loadRecords(0L);
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("邀请奖励");
		text_invite_code = (TextView) findViewById(R.id.text_invite_code);
		text_invite_code.setText("我的邀请码：" + F.user.getUid());
		text_invite_total = (TextView) findViewById(R.id.text_invite_total);
		text_invite_empty = (TextView) findViewById(R.id.text_invite_empty);
		list_invite = (ListView) findViewById(R.id.list_invite);
		adapter = new InviteAdapter();
		list_invite.setAdapter(adapter);
		list_invite.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible. onScroll runs repeatedly while scrolling, so
				// isLoading prevents duplicate requests for the same cursor, and totalItemCount >
				// 0 means there are rows to take a cursor from.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasMore
						&& !isLoading) {
					loadRecords(records.get(records.size() - 1).getCtime());
				}
			}
		});
	}

	/** 邀请汇总；本次新发的积分提示并刷新钱包 */
	private void openInvite() {
		new AsyncJob.AsyncJobBuilder<PPResultDo>().doInBackground(new AsyncJob.AsyncAction<PPResultDo>() {
			@Override
			public PPResultDo doAsync() {
				return UserService.getInstance().user_invite_open(TYPE_REGISTER);
			}
		}).doWhenFinished(new AsyncJob.AsyncResultAction<PPResultDo>() {
			@Override
			public void onResult(PPResultDo aprd) {
				// A failed reply, or one without a result, leaves the summary text unchanged and
				// shows the server message or a generic one.
				if (!aprd.isOk() || aprd.getResult() == null) {
					Toast.makeText(InviteListActivity.this,
							aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Example: each 10, num 3 and point 30 read "每邀请一位好友注册得10积分\n已邀请3人，共获得30积分".
				InviteInfo info = JsonUtil.Json2T(aprd.getResult().toString(), InviteInfo.class);
				text_invite_total.setText("每邀请一位好友注册得" + info.getEach() + "积分\n已邀请" + info.getNum() + "人，共获得"
						+ info.getPoint() + "积分");
				// add counts only the points granted by this open call, so the toast and the
				// wallet refresh happen only when something new was credited.
				if (info.getAdd() > 0) {
					Toast.makeText(InviteListActivity.this, "获得邀请奖励" + info.getAdd() + "积分", Toast.LENGTH_SHORT)
							.show();
					getMyWealth(InviteListActivity.this);
				}
			}
		}).create().start();
	}

	/** ctime 为 0 取最新一页，否则取比它早的一页 */
	private void loadRecords(final long ctime) {
		// Set before the background work starts, so scroll events arriving in the meantime do not
		// request the same page again.
		isLoading = true;
		new AsyncJob.AsyncJobBuilder<PPResultDo>().doInBackground(new AsyncJob.AsyncAction<PPResultDo>() {
			@Override
			public PPResultDo doAsync() {
				return UserService.getInstance().user_invite_record(TYPE_REGISTER, ctime, PAGE_SIZE);
			}
		}).doWhenFinished(new AsyncJob.AsyncResultAction<PPResultDo>() {
			@Override
			public void onResult(PPResultDo aprd) {
				dismissProgressDialog();
				isLoading = false;
				if (!aprd.isOk()) {
					// A failed page stops automatic loading; loadRecords is only started again
					// from onCreate, so the screen has to be reopened.
					hasMore = false;
					Toast.makeText(InviteListActivity.this,
							aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				List<InviteRecord> page = aprd.getResult() == null ? null
						: JsonUtil.Json2List(aprd.getResult().toString(), InviteRecord.class);
				// The first page replaces the list, and later pages append in the order the server
				// returns them.
				if (ctime == 0) {
					records.clear();
				}
				if (page != null) {
					records.addAll(page);
				}
				// Example: 20 records back allow another page, while 7 records, or a null page,
				// end paging.
				hasMore = page != null && page.size() >= PAGE_SIZE;
				// The empty hint depends on the whole list, not only on the page just loaded.
				text_invite_empty.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}
		}).create().start();
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	private class InviteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id; rows have no stable key here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so each call looks up the child views again and overwrites
				// their content with this record's data.
				convertView = LayoutInflater.from(InviteListActivity.this).inflate(R.layout.pp_invite_list_item, parent,
						false);
			}
			InviteRecord record = records.get(position);
			UserDo user = record.getUser();
			ImageView image_invite_head = (ImageView) convertView.findViewById(R.id.image_invite_head);
			TextView text_invite_nick = (TextView) convertView.findViewById(R.id.text_invite_nick);
			TextView text_invite_time = (TextView) convertView.findViewById(R.id.text_invite_time);
			TextView text_invite_point = (TextView) convertView.findViewById(R.id.text_invite_point);
			if (user != null) {
				// The default head image is chosen from the invited user's sex.
				GlideImageUtil.setPhotoFast(InviteListActivity.this, GlideRoundTransform.getInstance(InviteListActivity.this),
						user.getFace(), image_invite_head, Protocol.getUserHeadDefaultPhoto(user.getSex()));
				text_invite_nick.setText(user.getNick() + " (ID:" + user.getUid() + ")");
			}
			// ctime is also the paging cursor, so the date shown matches the value used to fetch
			// older pages.
			text_invite_time.setText(DateUtil.getyyyyMMdd(record.getCtime()) + " 注册");
			text_invite_point.setText("+" + record.getPoint() + "积分");
			return convertView;
		}
	}

	/** 邀请汇总：已邀请人数、邀请所得积分（累计）、本次新发的积分、每邀请一人所得积分 */
	public static class InviteInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private int num;
		private long point;
		private long add;
		private long each;

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public long getPoint() {
			return point;
		}

		public void setPoint(long point) {
			this.point = point;
		}

		public long getAdd() {
			return add;
		}

		public void setAdd(long add) {
			this.add = add;
		}

		public long getEach() {
			return each;
		}

		public void setEach(long each) {
			this.each = each;
		}
	}

	/** 一条邀请记录：被邀请人、注册时间（分页游标）、所得积分 */
	public static class InviteRecord implements Serializable {
		private static final long serialVersionUID = 1L;
		private UserDo user;
		private long ctime;
		private long point;

		public UserDo getUser() {
			return user;
		}

		public void setUser(UserDo user) {
			this.user = user;
		}

		public long getCtime() {
			return ctime;
		}

		public void setCtime(long ctime) {
			this.ctime = ctime;
		}

		public long getPoint() {
			return point;
		}

		public void setPoint(long point) {
			this.point = point;
		}
	}
}
