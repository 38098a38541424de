/*
 * Runs one private conversation around mMessages, the list shared with ChatAdapter. Every change
 * to it is followed by refreshAdapter. Text, image, voice and morra messages all pass through
 * sendMessage, which writes an undelivered row to ChatDao, appends it and calls postMessage.
 * postMessage uploads any media on a worker thread through uploadMedia, strips local paths with
 * contentToSend and calls ChatService.send. It then returns to the UI thread, where sendFinish
 * records the outcome in the database. Pulling down pages older rows by moving the oldestCtime
 * cursor, and the static helpers filter, transform and copy message content.
 */
package com.yq.mmya.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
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

import com.yq.mmya.ContentParse;
import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.message.BaseMessageActivity;
import com.yq.mmya.activity.message.MessageItem;
import com.yq.mmya.activity.message.VoiceMessageItem;
import com.yq.mmya.activity.widget.PullToRefreshView;
import com.yq.mmya.activity.widget.dialog.SimpleListDialog;
import com.yq.mmya.adapter.ChatAdapter;
import com.yq.mmya.dao.ChatDao;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatGiftDo;
import com.yq.mmya.dao.domain.chat.ChatMorraDo;
import com.yq.mmya.dao.domain.chat.ChatPermWrap;
import com.yq.mmya.dao.domain.chat.ChatPhotoDo;
import com.yq.mmya.dao.domain.chat.ChatRichDo;
import com.yq.mmya.dao.domain.chat.ChatTextDo;
import com.yq.mmya.dao.domain.chat.ChatVoiceDo;
import com.yq.mmya.dao.domain.enums.SystemUid;
import com.yq.mmya.dao.domain.family.FamilyNotifyDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.manager.MessageManager;
import com.yq.mmya.net.task.IMAuthorityTask;
import com.yq.mmya.service.ChatService;
import com.yq.mmya.service.ComService;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.socket.domain.TransChatDo;
import com.yq.mmya.util.AnimationUtil;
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
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 私聊界面。Intent 的 "kf" 为对方（UserDo，至少有 uid）。
 * <p>
 * 打开时从本地库读最近的消息（下拉读更早的），并查私聊权限（IMAuthorityTask → setIMAuthority）：
 * 被对方拉黑时不能发言；对方设了私聊门槛（要先送某个礼物）而双方还没有过往来时，先要送礼。
 * 发出的消息先存本地（未送达），再经 ChatService.send 发出，成功后标为送达；失败的超过
 * MessageItem.MAX_SEND_TIME 显示“重发”，点它重发。对方的新消息由长连接送来（receiveMessage），
 * 离开和回到界面时把这段会话标为已读。系统会话（fuid 小于 F.MAX_SYS_UID）只能看不能回。
 */
public class ChatActivity extends BaseMessageActivity {

	/** 礼物商店（ShopGiftActivity Type 3）、发起警匪斗（PostMorraActivity From 0） */
	static final int REQUEST_GIFT = 103, REQUEST_MORRA = 105;
	/** 每次从本地库读的条数 */
	static final int PAGE_SIZE = 20;

	private TextView back, title_name, more;
	private LinearLayout chat_layout_audio;

	/**
	 * Starts as the Intent extra and is later updated in place with the profile returned by the
	 * permission check.
	 */
	private UserDo friend;
	private ChatDao chatDao;
	private final List<ChatDo> mMessages = new ArrayList<ChatDo>();
	private ChatAdapter mAdapter;
	/** 已读到的最早一条的时间，下拉时读这之前的 */
	private long oldestCtime = Long.MAX_VALUE;
	private IMAuthorityTask imAuthorityTask;
	/**
	 * Bound to the main looper. It carries only the delayed redraw after a failed send, and
	 * onDestroy clears it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Non-null only while a recording is running, which is how startRecord, stopRecord and onPause
	 * tell whether one is active.
	 */
	private MyAudioRecorder audioRecorder;
	private String recordPath;
	private long recordStart;
	/**
	 * Set by touch moves on the record button. When true, releasing the finger discards the
	 * recording instead of sending it.
	 */
	private boolean recordCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		friend = (UserDo) getIntent().getSerializableExtra("kf");
		chatDao = ChatDao.getInstance(this);
		initView();
		initData();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
		more = (TextView) findViewById(R.id.more);
		back.setOnClickListener(this);
		more.setOnClickListener(this);

