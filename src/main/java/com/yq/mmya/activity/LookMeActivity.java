/*
 * Shows the users who viewed the current user's profile. Access depends on the user's VIP level:
 * non-VIP users see a purchase prompt, and VIP users get pages fetched on a worker thread by
 * GetLookMeRunnable. Each request carries a request type. Type 2 means pull to refresh and makes
 * initData replace the list; type 3 means load more and makes it append. refreshComplete and
 * refreshFail use the same type to reset the matching list indicator. ctime works as a paging
 * cursor between requests. The adapter holds the userWraps and mMessages lists, so they are
 * changed in place before notifyDataSetChanged.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleFooter;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleHeader;
import com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView;
import com.yq.mmya.adapter.LookMeListAdapter;
import com.yq.mmya.dao.ChatDao;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.RelationUserWrap;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.enums.SystemUid;
import com.yq.mmya.dao.domain.user.UserWrap;
import com.yq.mmya.handler.GetLookMeHandler;
import com.yq.mmya.manager.MessageManager;
import com.yq.mmya.runnable.GetLookMeRunnable;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.util.VipUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 谁看过我
 */
public class LookMeActivity extends SwipeBackActivity {
	TextView back, title_name;
	TextView text_user_nick, text_look_num;
	RelativeLayout layout_lack_prop;
	TextView btn_go_buy_prop;
	LookMeListAdapter lookMeListAdapter;
	ZrcListView list_look_me;
	/**
	 * Paging cursor. Long.MAX_VALUE asks for the newest entries; after each non-empty page it
	 * becomes the last entry's look utime, so the next load more continues from there.
	 */
	long ctime = Long.MAX_VALUE;
	/**
	 * Look-me system chats, newest first, given to the adapter with userWraps. Both lists are only
	 * cleared and refilled, never reassigned, because the adapter keeps these same references.
	 */
	private List<ChatDo> mMessages = new ArrayList<ChatDo>();
	private List<RelationUserWrap> userWraps = new ArrayList<RelationUserWrap>();
	private ChatDao chatDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_look_me);
		// Must be set before initView, since initView calls numLookMe, which reads chatDao.
		chatDao = ChatDao.getInstance(this);
		initView();
		// Non-VIP users only get the purchase prompt and no list request is sent. VIP users load
		// the first page as a refresh (type 2). Both branches mark look-me messages read up to
		// now.
		if (!VipUtil.isLookMe(UserDao.getInstance(mBaseContext).getUser()
				.getVip())) {
			layout_lack_prop.setVisibility(View.VISIBLE);
			MessageManager.getInstance().readMessageOnline(SystemUid.LOOK_ME.uid,
					System.currentTimeMillis());
		} else {
			layout_lack_prop.setVisibility(View.GONE);
			showProgressDialog(mBaseContext);
			getLookMe(ctime, 2);
			MessageManager.getInstance().readMessage(SystemUid.LOOK_ME.uid,
					System.currentTimeMillis());
		}
		// 每两天清理一次谁看过我的记录
		if (DateUtil.getDayBegin(System.currentTimeMillis())
				- PropertiesUtil.getInstance().getLong(
						PropertiesUtil.SpKey.Delete_Look_Me_Date, 0) > 2 * 24 * 60 * 60 * 1000) {
			// Runs when today's start is more than 172,800,000 ms (two days) after the stored
			// date. With nothing stored the default 0 makes the first visit always clean up. The
			// stored value is then set to today's start, so the next cleanup waits at least
			// another two days.
			ChatDao.getInstance(this).removeChats(F.user.getUid(),
					SystemUid.LOOK_ME.uid, 100);
			PropertiesUtil
					.getInstance()
					.setLong(
							PropertiesUtil.SpKey.Delete_Look_Me_Date,
							DateUtil.getDayBegin(System.currentTimeMillis()));
		}
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("谁看过我");
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		btn_go_buy_prop = (TextView) findViewById(R.id.btn_go_buy_prop);
		text_user_nick = (TextView) findViewById(R.id.text_user_nick);
		text_user_nick.setText("Hi，" + F.user.getNick());
		text_look_num = (TextView) findViewById(R.id.text_look_num);
		// Counts distinct viewers among the unread look-me chats, so several visits by one user
		// count once.
		int num = numLookMe();
		if (num <= 0) {
			text_look_num.setText("目前没有人看过你");
		} else {
			StringUtil.getInstance().setText(text_look_num, "有",
					num + "人", "看过你", Color.parseColor("#ff4d4d"));
		}
		layout_lack_prop = (RelativeLayout) findViewById(R.id.layout_lack_prop);
		btn_go_buy_prop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent goIntent = new Intent(mBaseContext,
						ShopPropBuyActivity.class);
				goIntent.putExtra("Prop", 4);
				startActivity(goIntent);
			}
		});
		list_look_me = (ZrcListView) findViewById(R.id.list_look_me);
		lookMeListAdapter = new LookMeListAdapter(LookMeActivity.this,
				userWraps, mMessages);
		list_look_me.setAdapter(lookMeListAdapter);
		// Pull to refresh restarts the cursor from the newest entry and uses type 2, which makes
		// initData clear the list first.
		list_look_me.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				ctime = Long.MAX_VALUE;
				getLookMe(ctime, 2);
			}
		});
		// Load more keeps the current cursor and uses type 3, so the new page is appended after
		// the existing entries.
		list_look_me.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				getLookMe(ctime, 3);
			}
		});

		SimpleHeader header_ex = new SimpleHeader(this);
		header_ex.setTextColor(0xff919191);
		header_ex.setCircleColor(getResources().getColor(R.color.refresh_color));
		SimpleFooter footer_ex = new SimpleFooter(this);
		footer_ex.setCircleColor(getResources().getColor(R.color.refresh_color));

		list_look_me.setHeadable(header_ex);
		list_look_me.setFootable(footer_ex);
		list_look_me.startLoadMore();

		list_look_me.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				UserWrap userWrap = new UserWrap();
				// position indexes userWraps directly; only the user object is passed on, inside a
				// new UserWrap.
				userWrap.setUser(userWraps.get(position).getUser());
				Intent go_Intent = new Intent(mBaseContext,
						OthersPersonalInfoActivity.class);
				go_Intent.putExtra("From", 107);
				go_Intent.putExtra("UserWrap", userWrap);
				startActivity(go_Intent);
				parent.findViewById(R.id.image_isnew).setVisibility(View.GONE);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Returns how many different users sent unread look-me chats; getNum does the counting.
	 */
	public int numLookMe() {
		List<ChatDo> chatDos = chatDao.getAllUnreadChatsByUid(F.user.getUid(),
				SystemUid.LOOK_ME.uid);
		return getNum(chatDos);
	}

	/**
	 * Parses each chat's JSON content and collects the distinct values of its content field. For
	 * example, contents holding 5, 7 and 5 give [5, 7] and a result of 2. If the parsed object is
	 * null, getInteger throws NullPointerException, which is logged and that chat skipped. A
	 * missing field gives null, which is counted once like any other value.
	 */
	private int getNum(List<ChatDo> chatDos) {
		if (chatDos == null || chatDos.size() == 0) {
			return 0;
		}
		List<Integer> tuids = new ArrayList<Integer>();
		int size = 0;
		size = chatDos.size();
		for (int i = 0; i < size; i++) {
			JSONObject contentJson = JsonUtil.json2JsonObject(chatDos.get(i)
					.getContent());
			try {
				Integer uid = contentJson.getInteger("content");
				int size1 = tuids.size();
				boolean found = false;
				for (int j = 0; j < size1; j++) {
					// Compares references first so two nulls match, then uses equals for boxed
					// values that are not the same instance.
					if (tuids.get(j) == uid || (uid != null && uid.equals(tuids.get(j)))) {
						found = true;
						break;
					}
				}
				if (!found) {
					tuids.add(uid);
				}
			} catch (NullPointerException e) {
				Log.e("Integer uid = contentJson.getInteger(content);",
						"NullPointerException");
			}
		}
		return tuids.size();
	}

	/**
	 * Hands the request to a worker thread. The handler is built on the calling thread's Looper,
	 * so its messages are handled on that thread, which is the UI thread for the calls from
	 * onCreate and the list listeners.
	 */
	public void getLookMe(long ctime, int requestType) {
		ThreadUtil.execute(new GetLookMeRunnable(10, ctime, new GetLookMeHandler(
				Looper.myLooper(), this, requestType)));
	}

	/**
	 * Always closes the refresh or load-more indicator first. A null list changes nothing else. An
	 * empty list shows a toast and stops further load more. Otherwise load more is enabled again,
	 * the page replaces (type 2) or extends (type 3) the list, and the chats are reloaded.
	 */
	public void initData(List<RelationUserWrap> userWraps, int requestType) {
		refreshComplete(requestType);
		if (userWraps != null) {
			if (userWraps.size() == 0) {
				Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
				list_look_me.stopLoadMore();
			} else {
				list_look_me.startLoadMore();

				switch (requestType) {
				case 2:
					this.userWraps.clear();
					break;
				case 3:

					break;
				}
				this.userWraps.addAll(userWraps);
				// All look-me chats are reloaded on every page, not only those for this page. They
				// are stored reversed, so chats [a, b, c] from the DAO become [c, b, a].
				List<ChatDo> chats = chatDao.getAllChats(F.user.getUid(), SystemUid.LOOK_ME.uid);
				if (chats == null) {
					chats = new ArrayList<ChatDo>();
				}
				List<ChatDo> tempDos = new ArrayList<ChatDo>();
				// The chats are reversed into tempDos.
				for (int i = 0; i < chats.size(); i++) {
					tempDos.add(chats.get(chats.size() - 1 - i));
				}
				mMessages.clear();
				mMessages.addAll(tempDos);
				// Needs every entry to have a non-null look; the last entry's utime becomes the
				// cursor for the next load more.
				ctime = userWraps.get(userWraps.size() - 1).getLook().getUtime();
				lookMeListAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Type 2 shows the refresh success text and type 3 ends the load-more indicator; any other
	 * type does nothing.
	 */
	public void refreshComplete(int requestType) {
		if (requestType == 2) {
			list_look_me.setRefreshSuccess("加载成功");
		} else if (requestType == 3) {
			list_look_me.setLoadMoreSuccess();
		}
	}

	/**
	 * A failed refresh shows a failure text, while a failed load more stops further loading.
	 */
	public void refreshFail(int requestType) {
		if (requestType == 2) {
			list_look_me.setRefreshFail("加载失败");
		} else if (requestType == 3) {
			list_look_me.stopLoadMore();
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
