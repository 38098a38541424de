/*
 * Runs one discussion group chat. Messages for gid are paged out of GroupChatDao into mMessages
 * for ChatGroupAdapter, and when the store is empty or holds only the stale marker, the latest
 * page is fetched from the server and replaces it. A sent message is stored with state false and
 * shown, then uploaded and posted on a worker thread, and sendFinish records the reply. Besides
 * text, images and voice, it can send @ mentions and, built from activity results, morra rounds
 * and red packets. Socket messages for this gid are only appended for display, while member lists,
 * kicking, leaving and dissolving each run as a worker request followed by UI work.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.group.G_MessageItem;
import com.yq.mmya.activity.message.BaseMessageActivity;
import com.yq.mmya.activity.message.VoiceMessageItem;
import com.yq.mmya.activity.widget.PullToRefreshView;
import com.yq.mmya.activity.widget.dialog.ActionSheetDialog;
import com.yq.mmya.activity.widget.dialog.AlertDialog;
import com.yq.mmya.activity.widget.dialog.SimpleListDialog;
import com.yq.mmya.adapter.ChatGroupAdapter;
import com.yq.mmya.dao.GroupChatDao;
import com.yq.mmya.dao.GroupInfoDao;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.chat.ChatAtDo;
import com.yq.mmya.dao.domain.chat.ChatMorraDo;
import com.yq.mmya.dao.domain.chat.ChatPhotoDo;
import com.yq.mmya.dao.domain.chat.ChatRedDo;
import com.yq.mmya.dao.domain.chat.ChatTextDo;
import com.yq.mmya.dao.domain.chat.ChatVoiceDo;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.dao.domain.group.GroupDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.manager.MessageManager;
import com.yq.mmya.service.GroupService;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.socket.domain.TransGroupSo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PhotoUtils;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.util.VipUtil;
import com.yq.mmya.util.VoiceUtil;
import com.yq.mmya.view.EmoteInputView;
import com.yq.mmya.view.EmoticonsEditText;
import com.yq.mmya.view.MyAudioRecorder;
import com.yq.mmya.view.RecordButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 讨论组聊天。Intent 的 "kg" 为讨论组（GroupDo，至少有 id）。界面与私聊同一布局（activity_chat）。
 * <p>
 * 消息存在 GroupChatDao：本地没有消息、或登录同步时本地记录作废（只剩一条类型 11111 的提示）时，
 * 从服务端读最近的消息（/group/chats）替换本地的。发出的消息先存本地，再经 /group/chat/post 发出；
 * 组员的消息由长连接送来（MainActivity 存库，这里显示）。可以发文字、表情、@组员、语音、图片、警匪斗、
 * 红包；“更多”里看成员、邀请好友（GroupCreatActivity GROUP_INVITE）、置顶、退出或解散。
 */
public class ChatGroupActivity extends BaseMessageActivity {

	/**
	 * Request codes for PostMorraActivity and SendRadioRedbagActivity; onActivityResult turns
	 * their results into messages.
	 */
	static final int REQUEST_MORRA = 105, REQUEST_REDBAG = 112;

	private TextView back, title_name, more;
	private LinearLayout chat_layout_audio;

	/**
	 * Taken from the "kg" extra; gid is copied out once and used by every query and request.
	 */
	private GroupDo group;
	private int gid;
	private GroupChatDao groupChatDao;
	private UserDao userDao;
	private final List<GroupChatDo> mMessages = new ArrayList<GroupChatDo>();
	private ChatGroupAdapter mAdapter;
	/**
	 * Paging cursor: the ctime of the oldest row shown or fetched. Long.MAX_VALUE means nothing is
	 * local, and loadOlder then stops at once.
	 */
	private long oldestCtime = Long.MAX_VALUE;
	/**
	 * Holds only the delayed redraws posted after failed sends; onDestroy clears it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** 输入框里 @ 了的组员：uid → 昵称 */
	private final Map<Integer, String> atMap = new LinkedHashMap<Integer, String>();

	/**
	 * Recording state: a non-null audioRecorder means a take is running, and recordCancel tracks a
	 * drag above the record button.
	 */
	private MyAudioRecorder audioRecorder;
	private String recordPath;
	private long recordStart;
	private boolean recordCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = (GroupDo) getIntent().getSerializableExtra("kg");
		// group and its id must be present, since gid is read here with no null check.
		gid = group.getId();
		groupChatDao = GroupChatDao.getInstance(this);
		userDao = UserDao.getInstance(this);
		initView();
		// The adapter is set after initView, which finds mClvList, and before initData, which
		// calls refreshAdapter.
		mAdapter = new ChatGroupAdapter(this, mMessages);
		mClvList.setAdapter(mAdapter);
		initData();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
		more = (TextView) findViewById(R.id.more);
		back.setOnClickListener(this);
		more.setOnClickListener(this);
		// The shared layout's more button is relabelled, and its menu is built in showMore.
		more.setText("更多");
		title_name.setText(StringUtil.isBlank(group.getGnick()) ? "讨论组" : group.getGnick());