		chat_clv_refresh_view = (PullToRefreshView) findViewById(R.id.chat_clv_refresh_view);
		mClvList = (ListView) findViewById(R.id.chat_clv_list);
		// Loading more at the bottom is turned off; only the header pull reaches older messages.
		chat_clv_refresh_view.setEnablePullLoadMoreDataStatus(false);
		chat_clv_refresh_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				loadOlder();
			}
		});

		layout_sill = (RelativeLayout) findViewById(R.id.layout_sill);
		text_sill = (TextView) findViewById(R.id.text_sill);
		btn_send_gift = (TextView) findViewById(R.id.btn_send_gift);
		btn_send_gift.setOnClickListener(this);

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
		// The activity itself is the text watcher and touch listener, so the matching callbacks
		// below handle these views.
		mEetTextDitorEditer.addTextChangedListener(this);
		mEetTextDitorEditer.setOnTouchListener(this);
		mIvAudioDitorAudioBtn.setOnTouchListener(this);
		mClvList.setOnTouchListener(this);
		for (View v : new View[] { mIvTextDitorAudio, mIbTextDitorEmote, mIbTextDitorKeyBoard, mIbTextDitorPlus,
				mBtnTextDitorSend, mIbAudioDitorKeyBoard, mIbAudioDitorPlus, mLayoutMessagePlusPicture,
				mLayoutMessagePlusCamera, mLayoutMessagePlusMorra, mLayoutMessagePlusGift }) {
			v.setOnClickListener(this);
		}
		// 私聊里不发红包
		mLayoutMessagePlusRedBag.setVisibility(View.GONE);
		// Stays disabled until afterTextChanged sees non-blank text.
		mBtnTextDitorSend.setEnabled(false);

		if (Protocol.isSysMessage(friend.getUid())) {
			// 系统会话只能看
			SystemUid system = SystemUid.getType(friend.getUid());
			title_name.setText(system != null ? system.text : "系统消息");
			more.setVisibility(View.GONE);
			layout_bottom.setVisibility(View.GONE);
		} else {
			// A blank nickname falls back to the uid as the title.
			title_name.setText(StringUtil.isBlank(friend.getNick()) ? String.valueOf(friend.getUid()) : friend.getNick());
		}
	}

	private void initData() {
		// Long.MAX_VALUE as the upper time bound returns the newest page.
		List<ChatDo> page = chatDao.getChatsByCtime(F.user.getUid(), friend.getUid(), Long.MAX_VALUE, PAGE_SIZE);
		if (!page.isEmpty()) {
			// The first row is treated as the oldest. The cursor is taken from the unfiltered
			// page, so rows hidden by showable still move it. If the page is empty, the cursor
			// stays at Long.MAX_VALUE and a pull re-reads the newest page.
			oldestCtime = page.get(0).getCtime();
		}
		mMessages.addAll(showable(page));
		mAdapter = new ChatAdapter(this, mMessages, friend, false);
		mClvList.setAdapter(mAdapter);
		scrollToBottom();

		// System conversations skip the permission check, so their sill and input bar keep the
		// state set in initView.
		if (!Protocol.isSysMessage(friend.getUid())) {
			showProgressDialog(mBaseContext);
			imAuthorityTask = new IMAuthorityTask(this);
			imAuthorityTask.request(friend.getUid());
		}

		// 不在这个界面时收到的带动画的礼物，进来后再播
		final String key = friend.getUid() + PropertiesUtil.SpKey.Chat_Animation.text;
		// The stored value is cleared before the animation starts, so a pending gift animation
		// plays only once.
		String anim = PropertiesUtil.getInstance().getString(key, "");
		if (!StringUtil.isBlank(anim)) {
			PropertiesUtil.getInstance().setString(key, "");
			final ChatGiftDo gift = JsonUtil.Json2T(anim, ChatGiftDo.class);
			if (gift != null) {
				// Posting to the list view defers the animation until the UI thread has finished
				// the current onCreate work.
				mClvList.post(new Runnable() {
					@Override
					public void run() {
						startAnimation(friend.getUid(), gift.getId());
					}
				});
			}
		}
	}

	/** 会话的对方 uid（MainActivity 据此决定礼物动画在这里播还是留到以后） */
	public int getChatUid() {
		return friend.getUid();
	}

	/** 对方送的礼物带动画（游艇、城堡）时播放 */
	public void startAnimation(int fuid, int giftId) {
		// Gift animations for other conversations are ignored.
		if (fuid != friend.getUid()) {
			return;
		}
		new AnimationUtil().startAnimation(giftId, this, friend.getFace(), F.user.getFace());
	}

	/**
	 * 礼物商店送出礼物后把礼物消息加进来（ShopGiftActivity 在本界面存活时调用），送过礼也就有了往来，
	 * 再查一次私聊权限
	 */
	public void addGiftList(ChatDo chat, int uid) {
		// The same gift can arrive both from ShopGiftActivity's direct call and from
		// onActivityResult. contains matches by reference or _id, which prevents it appearing
		// twice.
		if (uid != friend.getUid() || contains(chat)) {
			return;
		}
		mMessages.add(chat);
		refreshAdapter();
		scrollToBottom();
		// The permission is queried again only while the sill banner is shown, since only then can
		// the new gift lift the gate.
		if (layout_sill.getVisibility() == View.VISIBLE && imAuthorityTask != null) {
			imAuthorityTask.request(friend.getUid());
		}
	}

	public void refreshAdapter() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 私聊权限：被拉黑时只显示提示；有门槛礼物而没有往来时提示先送礼；否则可以聊天。
	 * 回复里的对方资料用来更新标题和头像。
	 */
	public void setIMAuthority(ChatPermWrap perm) {
		if (perm == null) {
			return;
		}
		UserDo user = perm.getUser();
		// The profile is copied only when it belongs to this conversation's partner.
		if (user != null && user.getUid() == friend.getUid()) {
			friend.setNick(user.getNick());
			friend.setFace(user.getFace());
			friend.setSex(user.getSex());
			friend.setVip(user.getVip());
			title_name.setText(friend.getNick());
			refreshAdapter();
		}
		// Blacklisting is checked first, so a blocked user never sees the gift offer. The gift
		// gate applies only when there is no link and a gift is named.
		if (perm.isBlacked()) {
			layout_sill.setVisibility(View.VISIBLE);
			text_sill.setText("对方已把你拉入黑名单，无法发送消息");
			btn_send_gift.setVisibility(View.GONE);
			layout_bottom.setVisibility(View.GONE);
		} else if (!perm.isHasLink() && perm.getGift() != null) {
			layout_sill.setVisibility(View.VISIBLE);
			text_sill.setText("对方设置了私聊门槛，送TA一个「" + perm.getGift().getName() + "」就可以开始聊天了");
			btn_send_gift.setVisibility(View.VISIBLE);
			layout_bottom.setVisibility(View.GONE);
		} else {
			layout_sill.setVisibility(View.GONE);
			layout_bottom.setVisibility(View.VISIBLE);
		}
	}

	/** 族长对入族申请的决定已提交：把这条家族通知标为已处理 */
	public void familyAgreement(ChatDo chat, boolean pass) {
		// The message content is FamilyNotifyDo JSON. It is rewritten with the decision and saved
		// through updateChatState, and unparseable content leaves everything unchanged.
		FamilyNotifyDo notify = JsonUtil.Json2T(chat.getContent(), FamilyNotifyDo.class);
		if (notify == null) {
			return;
		}
		notify.setFinish(true);
		notify.setPass(pass);
		chat.setContent(JsonUtil.Object2Json(notify));
		chatDao.updateChatState(chat.get_id(), chat);
		refreshAdapter();
	}

	/** 过期的警匪斗：标为已结束（未出拳），显示“超时失效” */
	public void robMorraFail(ChatDo chat) {
		ChatMorraDo morra = JsonUtil.Json2T(chat.getContent(), ChatMorraDo.class);
		if (morra == null) {
			return;
		}
		// Marking the morra as challenged with type 0 makes it render as finished and unplayed.
		morra.setHasChallenge(true);
		morra.setType(0);
		chat.setContent(JsonUtil.Object2Json(morra));
		chatDao.updateChatState(chat.get_id(), chat);
		refreshAdapter();
	}

	/** 长按消息：复制（文字类消息）、删除 */
	public void showChatAction(View v, final ChatDo chat, final boolean canCopy) {
		mDialog = new SimpleListDialog(this);
		mDialog.setTitle("消息");
		mDialog.setItems(canCopy ? new String[] { "复制", "删除" } : new String[] { "删除" });
		mDialog.setOnSimpleListItemClickListener(new SimpleListDialog.OnSimpleListItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// With copy offered, position 0 copies and 1 deletes. Without it, position 0
				// deletes, which falls into the else branch.
				if (canCopy && position == 0) {
					copy(ChatActivity.this, chat.getType(), chat.getContent());
				} else {
					// The row is removed from both the database and the shared list, so it stays
					// gone on the next load.
					chatDao.removeChat(chat.get_id());
					mMessages.remove(chat);
					refreshAdapter();
				}
			}
		});
		mDialog.show();
	}

	@Override
	public void receiveMessage(Object msg) {
		// Messages can arrive before initData has built the adapter, and those are dropped here.
		if (!(msg instanceof TransChatDo) || mAdapter == null) {
			return;
		}
		final ChatDo chat = ((TransChatDo) msg).getChat();
		// The null check on fuid comes first because comparing the Integer with an int unboxes it.
		if (chat == null || chat.getFuid() == null || chat.getFuid() != friend.getUid() || !canShow(chat.getType())) {
			return;
		}
		// The socket callback may run off the UI thread, so the list change is posted to it.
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
		// Marked read on both resume and pause using the current time, so messages that arrived
		// while the screen was open also count as read.
		MessageManager.getInstance().readMessage(friend.getUid(), System.currentTimeMillis());
	}

	@Override
	protected void onPause() {
		super.onPause();
		VoiceMessageItem.stopVoice();
		if (audioRecorder != null) {
			// A recording still running when the screen pauses is stopped and discarded.
			stopRecord(false);
		}
		MessageManager.getInstance().readMessage(friend.getUid(), System.currentTimeMillis());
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
		case R.id.more: {
			Intent intent = new Intent(mBaseContext, OthersPersonalInfoActivity.class);
			intent.putExtra("From", 108);
			intent.putExtra("Uid", friend.getUid());
			intent.putExtra("Fuid", friend.getUid());
			startActivity(intent);
			break;
		}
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
		case R.id.chat_audioditor_ib_plus:
			// The plus button toggles the bar. Opening it hides the keyboard and resets the emote
			// or keyboard toggle to the emote icon.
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
			// 切到按住说话
			hideKeyBoard();
			hidePlusBar();
			mInputView.setVisibility(View.GONE);
			chat_layout_editor.setVisibility(View.GONE);
			chat_layout_audio.setVisibility(View.VISIBLE);
			break;
		case R.id.chat_audioditor_ib_keyboard:
			chat_layout_audio.setVisibility(View.GONE);
			chat_layout_editor.setVisibility(View.VISIBLE);
			mIbTextDitorKeyBoard.setVisibility(View.GONE);
			mIbTextDitorEmote.setVisibility(View.VISIBLE);
			showKeyBoard();
			break;
		case R.id.layout_message_plus_picture:
			hidePlusBar();
			PhotoUtils.selectPhoto(this);
			break;
		case R.id.layout_message_plus_camera:
			hidePlusBar();
			// The target path is kept so onActivityResult can find the photo the camera writes.
			mCameraImagePath = PhotoUtils.takePicture(this);
			break;
		case R.id.layout_message_plus_morra: {
			hidePlusBar();
			Intent intent = new Intent(mBaseContext, PostMorraActivity.class);
			intent.putExtra("From", PostMorraActivity.FROM_CHAT);
			startActivityForResult(intent, REQUEST_MORRA);
			break;
		}
		case R.id.layout_message_plus_gift:
		case R.id.btn_send_gift: {
			hidePlusBar();
			Intent intent = new Intent(mBaseContext, ShopGiftActivity.class);
			intent.putExtra("Type", ShopGiftActivity.SHOP_CHAT_GIFT);
			intent.putExtra("Friend", friend);
			intent.putExtra("From", "私聊界面");
			startActivityForResult(intent, REQUEST_GIFT);
			break;
		}
		case R.id.message_layout_status:
			// The status view's tag holds the ChatDo it belongs to.
			resend((ChatDo) v.getTag());
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.chat_textditor_eet_editer:
			// 点输入框时收起表情和加号面板，键盘由输入框自己弹出
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mInputView.setVisibility(View.GONE);
				hidePlusBar();
				mIbTextDitorKeyBoard.setVisibility(View.GONE);
				mIbTextDitorEmote.setVisibility(View.VISIBLE);
			}
			// Returning false lets the edit text still handle the touch for the cursor and
			// keyboard.
			return false;
		case R.id.chat_clv_list:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				hideKeyBoard();
				mInputView.setVisibility(View.GONE);
				hidePlusBar();
			}
			// Returning false keeps the list scrollable.
			return false;
		case R.id.chat_audioditor_btn_audio:
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				v.setPressed(true);
				startRecord();
				return true;
			case MotionEvent.ACTION_MOVE:
				// 手指移到按钮上方取消
				recordCancel = event.getY() < 0;
				return true;
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				stopRecord(!recordCancel);
				return true;
			// A system cancel always discards, whatever the finger position was.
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
		// Whitespace-only text keeps the button disabled.
		mBtnTextDitorSend.setEnabled(s.toString().trim().length() > 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result is ignored for every request.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PhotoUtils.REQUEST_SELECT:
			if (data != null && data.getData() != null) {
				String path = getPathFromUri(this, data.getData());
				if (path != null) {
					sendImage(path);
				}
			}
			break;
		case PhotoUtils.REQUEST_CAMERA:
			// The file is checked because the camera may return OK without having written the
			// file.
			if (mCameraImagePath != null && new File(mCameraImagePath).exists()) {
				sendImage(mCameraImagePath);
			}
			break;
		case REQUEST_GIFT: {
			@SuppressWarnings("unchecked")
			ArrayList<ChatDo> chats = data == null ? null : (ArrayList<ChatDo>) data.getSerializableExtra("Chat");
			if (chats != null) {
				for (ChatDo chat : chats) {
					addGiftList(chat, friend.getUid());
				}
			}
			break;
		}
		case REQUEST_MORRA: {
			@SuppressWarnings("unchecked")
			ArrayList<ChatMorraDo> morras = data == null ? null
					: (ArrayList<ChatMorraDo>) data.getSerializableExtra("ChatMorra");
			if (morras != null) {
				for (ChatMorraDo morra : morras) {
					// Each morra the picker returns becomes its own MORRA message.
					sendMessage(Protocol.MORRA, JsonUtil.Object2Json(morra));
				}
			}
			break;
		}
		}
	}

	private void sendText() {
		String text = mEetTextDitorEditer.getText().toString();
		if (text.trim().length() == 0) {
			return;
		}
		ChatTextDo txt = new ChatTextDo();
		txt.setContent(text);
		// The bubble style comes from the user's VIP level.
		txt.setBubble(VipUtil.getQipaoIdByVip(F.user.getVip()));
		// Clearing the editor triggers afterTextChanged, which disables the send button again.
		mEetTextDitorEditer.setText("");
		sendMessage(Protocol.TEXT, JsonUtil.Object2Json(txt));
	}

	/** 发一张本地图片：先缩小存一份，显示后上传 */
	void sendImage(String path) {
		// If shrinking or saving fails, the original file path is sent instead.
		String small = PhotoUtils.compressAndSave(PhotoUtils.getSmallBitmap(path));
		ChatPhotoDo photo = new ChatPhotoDo();
		photo.setLocalUrl(small != null ? small : path);
		sendMessage(Protocol.IMAGE, JsonUtil.Object2Json(photo));
	}

	/** 发一段录好的语音（不足 1 秒不发） */
	void sendVoice(String path, long millis) {
		// Recordings under 1000 ms are deleted rather than sent.
		if (millis < 1000) {
			Toast.makeText(mBaseContext, "说话时间太短", Toast.LENGTH_SHORT).show();
			new File(path).delete();
			return;
		}
		ChatVoiceDo voice = new ChatVoiceDo();
		voice.setLocalUrl(path);
		// Integer division truncates, so 2900 ms is stored as 2 seconds.
		voice.setDuration(millis / 1000);
		sendMessage(Protocol.RADIO, JsonUtil.Object2Json(voice));
	}

	private void startRecord() {
		if (audioRecorder != null) {
			// Ignores a second press while a recording is already running.
			return;
		}
		recordPath = VoiceUtil.createVoiceFile().getAbsolutePath();
		audioRecorder = new MyAudioRecorder(recordPath, false);
		if (!audioRecorder.start()) {
			// Clearing the recorder after a failed start lets the next press try again.
			audioRecorder = null;
			Toast.makeText(mBaseContext, "录音失败，请检查录音权限", Toast.LENGTH_SHORT).show();
			return;
		}
		recordStart = System.currentTimeMillis();
		recordCancel = false;
		mLayoutFullScreenMask.setVisibility(View.VISIBLE);
	}

	private void stopRecord(boolean send) {
		// The mask is hidden even when no recording is active.
		mLayoutFullScreenMask.setVisibility(View.GONE);
		if (audioRecorder == null) {
			return;
		}
		audioRecorder.stop();
		audioRecorder = null;
		// Sends only when the recorder actually produced the file.
		if (send && new File(recordPath).exists()) {
			sendVoice(recordPath, System.currentTimeMillis() - recordStart);
		} else {
			new File(recordPath).delete();
		}
	}

	/** 存一条发出的消息并显示，再发给服务器 */
	private void sendMessage(int type, String content) {
		ChatDo chat = new ChatDo();
		chat.setUid(F.user.getUid());
		chat.setFuid(friend.getUid());
		chat.setFsex(friend.getSex());
		chat.setType(type);
		chat.setContent(content);
		chat.setCtime(System.currentTimeMillis());
		// Marks the message as outgoing, undelivered until sendFinish, and already read.
		chat.setReceive(false);
		chat.setState(false);
		chat.setRead(true);
		// The _id returned by addChat is needed by the later updateChatState calls.
		chat.set_id(chatDao.addChat(chat));
		mMessages.add(chat);
		refreshAdapter();
		scrollToBottom();
		postMessage(chat);
	}

	/** 点“重发”：超时未送达的消息换成现在的时间，挪到最后再发一次 */
	private void resend(ChatDo chat) {
		// Only an undelivered message older than MAX_SEND_TIME can be resent, which is the same
		// window in which the resend button appears.
		if (chat == null || chat.getState() || System.currentTimeMillis() - chat.getCtime() <= MessageItem.MAX_SEND_TIME) {
			return;
		}
		// The new ctime restarts the timeout and moves the message to the end of the list.
		chat.setCtime(System.currentTimeMillis());
		chatDao.updateChatState(chat.get_id(), chat);
		mMessages.remove(chat);
		mMessages.add(chat);
		refreshAdapter();
		scrollToBottom();
		postMessage(chat);
	}

	private void postMessage(final ChatDo chat) {
		// The uid is read on the UI thread before the worker starts.
		final int tuid = friend.getUid();
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				PPResultDo result;
				// When the upload fails, content is null and the result stays null, so sendFinish
				// reports an upload failure.
				String content = uploadMedia(chat.getType(), chat.getContent());
				if (content == null) {
					result = null;
				} else {
					// The uploaded URL is stored in the chat. The saved row and any resend then
					// skip the upload, because uploadMedia passes content that already has a URL.
					chat.setContent(content);
					// The server gets the content without local paths, while the chat keeps them
					// for local display.
					result = ChatService.getInstance().send(tuid, contentToSend(chat.getType(), content), chat.getType());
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

	private void sendFinish(ChatDo chat, PPResultDo result) {
		if (result != null && result.isOk()) {
			chat.setState(true);
		} else {
			// A null result means the upload failed; otherwise the server's error text is used, or
			// a generic message.
			String msg = result == null ? "上传失败，请重试" : result.getErrorMsg() != null ? result.getErrorMsg() : "发送失败";
			Toast.makeText(mBaseContext, msg, Toast.LENGTH_SHORT).show();
			// 到了超时时间再画一次，显示“重发”
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshAdapter();
				}
			}, MessageItem.MAX_SEND_TIME + 500);
		}
		// The state is saved on both success and failure, which also stores any uploaded URL.
		chatDao.updateChatState(chat.get_id(), chat);
		refreshAdapter();
	}

	private void loadOlder() {
		List<ChatDo> page = chatDao.getChatsByCtime(F.user.getUid(), friend.getUid(), oldestCtime, PAGE_SIZE);
		if (!page.isEmpty()) {
			oldestCtime = page.get(0).getCtime();
		}
		List<ChatDo> older = showable(page);
		// Older rows are inserted at the front of the list.
		mMessages.addAll(0, older);
		refreshAdapter();
		// Selecting the inserted count keeps the previous top row in view. After 20 rows are
		// loaded, the row that was at index 0 is now at index 20.
		mClvList.setSelection(older.size());
		chat_clv_refresh_view.onHeaderRefreshComplete();
	}

	private boolean contains(ChatDo chat) {
		for (ChatDo c : mMessages) {
			// Matches the same object, or the same non-null database _id.
			if (c == chat || (chat.get_id() != null && chat.get_id().equals(c.get_id()))) {
				return true;
			}
		}
		return false;
	}

	private void scrollToBottom() {
		if (mMessages.size() > 0) {
			mClvList.setSelection(mMessages.size() - 1);
		}
	}

	/** 只留下聊天气泡能画的类型 */
	static List<ChatDo> showable(List<ChatDo> chats) {
		// Filters a copy, so the caller's list is left unchanged.
		List<ChatDo> list = new ArrayList<ChatDo>(chats);
		for (Iterator<ChatDo> it = list.iterator(); it.hasNext();) {
			if (!canShow(it.next().getType())) {
				it.remove();
			}
		}
		return list;
	}

	/**
	 * 私聊和匿名聊天的气泡能画的消息类型（MessageItem.getInstance 有对应的条目）：
	 * 1 文字、2 图片、3 语音、4 富文本、6 礼物、7 @我、8 警匪斗、9 警匪斗结果、21 家族通知、88 红包、100 提示
	 */
	static boolean canShow(Integer type) {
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
		case Protocol.FAMILY:
		case Protocol.REDBAG:
		case Protocol.BLACK:
			return true;
		default:
			return false;
		}
	}

	/**
	 * 图片、语音消息还没有网址时先上传本地文件（ComService），返回带上网址的内容；上传失败返回 null。
	 * 其它类型原样返回。在工作线程调用。
	 */
	static String uploadMedia(int type, String content) {
		if (type == Protocol.IMAGE) {
			ChatPhotoDo photo = JsonUtil.Json2T(content, ChatPhotoDo.class);
			// Uploads only when there is no URL yet and a local path exists. Content that fails to
			// parse is returned unchanged.
			if (photo != null && StringUtil.isBlank(photo.getUrl()) && photo.getLocalUrl() != null) {
				PPResultDo up = ComService.getInstance().uploadPic(photo.getLocalUrl());
				// A failed or empty upload result makes the whole send fail through the null
				// return.
				if (!up.isOk() || up.getResult() == null) {
					return null;
				}
				photo.setUrl(up.getResult().toString());
				return JsonUtil.Object2Json(photo);
			}
		} else if (type == Protocol.RADIO) {
			ChatVoiceDo voice = JsonUtil.Json2T(content, ChatVoiceDo.class);
			if (voice != null && StringUtil.isBlank(voice.getUrl()) && voice.getLocalUrl() != null) {
				// Voice files go through the binary-file upload rather than the picture upload.
				PPResultDo up = ComService.getInstance().updateBinaryFile(voice.getLocalUrl());
				if (!up.isOk() || up.getResult() == null) {
					return null;
				}
				voice.setUrl(up.getResult().toString());
				return JsonUtil.Object2Json(voice);
			}
		}
		return content;
	}

	/** 发给服务器的内容：图片、语音去掉只在本机有用的本地路径 */
	static String contentToSend(int type, String content) {
		if (type == Protocol.IMAGE) {
			ChatPhotoDo photo = JsonUtil.Json2T(content, ChatPhotoDo.class);
			if (photo != null) {
				// Content that fails to parse falls through and is sent as-is.
				photo.setLocalUrl(null);
				return JsonUtil.Object2Json(photo);
			}
		} else if (type == Protocol.RADIO) {
			ChatVoiceDo voice = JsonUtil.Json2T(content, ChatVoiceDo.class);
			if (voice != null) {
				voice.setLocalUrl(null);
				return JsonUtil.Object2Json(voice);
			}
		}
		return content;
	}

	/** 把文字类消息的文字放进剪贴板 */
	static void copy(Context context, Integer type, String content) {
		String text = null;
		if (type != null) {
			switch (type) {
			case Protocol.TEXT: {
				ChatTextDo txt = JsonUtil.Json2T(content, ChatTextDo.class);
				text = txt == null ? null : txt.getContent();
				break;
			}
			case Protocol.RICH_TEXT: {
				ChatRichDo rich = JsonUtil.Json2T(content, ChatRichDo.class);
				// Rich text and family notices are reduced to plain text through ContentParse
				// before copying.
				text = rich == null || rich.getContent() == null ? null : ContentParse.getSimpleText(rich.getContent()).toString();
				break;
			}
			case Protocol.FAMILY: {
				FamilyNotifyDo notify = JsonUtil.Json2T(content, FamilyNotifyDo.class);
				text = notify == null || notify.getContent() == null ? null
						: ContentParse.getSimpleText(notify.getContent()).toString();
				break;
			}
			}
		}
		// Other types, or content that cannot be parsed, copy nothing and show no toast.
		if (text == null) {
			return;
		}
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Literal backslash-n sequences in the stored text become real line breaks.
		clipboard.setPrimaryClip(ClipData.newPlainText("chat", text.replace("\\n", "\n")));
		Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
	}

	/** 相册选回的图片的文件路径；取不到路径时把图片复制成本地文件 */
	static String getPathFromUri(Context context, Uri uri) {
		// File URIs already carry a usable path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			// The DATA column path is used only when the file it names exists.
			if (c != null && c.moveToFirst() && !c.isNull(0) && new File(c.getString(0)).exists()) {
				return c.getString(0);
			}
		} catch (RuntimeException e) {
			// 没有 DATA 列
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Falls back to copying the stream into a timestamped file under the user picture
		// directory.
		File dir = new File(F.USER_PIC_LOCAL);
		dir.mkdirs();
		File file = new File(dir, "pick_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			// Copies until read returns -1 at the end of the stream.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				// 已关闭
			}
		}
	}
}
