/*
 * Lets the user pick friends and then either creates a new discussion group with them or invites
 * them into an existing group, chosen by the From extra (GROUP_CREATE, or GROUP_INVITE with Gid).
 * queryMyRealFriend loads friends through FriendListRunnable, and initData fills userWraps and
 * records in map which rows were already members. Tapping a row toggles it and keeps tuids, the
 * chosen uids, in step. Confirming runs doCreateOrInvite: creating calls GroupCreateRunnable, then
 * invites tuids to the returned id, stores the group locally and opens ChatGroupActivity; inviting
 * calls GroupMemberInviteRunnable directly.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.PullToRefreshView;
import com.yq.mmya.adapter.GroupCreatAdapter;
import com.yq.mmya.dao.GroupInfoDao;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.RelationUserWrap;
import com.yq.mmya.dao.domain.group.GroupDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.runnable.FriendListRunnable;
import com.yq.mmya.runnable.GroupCreateRunnable;
import com.yq.mmya.runnable.GroupMemberInviteRunnable;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupCreatActivity extends SwipeBackActivity implements View.OnClickListener {

	private PullToRefreshView group_view;
	private ListView list_creat_group;

	private TextView back;
	private TextView more;

	public static final int GROUP_CREATE = 1;
	public static final int GROUP_INVITE = 2;

	private ArrayList<RelationUserWrap> userWraps = new ArrayList<RelationUserWrap>();
	private GroupCreatAdapter creatGroupAdapter;
	/**
	 * Maps row position to whether that user was already in the group when rows were loaded; such
	 * rows cannot be toggled.
	 */
	private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	/**
	 * Paging cursor for the friend list, starting at Long.MAX_VALUE and moved by initData to the
	 * last row's futime.
	 */
	long ctime = Long.MAX_VALUE;
	UserDo user = null;
	/**
	 * Stays 0 when creating; for an invite it holds the Gid extra and is sent with the friend
	 * query.
	 */
	private int groupID = 0;
	/**
	 * Uids currently chosen; their count is shown on the confirm button and they are sent as JSON
	 * when inviting.
	 */
	private List<Integer> tuids = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_group_creat);
		// getExtras() must not be null here, so every launch has to carry extras with a From
		// value.
		if (getIntent().getExtras().getInt("From") == GROUP_INVITE) {
			groupID = getIntent().getExtras().getInt("Gid");
		}
		initView();
		queryMyRealFriend(ctime, 2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		user = UserDao.getInstance(GroupCreatActivity.this).getUser();
	}

	private void initView() {

		if (getIntent().getExtras().getInt("From") == GROUP_INVITE) {
			((TextView) findViewById(R.id.title_name)).setText("邀请加入");
		} else {
			((TextView) findViewById(R.id.title_name)).setText("发起讨论组");
		}
		group_view = (PullToRefreshView) findViewById(R.id.group_view);
		list_creat_group = (ListView) findViewById(R.id.list_creat_group);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		more = (TextView) findViewById(R.id.more);
		more.setVisibility(View.VISIBLE);
		more.setText("确定(0)");
		more.setOnClickListener(this);
		// Both pull gestures are switched off, so the list is normally loaded once from onCreate;
		// the listeners below reset or keep ctime if they fire.
		group_view.setEnablePullLoadMoreDataStatus(false);
		group_view.setEnablePullTorefresh(false);
		creatGroupAdapter = new GroupCreatAdapter(GroupCreatActivity.this, userWraps, map);
		list_creat_group.setAdapter(creatGroupAdapter);

		list_creat_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// Rows already in the group are skipped. Otherwise hasin is flipped, and the uid
				// is removed if the row is now off or already listed, else added; e.g. tapping uid
				// 7 once gives tuids [7] and 确定(1), tapping again gives [] and 确定(0).
				if (!map.get(position)) {
					userWraps.get(position).setHasin(!userWraps.get(position).isHasin());
					creatGroupAdapter.notifyDataSetChanged();
					if (!userWraps.get(position).isHasin() || tuids.contains(userWraps.get(position).getUser().getUid())) {
						for (int i = 0; i < tuids.size(); i++) {
							if (tuids.get(i) == userWraps.get(position).getUser().getUid()) {
								tuids.remove(i);
								break;
							}
						}
					} else {
						tuids.add(userWraps.get(position).getUser().getUid());
					}
					more.setText("确定(" + tuids.size() + ")");
				}
			}
		});

		group_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				ctime = Long.MAX_VALUE;
				queryMyRealFriend(ctime, 2);
			}
		});
		group_view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				queryMyRealFriend(ctime, 3);
			}
		});
	}

	/**
	 * 获取列表填充数据
	 * 
	 * @param userWraps
	 * @param requestType 2 refresh, 3 load more
	 */
	public void initData(List<RelationUserWrap> userWraps, int requestType) {

		// Ends both pull states before the data is checked, so they also end when the list is
		// null.
		completeRefresh();
		if (userWraps != null) {
			if (userWraps.size() != 0) {
				group_view.setVisibility(View.VISIBLE);
				switch (requestType) {
				case 2:
					this.userWraps.clear();
					break;

				default:
					break;
				}
				this.userWraps.addAll(userWraps);
				creatGroupAdapter.notifyDataSetChanged();
				// map is rebuilt for every row after each page, so map.get in the click listener
				// finds an entry for each position shown.
				for (int i = 0; i < this.userWraps.size(); i++) {
					map.put(i, this.userWraps.get(i).isHasin());
				}
				// The cursor comes from the last row, which exists in this branch.
				ctime = this.userWraps.get(this.userWraps.size() - 1).getRelation().getFutime();
			} else {
				// An empty result hides the list and drops all rows, whatever the request type.
				group_view.setVisibility(View.GONE);
				this.userWraps.clear();
				creatGroupAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 获取我的好友
	 * 
	 * @param ctime
	 * @param requestType
	 */
	private void queryMyRealFriend(long ctime, final int requestType) {
		// The ctime parameter shadows the field. The Handler is built on the calling main thread,
		// so handleMessage runs there: what 0 carries a JSON list of RelationUserWrap in the
		// result, -1 an optional error message.
		showProgressDialog(mBaseContext);
		ThreadUtil.execute(new FriendListRunnable(Integer.MAX_VALUE, ctime, groupID, new Handler() {
			public void handleMessage(Message msg) {
				dismissProgressDialog();
				PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
				switch (msg.what) {
				case 0:
					initData(JsonUtil.Json2List(aprd.getResult().toString(), RelationUserWrap.class), requestType);
					break;
				case -1:
					String mes = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
					Toast.makeText(mBaseContext, mes, Toast.LENGTH_SHORT).show();
					completeRefresh();
					break;
				}
			};
		}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.more: {
			// Confirm only warns until at least one friend is chosen.
			if (tuids.size() <= 0) {
				Toast.makeText(mBaseContext, "请选择组成员", Toast.LENGTH_SHORT).show();
				return;
			}
			showProgressDialog(mBaseContext);
			doCreateOrInvite();
		}
			break;
		}

	}

	/**
	 * 判断群组创建、邀请
	 */
	public void doCreateOrInvite() {
		showProgressDialog(mBaseContext);
		// Reads the same From extra as onCreate; the invite path reads Gid again rather than using
		// groupID.
		switch (getIntent().getExtras().getInt("From")) {
		case GROUP_CREATE:
			createGroup();
			break;
		case GROUP_INVITE:
			inviteFriend(getIntent().getExtras().getInt("Gid"), false);
			break;
		}

	}

	/**
	 * 创建讨论组
	 */
	public void createGroup() {
		// Names the group after the user's nick and uses the user's face; on success the result
		// must be the new group id as decimal text, which Integer.valueOf parses before the chosen
		// uids are invited.
		ThreadUtil.execute(new GroupCreateRunnable(F.user.getNick() + "的" + "讨论组", "", F.user.getFace(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgressDialog();
				PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
				switch (msg.what) {
				case 0:
					inviteFriend(Integer.valueOf(aprd.getResult().toString()), false);
					break;
				case -1:
					String mes = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
					Toast.makeText(mBaseContext, mes, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}));
	}

	/**
	 * 邀请好友
	 * 
	 * @param gid
	 * @param isCreate
	 */
	public void inviteFriend(final int gid, boolean isCreate) {
		// Sends tuids as JSON with gid; on success a create flow stores a locally built GroupDo
		// with the same name, face and owner and opens its chat, and both flows then finish this
		// screen.
		ThreadUtil.execute(new GroupMemberInviteRunnable(gid, JsonUtil.Object2Json(tuids), new Handler() {
			public void handleMessage(Message msg) {
				dismissProgressDialog();
				PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
				switch (msg.what) {
				case 0:
					Toast.makeText(mBaseContext, "邀请成功", Toast.LENGTH_SHORT).show();
					if (getIntent().getExtras().getInt("From") == GROUP_CREATE) {
						Intent go_Intent = new Intent(mBaseContext, ChatGroupActivity.class);
						GroupDo group = new GroupDo();
						group.setCtime(System.currentTimeMillis());
						group.setGface(F.user.getFace());
						group.setGnick(F.user.getNick() + "的" + "讨论组");
						group.setUid(F.user.getUid());
						group.setIntroduce("");
						group.setId(gid);
						GroupInfoDao.getInstance(mBaseContext).insert(group, F.user.getUid());
						go_Intent.putExtra("kg", group);
						startActivity(go_Intent);
					}
					finish();
					break;
				case -1:
					String mes = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
					Toast.makeText(mBaseContext, mes, Toast.LENGTH_SHORT).show();
					completeRefresh();
					break;
				}
			};
		}));
	}

	/**
	 * Ends both pull states; called after load results, load errors and invite errors.
	 */
	public void completeRefresh() {
		group_view.onHeaderRefreshComplete();
		group_view.onFooterRefreshComplete();
	}

	@Override
	public void receiveMessage(Object object) {

	}

}