		chat_clv_refresh_view = (PullToRefreshView) findViewById(R.id.chat_clv_refresh_view);
		mClvList = (ListView) findViewById(R.id.chat_clv_list);
		chat_clv_refresh_view.setEnablePullLoadMoreDataStatus(false);
		chat_clv_refresh_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				loadOlder();
			}
		});

		// 讨论组没有私聊门槛
		layout_sill = (RelativeLayout) findViewById(R.id.layout_sill);
		// The shared chat layout carries a sill panel that is hidden for groups.
		layout_sill.setVisibility(View.GONE);

		layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
		chat_layout_editor = (LinearLayout) findViewById(R.id.chat_layout_editor);
		mIvTextDitorAudio = (ImageView) findViewById(R.id.chat_textditor_iv_audio);
		mIbTextDitorEmote = (ImageButton) findViewById(R.id.chat_textditor_ib_emote);
		mIbTextDitorKeyBoard = (ImageButton) findViewById(R.id.chat_textditor_ib_keyboard);
		mEetTextDitorEditer = (EmoticonsEditText) findViewById(R.id.chat_textditor_eet_editer);
		mIbTextDitorPlus = (ImageButton) findViewById(R.id.chat_textditor_ib_plus);
		mBtnTextDitorSend = (ImageButton) findViewById(R.id.chat_textditor_btn_send);

		chat_layout_audio = (LinearLayout) findViewById(R.id.chat_layout_audio);
		mIbAudioDitorKeyBoard = (ImageButton) findViewById(R.id.chat_audioditor_ib_keyboard);
		mIvAudioDitorAudioBtn = (RecordButton) findViewById(R.id.chat_audioditor_btn_audio);
		mIbAudioDitorPlus = (ImageButton) findViewById(R.id.chat_audioditor_ib_plus);

		mLayoutMessagePlusBar = (LinearLayout) findViewById(R.id.chat_layout_message_plus_bar);
		mLayoutMessagePlusPicture = (LinearLayout) findViewById(R.id.layout_message_plus_picture);
		mLayoutMessagePlusCamera = (LinearLayout) findViewById(R.id.layout_message_plus_camera);
		mLayoutMessagePlusRedBag = (LinearLayout) findViewById(R.id.layout_message_plus_redbag);
		mLayoutMessagePlusMorra = (LinearLayout) findViewById(R.id.layout_message_plus_morra);
		mLayoutMessagePlusGift = (LinearLayout) findViewById(R.id.layout_message_plus_gift);
		mInputView = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);
		mLayoutFullScreenMask = (LinearLayout) findViewById(R.id.chat_layout_fullscreen_mask);

		mInputView.setEditText(mEetTextDitorEditer);
		mInputView.setNewFace(F.user.getVip());
		mEetTextDitorEditer.addTextChangedListener(this);
		mEetTextDitorEditer.setOnTouchListener(this);
		mIvAudioDitorAudioBtn.setOnTouchListener(this);
		mClvList.setOnTouchListener(this);
		// Every view here is handled by onClick; the gift entry is left out and hidden just below.
		for (View v : new View[] { mIvTextDitorAudio, mIbTextDitorEmote, mIbTextDitorKeyBoard, mIbTextDitorPlus,
				mBtnTextDitorSend, mIbAudioDitorKeyBoard, mIbAudioDitorPlus, mLayoutMessagePlusPicture,
				mLayoutMessagePlusCamera, mLayoutMessagePlusRedBag, mLayoutMessagePlusMorra }) {
			v.setOnClickListener(this);
		}
		// 讨论组里不送礼物（礼物要有一个收礼人）
		mLayoutMessagePlusGift.setVisibility(View.GONE);
		// Starts disabled; afterTextChanged enables it for non-blank text.
		mBtnTextDitorSend.setEnabled(false);
	}

	/**
	 * 从本地库重读最近的消息；本地没有消息或记录已作废（类型 11111 的提示）时再从服务端读。
	 * 登录同步后（AutoLoginHandler）也调用。
	 */
	public void initData() {
		// The newest local page, old to new.
		List<GroupChatDo> page = groupChatDao.getChatsByCtime(gid, Long.MAX_VALUE, ChatActivity.PAGE_SIZE);
		// An empty store already counts as stale.
		boolean stale = page.isEmpty();
		for (GroupChatDo chat : page) {
			// A single NEW_MSG row anywhere in the page marks the whole local record as stale.
			if (chat.getType() != null && chat.getType() == Protocol.NEW_MSG) {
				stale = true;
			}
		}
		// The cursor is reset on every call, back to Long.MAX_VALUE when nothing is local.
		oldestCtime = page.isEmpty() ? Long.MAX_VALUE : page.get(0).getCtime();
		// Clearing first lets a repeat call after login sync replace the list instead of doubling
		// it.
		mMessages.clear();
		mMessages.addAll(showable(page));
		refreshAdapter();
		scrollToBottom();
		// Local rows stay on screen while the replacement page is fetched.
		if (stale) {
			fetchHistory(Long.MAX_VALUE, true);
		}
	}

	/**
	 * 从服务端读 ctime 之前的一页消息存进本地库。replace 为 true 时先清掉本地这个组的消息（作废的记录），
	 * 之后重读；否则把这一页接在已显示的消息前面。
	 */
	private void fetchHistory(final long ctime, final boolean replace) {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a worker thread; every view change is posted back with runOnUiThread.
				PPResultDo aprd = GroupService.getInstance().group_chat_list(gid, ctime, ChatActivity.PAGE_SIZE);
				final List<GroupChatDo> saved = new ArrayList<GroupChatDo>();
				// A failed or empty reply stores nothing, and the UI step shows only the error, if
				// there is one.
				if (aprd.isOk() && aprd.getResult() != null) {
					List<TransGroupSo> list = JsonUtil.Json2List(aprd.getResult().toString(), TransGroupSo.class);
					// The group's local rows are deleted only after a successful reply, so a
					// failed fetch keeps the old ones.
					if (replace) {
						groupChatDao.removeChats(gid);
					}
					// Only the first item's group is saved, since all items come from this gid.
					if (!list.isEmpty() && list.get(0).getGroup() != null) {
						// 登录同步才知道的讨论组，本地还没有它的资料
						GroupInfoDao.getInstance(ChatGroupActivity.this).saveOrUpdateGroup(list.get(0).getGroup());
					}
					// 服务端从新到旧，按从旧到新存
					for (int i = list.size() - 1; i >= 0; i--) {
						// Walking from the end stores the oldest first, so saved runs old to new
						// and saved.get(0) is the oldest of the page.
						TransGroupSo so = list.get(i);
						UserDo user = so.getUser();
						// Items that Protocol cannot turn into a group chat are skipped.
						TransGroupSo trans = Protocol.getGroupChatFromTrans(so);
						if (trans == null) {
							continue;
						}
						GroupChatDo chat = trans.getGroupChat();
						// receive is derived from the sender: false for my own uid, true for
						// anyone else.
						chat.setReceive(chat.getUid() != F.user.getUid());
						// History rows are stored as already read.
						chat.setRead(true);
						// Each other sender's profile is added or refreshed so the list can show
						// their nick and avatar.
						if (user != null && user.getUid() != F.user.getUid()) {
							if (userDao.getUserSo(user.getUid()) == null) {
								userDao.addUser(user);
							} else {
								userDao.updateUser(user);
							}
						}
						// addChat's id is kept on the object for later updates.
						chat.set_id(groupChatDao.addChat(chat));
						saved.add(chat);
					}
				}
				// error stays null on success, including a reply with no result.
				final String error = aprd.isOk() ? null : aprd.getErrorMsg();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The header is completed on every path, including the initial fetch where
						// no pull was made.
						chat_clv_refresh_view.onHeaderRefreshComplete();
						if (error != null) {
							Toast.makeText(mBaseContext, error, Toast.LENGTH_SHORT).show();
						} else if (replace) {
							// With replace, the list is rebuilt from the store rather than from
							// saved, so the cursor and the display match what was actually
							// written.
							List<GroupChatDo> page = groupChatDao.getChatsByCtime(gid, Long.MAX_VALUE, ChatActivity.PAGE_SIZE);
							oldestCtime = page.isEmpty() ? Long.MAX_VALUE : page.get(0).getCtime();
							mMessages.clear();
							mMessages.addAll(showable(page));
							refreshAdapter();
							scrollToBottom();
						} else if (!saved.isEmpty()) {
							// A page of older history moves the cursor to its oldest row and is
							// prepended, keeping the current top message in view.
							oldestCtime = saved.get(0).getCtime();
							List<GroupChatDo> older = showable(saved);
							mMessages.addAll(0, older);
							refreshAdapter();
							mClvList.setSelection(older.size());
						}
					}
				});
			}
		});
	}

	/** 下拉：本地更早的一页，本地没有了再向服务端要 */
	private void loadOlder() {
		// Long.MAX_VALUE means no row is known to page back from.
		if (oldestCtime == Long.MAX_VALUE) {
			chat_clv_refresh_view.onHeaderRefreshComplete();
			return;
		}
		List<GroupChatDo> page = groupChatDao.getChatsByCtime(gid, oldestCtime, ChatActivity.PAGE_SIZE);
		// With local pages exhausted, the request goes to the server from the same cursor, and
		// fetchHistory's UI step completes the header.
		if (page.isEmpty()) {
			fetchHistory(oldestCtime, false);
			return;
		}
		// Local paging moves the cursor before filtering, as in initData.
		oldestCtime = page.get(0).getCtime();
		List<GroupChatDo> older = showable(page);
		mMessages.addAll(0, older);
		refreshAdapter();
		mClvList.setSelection(older.size());
		chat_clv_refresh_view.onHeaderRefreshComplete();
	}

	public void refreshAdapter() {
		mAdapter.notifyDataSetChanged();
	}

	/** 长按消息：文字类消息可复制 */
	public void showChatAction(View v, final GroupChatDo chat, boolean canCopy) {
		// Without canCopy the long press does nothing.
		if (!canCopy) {
			return;
		}
		mDialog = new SimpleListDialog(this);
		mDialog.setTitle("消息");
		mDialog.setItems(new String[] { "复制" });
		mDialog.setOnSimpleListItemClickListener(new SimpleListDialog.OnSimpleListItemClickListener() {
			@Override
			public void onItemClick(int position) {
				ChatActivity.copy(ChatGroupActivity.this, chat.getType(), chat.getContent());
			}
		});
		mDialog.show();
	}

	/** 点语音消息：播放（再点停止） */
	public void playVoice(GroupChatDo chat, ImageView view) {
		// Playback is keyed on the message content; VoiceMessageItem decides whether this press
		// starts or stops it.
		VoiceMessageItem.playVoice(chat.getContent());
	}

	/**
	 * 抢不到的警匪斗：overdue 为过期（显示“超时失效”），否则已被别人抢先（“已被他人抢先”）
	 */
	public void robMorraFail(GroupChatDo chat, boolean overdue) {
		ChatMorraDo morra = JsonUtil.Json2T(chat.getContent(), ChatMorraDo.class);
		if (morra == null) {
			return;
		}
		morra.setHasChallenge(true);
		// The chosen state is written into the content JSON and saved by _id, so it survives a
		// reload.
		morra.setType(overdue ? 0 : -1);
		chat.setContent(JsonUtil.Object2Json(morra));
		groupChatDao.updateChatState(chat.get_id(), chat);
		refreshAdapter();
	}

	/** 点组员头像：看资料、@TA；创建者还可以把TA移出讨论组 */
	public void showGroupChatDialog(final UserDo user) {
		// A null user opens no sheet.
		if (user == null) {
			return;
		}
		ActionSheetDialog sheet = new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true);
		sheet.addSheetItem("查看资料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				Intent intent;
				// My own avatar opens my profile; anyone else's opens theirs with From 106 and the
				// uid.
				if (user.getUid() == F.user.getUid()) {
					intent = new Intent(mBaseContext, MyPersonalInfoActivity.class);
				} else {
					intent = new Intent(mBaseContext, OthersPersonalInfoActivity.class);
					intent.putExtra("From", 106);
					intent.putExtra("Uid", user.getUid());
				}
				startActivity(intent);
			}
		});
		// @TA and kick are offered only for other members, and kick only when the group's uid
		// matches the current user.
		if (user.getUid() != F.user.getUid()) {
			sheet.addSheetItem("@TA", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					addAt(user);
				}
			});
			if (group.getUid() == F.user.getUid()) {
				sheet.addSheetItem("移出讨论组", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								kick(user);
							}
						});
			}
		}
		sheet.show();
	}

	private void addAt(UserDo user) {
		// Mentions are keyed by uid, so the same member cannot be added twice.
		if (atMap.containsKey(user.getUid())) {
			Toast.makeText(mBaseContext, "你已经@" + user.getNick() + "了！", Toast.LENGTH_SHORT).show();
			return;
		}
		atMap.put(user.getUid(), user.getNick());
		// The text editor is brought back if audio mode was showing, so the mention is visible.
		if (!chat_layout_editor.isShown()) {
			chat_layout_audio.setVisibility(View.GONE);
			chat_layout_editor.setVisibility(View.VISIBLE);
		}
		// The appended "@nick " is the exact text sendText later looks for; editing it away drops
		// the mention.
		mEetTextDitorEditer.append("@" + user.getNick() + " ");
		// The cursor is moved to the end so typing continues after the mention.
		mEetTextDitorEditer.setSelection(mEetTextDitorEditer.getText().length());
	}

	private void kick(final UserDo user) {
		showProgressDialog(mBaseContext);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// The kick request changes nothing locally; only its outcome is toasted.
				final PPResultDo aprd = GroupService.getInstance().group_kick(gid, user.getUid());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						Toast.makeText(mBaseContext, aprd.isOk() ? "已将" + user.getNick() + "移出讨论组"
								: aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/** 讨论组成员列表，点一个人同点头像 */
	private void showMembers() {
		showProgressDialog(mBaseContext);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				final PPResultDo aprd = GroupService.getInstance().group_member_list(gid);
				// Any failure becomes an empty list, so the loop below does nothing.
				final List<UserDo> users = aprd.isOk() && aprd.getResult() != null
						? JsonUtil.Json2List(aprd.getResult().toString(), UserDo.class) : new ArrayList<UserDo>();
				// Each other member's profile is stored or refreshed on the worker before the list
				// is shown.
				for (UserDo user : users) {
					if (user.getUid() != F.user.getUid()) {
						if (userDao.getUserSo(user.getUid()) == null) {
							userDao.addUser(user);
						} else {
							userDao.updateUser(user);
						}
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						// On failure the progress dialog is closed and only the error is shown.
						if (!aprd.isOk()) {
							Toast.makeText(mBaseContext, aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试",
									Toast.LENGTH_SHORT).show();
							return;
						}
						String[] nicks = new String[users.size()];
						for (int i = 0; i < nicks.length; i++) {
							// The member whose uid equals the group's uid gets the creator suffix.
							nicks[i] = users.get(i).getNick() + (users.get(i).getUid() == group.getUid() ? "（创建者）" : "");
						}
						SimpleListDialog dialog = new SimpleListDialog(ChatGroupActivity.this);
						dialog.setTitle("讨论组成员（" + users.size() + "人）");
						dialog.setItems(nicks);
						dialog.setOnSimpleListItemClickListener(new SimpleListDialog.OnSimpleListItemClickListener() {
							@Override
							public void onItemClick(int position) {
								// The index matches users, because nicks was built in the same
								// order.
								showGroupChatDialog(users.get(position));
							}
						});
						dialog.show();
					}
				});
			}
		});
	}

	private void showMore() {
		// Both flags are read when the sheet opens and fixed in its labels and actions.
		final boolean isTop = F.gids_Top.contains(gid);
		final boolean isOwner = group.getUid() == F.user.getUid();
		new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("讨论组成员", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						showMembers();
					}
				}).addSheetItem("邀请好友", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(mBaseContext, GroupCreatActivity.class);
						intent.putExtra("From", GroupCreatActivity.GROUP_INVITE);
						intent.putExtra("Gid", gid);
						startActivity(intent);
					}
				}).addSheetItem(isTop ? "取消置顶" : "置顶聊天", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								setTop(!isTop);
							}
						}).addSheetItem(isOwner ? "解散讨论组" : "退出讨论组", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								confirmLeave(isOwner);
							}
						}).show();
	}

	/** 会话列表里把这个讨论组放在最前（F.gids_Top，存在 Group_Message_Top） */
	private void setTop(boolean top) {
		// Integer.valueOf makes remove drop the gid value; a plain int would be taken as a list
		// index.
		F.gids_Top.remove(Integer.valueOf(gid));
		if (top) {
			// Topping appends gid, so the newest topped group is last in the list.
			F.gids_Top.add(gid);
		}
		// The whole list is saved as JSON under Group_Message_Top after every change.
		PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.Group_Message_Top, JsonUtil.Object2Json(F.gids_Top));
		Toast.makeText(mBaseContext, top ? "已置顶" : "已取消置顶", Toast.LENGTH_SHORT).show();
	}

	private void confirmLeave(final boolean isOwner) {
		new AlertDialog(this).builder().setTitle(isOwner ? "解散讨论组" : "退出讨论组")
				.setMsg(isOwner ? "解散后所有成员都会离开这个讨论组，确定解散吗？" : "退出后不再收到这个讨论组的消息，确定退出吗？")
				.setCancelable(true).setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						leave(isOwner);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	private void leave(final boolean isOwner) {
		showProgressDialog(mBaseContext);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// The owner dissolves the group; any other member only leaves it.
				final PPResultDo aprd = isOwner ? GroupService.getInstance().group_dis(gid)
						: GroupService.getInstance().group_logout(gid);
				if (aprd.isOk()) {
					// Local rows are deleted on the worker, and only when the request succeeds.
					groupChatDao.removeChats(gid);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						if (aprd.isOk()) {
							// A group that was topped is untopped before the screen closes.
							if (F.gids_Top.contains(gid)) {
								setTop(false);
							}
							Toast.makeText(mBaseContext, isOwner ? "讨论组已解散" : "已退出讨论组", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(mBaseContext, aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	@Override
	public void receiveMessage(Object msg) {
		// Messages that arrive before the adapter exists are ignored here; only display happens in
		// this method.
		if (!(msg instanceof TransGroupSo) || mAdapter == null) {
			return;
		}
		final GroupChatDo chat = ((TransGroupSo) msg).getGroupChat();
		// Messages for other groups and types the list cannot draw are ignored.
		if (chat == null || chat.getGid() != gid || !canShow(chat.getType())) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMessages.add(chat);
				refreshAdapter();
				scrollToBottom();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Group messages are marked read both on resume and on pause, so nothing that arrived
		// while the screen was open stays unread.
		MessageManager.getInstance().readGroupMessage(gid);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops playback and discards any running take.
		VoiceMessageItem.stopVoice();
		if (audioRecorder != null) {
			stopRecord(false);
		}
		MessageManager.getInstance().readGroupMessage(gid);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.more:
			showMore();
			break;
		case R.id.chat_textditor_btn_send:
			sendText();
			break;
		case R.id.chat_textditor_ib_emote:
			hideKeyBoard();
			hidePlusBar();
			mInputView.setVisibility(View.VISIBLE);
			mIbTextDitorEmote.setVisibility(View.GONE);
			mIbTextDitorKeyBoard.setVisibility(View.VISIBLE);
			break;
		case R.id.chat_textditor_ib_keyboard:
			mIbTextDitorKeyBoard.setVisibility(View.GONE);
			mIbTextDitorEmote.setVisibility(View.VISIBLE);
			showKeyBoard();
			break;
		case R.id.chat_textditor_ib_plus:
		// The plus buttons in text and audio mode share one toggle.
		case R.id.chat_audioditor_ib_plus:
			if (mLayoutMessagePlusBar.isShown()) {
				hidePlusBar();
			} else {
				hideKeyBoard();
				showPlusBar();
				mIbTextDitorKeyBoard.setVisibility(View.GONE);
				mIbTextDitorEmote.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.chat_textditor_iv_audio:
			hideKeyBoard();
			hidePlusBar();
			mInputView.setVisibility(View.GONE);
			chat_layout_editor.setVisibility(View.GONE);
			chat_layout_audio.setVisibility(View.VISIBLE);
			break;
		case R.id.chat_audioditor_ib_keyboard:
			chat_layout_audio.setVisibility(View.GONE);
			chat_layout_editor.setVisibility(View.VISIBLE);
			showKeyBoard();
			break;
		case R.id.layout_message_plus_picture:
			hidePlusBar();
			PhotoUtils.selectPhoto(this);
			break;
		case R.id.layout_message_plus_camera:
			hidePlusBar();
			// The returned path is kept for the REQUEST_CAMERA result.
			mCameraImagePath = PhotoUtils.takePicture(this);
			break;
		case R.id.layout_message_plus_morra: {
			hidePlusBar();
			Intent intent = new Intent(mBaseContext, PostMorraActivity.class);
			// Morra and red packet screens are opened with FROM_GROUP, and the red packet also
			// gets the gid.
			intent.putExtra("From", PostMorraActivity.FROM_GROUP);
			startActivityForResult(intent, REQUEST_MORRA);
			break;
		}
		case R.id.layout_message_plus_redbag: {
			hidePlusBar();
			Intent intent = new Intent(mBaseContext, SendRadioRedbagActivity.class);
			intent.putExtra("From", PostMorraActivity.FROM_GROUP);
			intent.putExtra("Gid", gid);
			startActivityForResult(intent, REQUEST_REDBAG);
			break;
		}
		case R.id.message_layout_status:
			// The status view's tag is the message to resend.
			resend((GroupChatDo) v.getTag());
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.chat_textditor_eet_editer:
			// Returns false so the edit text keeps its own touch handling.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mInputView.setVisibility(View.GONE);
				hidePlusBar();
				mIbTextDitorKeyBoard.setVisibility(View.GONE);
				mIbTextDitorEmote.setVisibility(View.VISIBLE);
			}
			return false;
		case R.id.chat_clv_list:
			// A touch on the list collapses every input panel.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				hideKeyBoard();
				mInputView.setVisibility(View.GONE);
				hidePlusBar();
			}
			return false;
		case R.id.chat_audioditor_btn_audio:
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				v.setPressed(true);
				startRecord();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Dragging above the button's top edge marks the take to be cancelled.
				recordCancel = event.getY() < 0;
				return true;
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				stopRecord(!recordCancel);
				return true;
			case MotionEvent.ACTION_CANCEL:
				v.setPressed(false);
				stopRecord(false);
				return true;
			}
			return true;
		}
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		mBtnTextDitorSend.setEnabled(s.toString().trim().length() > 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK is ignored.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PhotoUtils.REQUEST_SELECT:
			if (data != null && data.getData() != null) {
				String path = ChatActivity.getPathFromUri(this, data.getData());
				if (path != null) {
					sendImage(path);
				}
			}
			break;
		case PhotoUtils.REQUEST_CAMERA:
			// The camera result is sent only if the saved path exists as a file.
			if (mCameraImagePath != null && new File(mCameraImagePath).exists()) {
				sendImage(mCameraImagePath);
			}
			break;
		case REQUEST_MORRA: {
			@SuppressWarnings("unchecked")
			ArrayList<ChatMorraDo> morras = data == null ? null
					: (ArrayList<ChatMorraDo>) data.getSerializableExtra("ChatMorra");
			if (morras != null) {
				// Each returned morra round is sent as its own message.
				for (ChatMorraDo morra : morras) {
					sendMessage(Protocol.MORRA, JsonUtil.Object2Json(morra));
				}
			}
			break;
		}
		case REQUEST_REDBAG:
			// 红包已建好（/mall/redbag/create），把它作为消息发到组里
			if (data != null && data.getIntExtra("Rid", 0) > 0) {
				// A red packet is sent only with a positive Rid, and a blank text falls back to
				// the default greeting.
				ChatRedDo red = new ChatRedDo();
				red.setRid(data.getIntExtra("Rid", 0));
				String text = data.getStringExtra("Text");
				red.setContent(StringUtil.isBlank(text) ? "恭喜发财，大吉大利" : text);
				sendMessage(Protocol.REDBAG, JsonUtil.Object2Json(red));
			}
			break;
		}
	}

	/** 文字消息；输入框里还留着 @某人 时发 @ 消息（类型 7，ChatAtDo，@ 写成 [AT=uid]@昵称[/AT]） */
	private void sendText() {
		String text = mEetTextDitorEditer.getText().toString();
		if (text.trim().length() == 0) {
			return;
		}
		String marked = text;
		boolean hasAt = false;
		// Each remembered mention whose text still appears is wrapped: with atMap {42 → abc} and
		// text "hi @abc ", marked becomes "hi [AT=42]@abc[/AT] ".
		for (Map.Entry<Integer, String> at : atMap.entrySet()) {
			String shown = "@" + at.getValue();
			if (marked.contains(shown)) {
				// replace wraps every occurrence of that mention, not only the first.
				marked = marked.replace(shown, "[AT=" + at.getKey() + "]" + shown + "[/AT]");
				hasAt = true;
			}
		}
		// The mentions are forgotten after each send, whether or not they were used.
		atMap.clear();
		mEetTextDitorEditer.setText("");
		// An @ message carries the marked text and no bubble; plain text carries the original text
		// and the vip bubble.
		if (hasAt) {
			ChatAtDo at = new ChatAtDo();
			at.setUid(F.user.getUid());
			at.setContent(marked);
			sendMessage(Protocol.ATME, JsonUtil.Object2Json(at));
		} else {
			ChatTextDo txt = new ChatTextDo();
			txt.setContent(text);
			txt.setBubble(VipUtil.getQipaoIdByVip(F.user.getVip()));
			sendMessage(Protocol.TEXT, JsonUtil.Object2Json(txt));
		}
	}

	void sendImage(String path) {
		// A compressed copy is sent when compression works; otherwise the original file is used.
		String small = PhotoUtils.compressAndSave(PhotoUtils.getSmallBitmap(path));
		ChatPhotoDo photo = new ChatPhotoDo();
		photo.setLocalUrl(small != null ? small : path);
		sendMessage(Protocol.IMAGE, JsonUtil.Object2Json(photo));
	}

	/** 发一段录好的语音（不足 1 秒不发） */
	void sendVoice(String path, long millis) {
		// Takes under one second are deleted; the duration is whole seconds, so 2500 ms gives 2.
		if (millis < 1000) {
			Toast.makeText(mBaseContext, "说话时间太短", Toast.LENGTH_SHORT).show();
			new File(path).delete();
			return;
		}
		ChatVoiceDo voice = new ChatVoiceDo();
		voice.setLocalUrl(path);
		voice.setDuration(millis / 1000);
		sendMessage(Protocol.RADIO, JsonUtil.Object2Json(voice));
	}

	private void startRecord() {
		// A second touch-down while a take is running is ignored.
		if (audioRecorder != null) {
			return;
		}
		recordPath = VoiceUtil.createVoiceFile().getAbsolutePath();
		audioRecorder = new MyAudioRecorder(recordPath, false);
		// A failed start leaves no recorder behind and shows no mask.
		if (!audioRecorder.start()) {
			audioRecorder = null;
			Toast.makeText(mBaseContext, "录音失败，请检查录音权限", Toast.LENGTH_SHORT).show();
			return;
		}
		recordStart = System.currentTimeMillis();
		recordCancel = false;
		mLayoutFullScreenMask.setVisibility(View.VISIBLE);
	}

	private void stopRecord(boolean send) {
		// The mask is hidden even when no take is running.
		mLayoutFullScreenMask.setVisibility(View.GONE);
		if (audioRecorder == null) {
			return;
		}
		audioRecorder.stop();
		audioRecorder = null;
		// Only an existing file is sent; in every other case the path is deleted.
		if (send && new File(recordPath).exists()) {
			sendVoice(recordPath, System.currentTimeMillis() - recordStart);
		} else {
			new File(recordPath).delete();
		}
	}

	private void sendMessage(int type, String content) {
		// A group row carries gid and sender but no sex; it is stored pending and read, shown,
		// then posted.
		GroupChatDo chat = new GroupChatDo();
		chat.setGid(gid);
		chat.setUid(F.user.getUid());
		chat.setType(type);
		chat.setContent(content);
		chat.setCtime(System.currentTimeMillis());
		chat.setReceive(false);
		chat.setState(false);
		chat.setRead(true);
		chat.set_id(groupChatDao.addChat(chat));
		mMessages.add(chat);
		refreshAdapter();
		scrollToBottom();
		postMessage(chat);
	}

	/** 点“重发”：超时未送达的消息换成现在的时间，挪到最后再发一次 */
	private void resend(GroupChatDo chat) {
		// Only a pending message older than G_MessageItem.MAX_SEND_TIME can be resent.
		if (chat == null || chat.getState() || System.currentTimeMillis() - chat.getCtime() <= G_MessageItem.MAX_SEND_TIME) {
			return;
		}
		// The fresh ctime restarts the time limit, and the remove and add move the message to the
		// end.
		chat.setCtime(System.currentTimeMillis());
		groupChatDao.updateChatState(chat.get_id(), chat);
		mMessages.remove(chat);
		mMessages.add(chat);
		refreshAdapter();
		scrollToBottom();
		postMessage(chat);
	}

	private void postMessage(final GroupChatDo chat) {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				PPResultDo result = null;
				// A null from uploadMedia skips the post, and sendFinish reports an upload
				// failure.
				String content = ChatActivity.uploadMedia(chat.getType(), chat.getContent());
				if (content != null) {
					// The uploaded form replaces the content before posting, so the saved row
					// keeps it.
					chat.setContent(content);
					result = GroupService.getInstance().group_chat_post(gid, ChatActivity.contentToSend(chat.getType(), content),
							chat.getType());
				}
				final PPResultDo answer = result;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sendFinish(chat, answer);
					}
				});
			}
		});
	}

	private void sendFinish(GroupChatDo chat, PPResultDo result) {
		if (result != null && result.isOk()) {
			// Only a successful reply marks the message as sent.
			chat.setState(true);
		} else {
			String msg = result == null ? "上传失败，请重试" : result.getErrorMsg() != null ? result.getErrorMsg() : "发送失败";
			Toast.makeText(mBaseContext, msg, Toast.LENGTH_SHORT).show();
			// The delayed redraw lands just after the row passes the resend age limit.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshAdapter();
				}
			}, G_MessageItem.MAX_SEND_TIME + 500);
		}
		// The row is saved in both cases.
		groupChatDao.updateChatState(chat.get_id(), chat);
		refreshAdapter();
	}

	private void scrollToBottom() {
		if (mMessages.size() > 0) {
			// An empty list is left alone.
			mClvList.setSelection(mMessages.size() - 1);
		}
	}

	static List<GroupChatDo> showable(List<GroupChatDo> chats) {
		// Works on a copy, so the caller's list, such as saved in fetchHistory, keeps every row.
		List<GroupChatDo> list = new ArrayList<GroupChatDo>(chats);
		for (Iterator<GroupChatDo> it = list.iterator(); it.hasNext();) {
			if (!canShow(it.next().getType())) {
				it.remove();
			}
		}
		return list;
	}

	/**
	 * 讨论组气泡能画的消息类型（G_MessageItem.getInstance 有对应的条目）：
	 * 1 文字、2 图片、3 语音、4 富文本、6 礼物、7 @、8 警匪斗、9 警匪斗结果、88 红包、100 提示
	 */
	static boolean canShow(Integer type) {
		// A row with no type is never shown.
		if (type == null) {
			return false;
		}
		switch (type) {
		case Protocol.TEXT:
		case Protocol.IMAGE:
		case Protocol.RADIO:
		case Protocol.RICH_TEXT:
		case Protocol.GIFT:
		case Protocol.ATME:
		case Protocol.MORRA:
		case Protocol.MOTIFY:
		case Protocol.REDBAG:
		// Must match the items that G_MessageItem can build; a type missing here stays hidden in
		// stored pages and in live messages alike.
		case Protocol.BLACK:
			return true;
		default:
			return false;
		}
	}
}
