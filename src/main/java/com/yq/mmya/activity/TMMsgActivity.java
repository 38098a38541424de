package com.yq.mmya.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.adapter.MessageAdapter;
import com.yq.mmya.dao.ChatAnonymousDao;
import com.yq.mmya.dao.ChatDao;
import com.yq.mmya.dao.GroupChatDao;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.NotifyEnum;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatFo;
import com.yq.mmya.dao.domain.chat.ChatMessageDo;
import com.yq.mmya.dao.domain.chat.ChatNotifyDo;
import com.yq.mmya.dao.domain.enums.SystemUid;
import com.yq.mmya.dao.domain.group.GroupDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.manager.MessageManager;
import com.yq.mmya.util.AsyncJob;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.NumericUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.ScreenUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.view.swipemenulistview.SwipeMenu;
import com.yq.mmya.view.swipemenulistview.SwipeMenuCreator;
import com.yq.mmya.view.swipemenulistview.SwipeMenuItem;
import com.yq.mmya.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TMMsgActivity extends BaseActivity {

	SwipeMenuListView	list;
	MessageAdapter		adapter;
	ChatDao				chatDao;
	GroupChatDao		groupChatDao;

	List<ChatFo>		userChats	= new ArrayList<ChatFo>();
	int					iUserNews	= 0;
	boolean				isFirst		= true;

	Handler				handler;
	private long		mExitTime;
	private List<ChatDo> chatDos = new ArrayList<ChatDo>();	
	
	public static boolean isMSGTop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pp_msg);

		initView();
		initData();
	}

	/**
	 * Stores a read family-notice row for the current user and keeps it in chatDos, with its
	 * generated id.
	 */
	private void addMsg() {
		ChatNotifyDo txt = new ChatNotifyDo();
		chatDao = new ChatDao(mBaseContext);
		txt.setContent("玩Hey，没有家族怎么行？[jump=17]快来加入家族吧[/jump]");
		txt.setId(NotifyEnum.DEFAULT.id);

		ChatDo chat = new ChatDo();
		chat.setContent(JsonUtil.Object2Json(txt));
		chat.setCtime(System.currentTimeMillis());
		chat.setFuid(SystemUid.FAMILY.uid);
		chat.setFsex(1);
		chat.setReceive(true);
		chat.setState(false);
		chat.setRead(true);
		chat.setUid(F.user.getUid());
		chat.setType(Protocol.RICH_TEXT);
		// The stored row's generated id is written back, so later deletes can find it.
		long _id = chatDao.addChat(chat);
		chat.set_id(_id);
		chatDos.add(chat);
	}
	
	private void initView() {
		list = (SwipeMenuListView) findViewById(R.id.list);
	}

	private void initData() {
		chatDao = ChatDao.getInstance(this);
		groupChatDao = GroupChatDao.getInstance(this);
		adapter = new MessageAdapter(this, userChats,false);
		handler = new Handler(Looper.myLooper());

		chatDos = chatDao.getChatsByCtime(F.user.getUid(), SystemUid.MESSAGE.uid, Long.MAX_VALUE, 20);

		// Only the newest 20 MESSAGE rows are checked here. Those of type 1 are deleted from
		// storage; the in-memory list itself is left unchanged.
		for (int i = 0; i < chatDos.size(); i++) {
			if (chatDos.get(i).getType() == Protocol.TEXT) {
				chatDao.removeChat(chatDos.get(i).get_id());
			}
		}
		
		list.setAdapter(adapter);
		
		list.setAlwaysDrawnWithCacheEnabled(true);
		list.setDrawingCacheEnabled(true);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.parseColor("#ff4141")));
				// set item width
				deleteItem.setWidth(ScreenUtil.dip2px(mBaseContext, 90.0F));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		list.setMenuCreator(creator);

		// step 2. listener item click event
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				userChats.size();
				// The position is used as-is; userChats must match the adapter's current rows.
				ChatFo item = userChats.get(position);

				switch (index) {
				case 0:
					// 删除对话
					if (NumericUtil.isNullOr0(userChats.get(position).getGid())) {
						// A fuid of -1 marks the anonymous conversation. Deleting it clears the
						// per-user anonymous keys and the anonymous store, not the ChatDao rows.
						if (!NumericUtil.isNullOr0(item.getFuid()) && ChatDao.ANONYMOUS_FUID == item.getFuid()) {
							// 匿名
							PropertiesUtil.getInstance().setString(F.user.getUid() + "_TA", "");
							PropertiesUtil.getInstance().setString(F.user.getUid() + "_Mine", "");
							ChatAnonymousDao.getInstance(TMMsgActivity.this).clear();
							PropertiesUtil.getInstance().setString(F.user.getUid() + "ANONY_LIKE_MY", "");
							PropertiesUtil.getInstance().setString(F.user.getUid() + "ANONY_LIKE_TA", "");
							MessageManager.getInstance().readAnonyMessage();
						} else if (item.getType() == Protocol.RECOMMENT) {
							// 动态
							Toast.makeText(mBaseContext, "删除了它，就没有爱了", Toast.LENGTH_SHORT).show();
							// Leaves the switch before the removal below, so a type 102 row stays
							// both in storage and in the list.
							break;
						} else {
							ChatDao.getInstance(TMMsgActivity.this).removeChats(F.user.getUid(), item.getFuid());
							MessageManager.getInstance().readMessage(item.getFuid(), System.currentTimeMillis());
						}
					} else {
						// 群
						groupChatDao.removeChats(item.getGid());
					}
					// Runs only after the stored rows are deleted, then the main tab's unread
					// marker is recomputed.
					userChats.remove(position);
					adapter.notifyDataSetChanged();
					BaseActivity.getActivity(MainActivity.class).showMessageNew();

					break;
				}
				return false;
			}
		});
		// set SwipeListener
		list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean	isScrolling	= true;

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// Image loading pauses while the list moves and resumes when it is idle. The flag
				// makes pauseRequests run once per scroll rather than on every state change.
				if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					Glide.with(TMMsgActivity.this).resumeRequests();
					isScrolling = true;
				} else if (isScrolling) {
					Glide.with(TMMsgActivity.this).pauseRequests();
					isScrolling = false;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});

		// 进入聊天页面
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				isMSGTop = false;
				Intent sm = null;
				ChatFo item = userChats.get(arg2);

				// A row with a nonzero gid always opens the group chat, even if its fuid is a
				// system id.
				if (NumericUtil.isNotNullOr0(item.getGid())) {
					sm = new Intent(mBaseContext, ChatGroupActivity.class);
					GroupDo group = new GroupDo();
					group.setUid(item.getUid());
					group.setId(item.getGid());
					group.setGnick(item.getFnick());
					group.setGface(item.getFface());
					sm.putExtra("kg", group);
					startActivityForResult(sm, 109);
				} else if (Protocol.isSysMessage(item.getFuid())) {
					if (SystemUid.LOOK_ME.uid == item.getFuid()) {
						// 看我模块
						Intent go_Intent = new Intent(mBaseContext, LookMeActivity.class);
						startActivity(go_Intent);
					} else if (SystemUid.DEFAULT.uid == item.getFuid()) {
						// 系统消息
						sm = new Intent(mBaseContext, ChatActivity.class);
						UserDo user = new UserDo();
						user.setUid(item.getFuid());
						sm.putExtra("kf", user);
						startActivity(sm);
					} else if (SystemUid.FAMILY.uid == item.getFuid()) {
						// 家族消息
						Intent fm = new Intent(mBaseContext, ChatActivity.class);
						UserDo user = new UserDo();
						user.setUid(item.getFuid());
						fm.putExtra("kf", user);
						startActivity(fm);
					} else if (SystemUid.RADIO.uid == item.getFuid()) {
						// 电台消息
						sm = new Intent(mBaseContext, ChatActivity.class);
						UserDo user = new UserDo();
						user.setUid(item.getFuid());
						sm.putExtra("kf", user);
						startActivity(sm);
					} else if (SystemUid.MESSAGE.uid == item.getFuid()) {
						// 动态消息
						Intent dt = new Intent(mBaseContext, TRDynamicActivity.class);
						startActivity(dt);
					} else if (SystemUid.GROUP.uid == item.getFuid()) {
						// 群
					} else if (ChatDao.ANONYMOUS_FUID == item.getFuid()) {
						// 匿名
						Intent dt = new Intent(mBaseContext, TMAnonyMsgActivity.class);
						startActivity(dt);
					}
				} else {
					// 对话界面
					sm = new Intent(mBaseContext, ChatActivity.class);
					// Prefers the locally stored user. If none exists, a user is built from the
					// row, with a null sfz treated as false.
					UserDo user = UserDao.getInstance(TMMsgActivity.this).getUser(item.getFuid());
					if (user == null) {
						user = new UserDo();
						user.setUid(item.getFuid());
						user.setNick(item.getFnick());
						user.setFace(item.getFface());
						user.setSex(item.getFsex());
						// A missing sfz flag counts as false.
						user.setSfz(item.getSfz() == null ? false : item.getSfz());
					}
					sm.putExtra("kf", user);

					startActivityForResult(sm, 109);
				}
			}
		});
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	public void receiveMessage() {
		// Refreshes only while this screen is in front, between onResume and onPause.
		if (isMSGTop) {
			refresh();
		}
	}

	public void refresh() {
		// The load runs off the UI thread. The view update is posted through the handler created
		// on the creating thread's looper.
		new AsyncJob.AsyncJobBuilder<Boolean>().doInBackground(new AsyncJob.AsyncAction<Boolean>() {
			@Override
			public Boolean doAsync() {
				refreshData();
				return true;
			}
		}).doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {

			@Override
			public void onResult(Boolean result) {
				handler.post(runnable);
			}
		}).create().start();
	}

	Runnable	runnable	= new Runnable() {
				@Override
				public void run() {
					refreshView();
				}
			};

	public void refreshView() {
		dismissProgressDialog();
		
		// Counts from 1 to 99 are shown as digits. At 100 and above the text is emptied and the
		// message_99 background is shown instead.
		if (iUserNews > 0) {
			if (iUserNews < 100) {
				BaseActivity.getActivity(MainActivity.class).newMsg.setText(iUserNews + "");
				BaseActivity.getActivity(MainActivity.class).newMsg.setBackgroundResource(R.drawable.tab_unread_bg);
			} else {
				BaseActivity.getActivity(MainActivity.class).newMsg.setText("");
				BaseActivity.getActivity(MainActivity.class).newMsg.setBackgroundResource(R.drawable.message_99);
			}

			BaseActivity.getActivity(MainActivity.class).newMsg.setVisibility(View.VISIBLE);
			// The red point on the message tab is set only when another tab index is active.
			if (getActivity(TabMessageActivity.class).index != 0) {
				getActivity(TabMessageActivity.class).setMsgRedPoint(true);
			} else {
				getActivity(TabMessageActivity.class).setMsgRedPoint(false);
			}
		} else {
			BaseActivity.getActivity(MainActivity.class).newMsg.setVisibility(View.GONE);
			getActivity(TabMessageActivity.class).setMsgRedPoint(false);
		}

		adapter.notifyDataSetChanged();
	}

	// Each push starts a refresh, so several may run at once: one at a time, or the counts add up.
	public synchronized void refreshData() {
		iUserNews = 0;
		List<ChatFo> fos = new ArrayList<ChatFo>();

		List<ChatFo> chatFos = chatDao.getChatFos(F.user.getUid());
		List<ChatFo> groupChatFos = groupChatDao.getChatFos();

		if (chatFos != null) {
			fos.addAll(chatFos);
		}
		if (groupChatFos != null) {
			fos.addAll(groupChatFos);
		}

		// With no rows at all, this returns before userChats is cleared, so the previously shown
		// rows stay on screen. iUserNews is still reset to 0 above.
		if (fos == null || fos.size() == 0) {	       
			return;
		}
		sortListChatFo(fos);

		// Final order: pinned groups and the MESSAGE entry come first, in ctime order. Look-me
		// entries follow them, then every other row. Each bucket keeps the descending ctime order
		// from the sort above.
		List<ChatFo> uc = new ArrayList<ChatFo>();
		List<ChatFo> lookme = new ArrayList<ChatFo>();
		List<ChatFo> temp = new ArrayList<ChatFo>();
		for (ChatFo fo : fos) {
			if (NumericUtil.isNotNullOr0(fo.getGid())) {
				boolean isTop = false;
				// A group is pinned when its gid appears in F.gids_Top. The loop does not stop at
				// the first match, but the result is the same.
				for (int i = 0; i < F.gids_Top.size(); i++) {
					if (fo.getGid().equals(F.gids_Top.get(i))) {
						isTop = true;
					}
				}
				if (isTop) {
					uc.add(fo);
				} else {
					temp.add(fo);
				}

				iUserNews += fo.getNews();
			} else {
				if (fo.getFuid() == SystemUid.MESSAGE.uid) {
					uc.add(fo);
				} else {
					if (fo.getFuid()==SystemUid.LOOK_ME.uid) {
						lookme.add(fo);
					}else{
						temp.add(fo);
					}
				}
				//看我模块不计算未读消息
				if (fo.getFuid()!=SystemUid.LOOK_ME.uid) {
					iUserNews += fo.getNews();
				}
			}
		}

		if (lookme.size()>0) {
			uc.addAll(lookme);
		}
		uc.addAll(temp);

		final List<ChatFo> rows = uc;
		handler.post(new Runnable() {
			@Override
			public void run() {
				userChats.clear();
				userChats.addAll(rows);
				adapter.notifyDataSetChanged();
			}
		});

	}

	// 将所有会话标记为已读
	public void setMessageReaded() {
		// Each row is marked read through MessageManager, then the list and badge are rebuilt on
		// the calling thread.
		if (userChats != null) {
			for (int i = 0; i < userChats.size(); i++) {
				if (NumericUtil.isNullOr0(userChats.get(i).getGid())) {
					MessageManager.getInstance().readMessage(userChats.get(i).getFuid(), System.currentTimeMillis());
				} else {
					MessageManager.getInstance().readGroupMessage(userChats.get(i).getGid());
				}
			}
			refreshData();
			refreshView();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirst) {
			showProgressDialog(mBaseContext);
			isFirst = false;
		}

		ThreadUtil.execute(new Runnable() {

			@Override
			public void run() {
				// The flag is set on the worker thread before loading. From then on,
				// receiveMessage() triggers refreshes.
				isMSGTop = true;//置顶
				List<ChatDo> chatDos = chatDao.getChatsByCtime(F.user.getUid(), SystemUid.MESSAGE.uid, Long.MAX_VALUE, 20);

				// When the MESSAGE stream is empty, a read placeholder of type 102 is stored. This
				// keeps the dynamic entry in the list; the delete handler refuses to remove type
				// 102 rows.
				if (chatDos.size() == 0) {
					ChatMessageDo txt = new ChatMessageDo();
					txt.setCid(0);
					txt.setLikes(0);
					txt.setMid(1);
					txt.setNick("好友");
					
					ChatDo chat = new ChatDo();
					chat.setContent(JsonUtil.Object2Json(txt));
					chat.setCtime(System.currentTimeMillis());
					chat.setFuid(SystemUid.MESSAGE.uid);
					chat.setFsex(0);
					chat.setReceive(false);
					chat.setState(true);
					chat.setRead(true);
					chat.setUid(F.user.getUid());
					chat.setType(Protocol.RECOMMENT);
					chatDao.addChat(chat);
				}

				refreshData();

				// refreshData runs on this worker thread. The view must be updated back on the UI
				// thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						refreshView();
					}
				});
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		isMSGTop = false; //取消置顶
		// Frees Glide's in-memory and bitmap-pool caches whenever the screen leaves the
		// foreground.
		Glide.get(this).clearMemory();
		Glide.get(this).getBitmapPool().clearMemory();
	}

	public void sortListChatFo(List<ChatFo> userChats) {
		Collections.sort(userChats, new Comparator<ChatFo>() {
			@Override
			public int compare(ChatFo gf1, ChatFo gf2) {
				// Newest first: the row with the larger ctime sorts ahead of the other.
				return gf1.getCtime() > gf2.getCtime() ? -1 : (gf1.getCtime() < gf2.getCtime() ? 1 : 0);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second back press within 2000 ms of the first ends the process. Otherwise the
			// press only shows a hint and restarts the window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出！", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
				super.onBackPressed();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
