/*
 * Runs one anonymous chat with a single matched user. The conversation is paged out of
 * ChatAnonymousDao into mMessages, which ChatAdapter draws, and each sent or received message is
 * appended to that list. A sent message is stored with state false and shown at once, then
 * uploaded and posted on a worker thread, and sendFinish records the result on the UI thread.
 * Socket messages pass through saveAnonyMessage, which unwraps the inner type and content, stores
 * the row and returns what to show. The like button and the more menu call the keep and clear
 * endpoints, and send hands each reply to its handler.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.message.BaseAnonymousMessageActivity;
import com.yq.mmya.activity.message.MessageItem;
import com.yq.mmya.activity.message.VoiceMessageItem;
import com.yq.mmya.activity.widget.PullToRefreshView;
import com.yq.mmya.activity.widget.dialog.ActionSheetDialog;
import com.yq.mmya.activity.widget.dialog.SimpleListDialog;
import com.yq.mmya.adapter.ChatAdapter;
import com.yq.mmya.dao.ChatAnonymousDao;
import com.yq.mmya.dao.domain.anonymous.AnonyNick;
import com.yq.mmya.dao.domain.chat.ChatAnonymousDo;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatFo;
import com.yq.mmya.dao.domain.chat.ChatMorraDo;
import com.yq.mmya.dao.domain.chat.ChatPhotoDo;
import com.yq.mmya.dao.domain.chat.ChatTextDo;
import com.yq.mmya.dao.domain.chat.ChatVoiceDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.handler.AnonymousTalkClearHandler;
import com.yq.mmya.handler.AnonymousTalkKeepHandler;
import com.yq.mmya.manager.MessageManager;
import com.yq.mmya.service.ChatService;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.SnsServer;
import com.yq.mmya.socket.domain.TransChatDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PhotoUtils;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.util.VipUtil;
import com.yq.mmya.util.VoiceUtil;
import com.yq.mmya.view.ChatListView;
import com.yq.mmya.view.EmoteInputView;
import com.yq.mmya.view.EmoticonsEditText;
import com.yq.mmya.view.MyAudioRecorder;
import com.yq.mmya.view.RecordButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 匿名聊天界面。Intent 的 "Friend" 为对方（uid、匿名昵称 nick、sex）。
 * <p>
 * 消息存在 ChatAnonymousDao，经 ChatService.sendAnony 发出；对方的消息由长连接以类型 10（ANONY）送来，
 * 内容是 {"type":真正的类型,"content":真正的内容}，类型 1314 表示对方喜欢了我（Protocol.saveLick）。
 * “喜欢”保留对方（/sns/talk/keep），双方互相喜欢的聊天记录一直保留；“换一个”“结束聊天”清空会话
 * （/sns/talk/clear → isChange），只留下互相喜欢的记录。
 */
public class ChatAnonymousActivity extends BaseAnonymousMessageActivity {

	/** 匿名礼物商店（ShopAnonymousGiftActivity） */
	static final int REQUEST_GIFT = 103;

	private TextView back, title_name, more, btn_like;
	private LinearLayout chat_layout_audio;

	/**
	 * Filled from the "Friend" extra; its sex is later overwritten from received messages, so it
	 * can differ from what the Intent carried.
	 */
	private UserDo friend;
	private ChatAnonymousDao chatDao;
	private final List<ChatDo> mMessages = new ArrayList<ChatDo>();
	private ChatAdapter mAdapter;
	/**
	 * Paging cursor: the ctime of the oldest stored row read so far. Long.MAX_VALUE means nothing
	 * has been read yet, so the first read returns the newest page.
	 */
	private long oldestCtime = Long.MAX_VALUE;
	/**
	 * Main-thread handler used only for the delayed redraw after a failed send; onDestroy drops
	 * whatever it still holds.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Recording state: a non-null audioRecorder means a take is running, recordPath and
	 * recordStart belong to that take, and recordCancel is true while the finger is dragged above
	 * the record button.
	 */
	private MyAudioRecorder audioRecorder;
	private String recordPath;
	private long recordStart;
	private boolean recordCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// friend must be present before initView runs, because initView reads its nick and sex at
		// once.
		super.onCreate(savedInstanceState);
		friend = (UserDo) getIntent().getSerializableExtra("Friend");
		chatDao = ChatAnonymousDao.getInstance(this);
		// initView must come first, since initData needs mClvList and the tip layouts that it
		// looks up.
		initView();
		initData();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
		more = (TextView) findViewById(R.id.more);
		btn_like = (TextView) findViewById(R.id.btn_like);
		back.setOnClickListener(this);
		more.setOnClickListener(this);
		btn_like.setOnClickListener(this);
		layout_tip_boy = (LinearLayout) findViewById(R.id.layout_tip_boy);
		layout_tip_girl = (LinearLayout) findViewById(R.id.layout_tip_girl);

		chat_clv_refresh_view = (PullToRefreshView) findViewById(R.id.chat_clv_refresh_view);
		mClvList = (ChatListView) findViewById(R.id.chat_clv_list);
		// Only the header pull is used; it pages back through older messages via loadOlder, while
		// new ones arrive live.
		chat_clv_refresh_view.setEnablePullLoadMoreDataStatus(false);
		chat_clv_refresh_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				loadOlder();
			}
		});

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
		chat_audioditor_gift_plus = (ImageButton) findViewById(R.id.chat_audioditor_gift_plus);

		mLayoutMessagePlusBar = (LinearLayout) findViewById(R.id.chat_layout_message_plus_bar);
		mLayoutMessagePlusPicture = (LinearLayout) findViewById(R.id.layout_message_plus_picture);
		mLayoutMessagePlusGift = (LinearLayout) findViewById(R.id.layout_message_plus_gift);
		mInputView = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);
		mLayoutFullScreenMask = (LinearLayout) findViewById(R.id.chat_layout_fullscreen_mask);

		mInputView.setEditText(mEetTextDitorEditer);
		mInputView.setNewFace(F.user.getVip());
		mEetTextDitorEditer.addTextChangedListener(this);
		mEetTextDitorEditer.setOnTouchListener(this);
		mIvAudioDitorAudioBtn.setOnTouchListener(this);
		mClvList.setOnTouchListener(this);
		// Every view in this array is handled by onClick below, so a new button needs both an
		// entry here and a case there.
		for (View v : new View[] { mIvTextDitorAudio, mIbTextDitorEmote, mIbTextDitorKeyBoard, mIbTextDitorPlus,
				mBtnTextDitorSend, mIbAudioDitorKeyBoard, chat_audioditor_gift_plus, mLayoutMessagePlusPicture,
				mLayoutMessagePlusGift }) {
			v.setOnClickListener(this);
		}
		// Starts disabled; afterTextChanged enables it only while the trimmed text is non-empty.
		mBtnTextDitorSend.setEnabled(false);

		title_name.setText(StringUtil.isBlank(friend.getNick()) ? "匿名用户" : friend.getNick());
		// Drawn now from the Intent's sex and drawn again in initData once stored messages reveal
		// the real one.
		showSexTip();
		showLike();
	}

	private void initData() {
		// Long.MAX_VALUE as the bound makes read return the newest page and set oldestCtime for
		// later paging.
		List<ChatDo> page = read(Long.MAX_VALUE);
		// 匹配时还不知道对方的性别，收到的消息里有
		for (ChatDo chat : page) {
			if (chat.getReceive()) {
				friend.setSex(chat.getFsex());
			}
		}
		showSexTip();
		// Filtering happens after read, so oldestCtime still points at the oldest stored row even
		// when that row is a type the adapter cannot draw.
		mMessages.addAll(ChatActivity.showable(page));
		// The adapter is built on mMessages itself, so every later add to that list appears after
		// refreshAdapter.
		mAdapter = new ChatAdapter(this, mMessages, friend, true);
		mClvList.setAdapter(mAdapter);
		scrollToBottom();
	}

	/** 这段会话里 ctime 之前最新的一页，按时间从旧到新 */
	private List<ChatDo> read(long ctime) {
		List<ChatDo> page = new ArrayList<ChatDo>();
		for (ChatAnonymousDo c : chatDao.getChatsByCtime(F.user.getUid(), friend.getUid(), ctime, ChatActivity.PAGE_SIZE)) {
			page.add(Protocol.changeChatAnonymousDo2ChatDo(c));
		}
		// Only a non-empty page moves the cursor; an empty one leaves oldestCtime unchanged, and
		// the next pull asks again from the same point.
		if (!page.isEmpty()) {
			// Index 0 is the oldest row, because pages come back in old-to-new order.
			oldestCtime = page.get(0).getCtime();
		}
		return page;
	}

	private void showSexTip() {
		// Sex 1 shows the boy tip; any other value, an unknown one included, shows the girl tip.
		layout_tip_boy.setVisibility(friend.getSex() == 1 ? View.VISIBLE : View.GONE);
		layout_tip_girl.setVisibility(friend.getSex() == 1 ? View.GONE : View.VISIBLE);
	}

	private void showLike() {
		boolean my = Protocol.getMyLike(friend.getUid());
		// My like is checked first: both likes give 互相喜欢, only mine gives 已喜欢, and the other
		// side's like alone still shows 喜欢.
		btn_like.setText(my && Protocol.getTALike(friend.getUid()) ? "互相喜欢" : my ? "已喜欢" : "喜欢");
	}

	public void refreshAdapter() {
		mAdapter.notifyDataSetChanged();
	}

	/** 长按消息：文字类消息可复制 */
	public void showChatAction(View v, final ChatDo chat, boolean canCopy) {
		if (!canCopy) {
			return;
		}
		mDialog = new SimpleListDialog(this);
		mDialog.setTitle("消息");
		mDialog.setItems(new String[] { "复制" });
		mDialog.setOnSimpleListItemClickListener(new SimpleListDialog.OnSimpleListItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Type and content are passed together so ChatActivity.copy can take the text out
				// of the JSON content.
				ChatActivity.copy(ChatAnonymousActivity.this, chat.getType(), chat.getContent());
			}
		});
		mDialog.show();
	}

	/** 过期的警匪斗：标为已结束（未出拳），显示“超时失效” */
	public void robMorraFail(ChatDo chat) {
		ChatMorraDo morra = JsonUtil.Json2T(chat.getContent(), ChatMorraDo.class);
		if (morra == null) {
			return;
		}
		// hasChallenge true with type 0 is the state drawn as expired; the group screen uses -1
		// for a round someone else took first.
		morra.setHasChallenge(true);
		morra.setType(0);
		chat.setContent(JsonUtil.Object2Json(morra));
		// The new JSON is written back to the same row by _id, so the expired state survives a
		// reload.
		chatDao.updateChatState(chat.get_id(), Protocol.changeChatDo2ChatAnonymousDo(chat));
		refreshAdapter();
	}

	/**
	 * 会话已清空（/sns/talk/clear）：删掉不是互相喜欢的匿名记录；isChange 为“换一个”，回匹配界面
	 * 再匹配一个人，否则只是结束聊天。
	 */
	public void isChange(boolean isChange) {
		// Walks every conversation the store returns for this uid, not only the open one, and
		// deletes each one whose like is not mutual, together with its like records.
		for (ChatFo fo : chatDao.getChatFos(F.user.getUid())) {
			int fuid = fo.getFuid();
			if (!(Protocol.getMyLike(fuid) && Protocol.getTALike(fuid))) {
				chatDao.removeChats(F.user.getUid(), fuid);
				Protocol.removedAnonyLikeByTuid(fuid);
			}
		}
		Protocol.removeUnlikeMessage();
		MessageManager.getInstance().readAnonyMessage();
		if (isChange) {
			// A live AnonymousActivity is reused to restart matching; otherwise a new one is
			// started with the Macth extra set to true.
			AnonymousActivity anonymous = getActivity(AnonymousActivity.class);
			if (anonymous != null) {
				anonymous.startMacth();
			} else {
				Intent intent = new Intent(mBaseContext, AnonymousActivity.class);
				intent.putExtra("Macth", true);
				startActivity(intent);
			}
		}
		// The screen closes in both cases, because its conversation has just been cleared.
		finish();
	}

	@Override
	public void receiveMessage(Object msg) {
		if (!(msg instanceof TransChatDo)) {
			return;
		}
		TransChatDo trans = (TransChatDo) msg;
		ChatDo wrap = trans.getChat();
		// Only the outer anonymous type is handled here; any other chat type is left to other
		// screens.
		if (wrap == null || wrap.getType() == null || wrap.getType() != Protocol.ANONY) {
			return;
		}
		// 界面还没建好（friend 未取到）时只存库，initData 会读到
		final boolean mine = friend != null && mAdapter != null && wrap.getFuid() != null
				&& wrap.getFuid() == friend.getUid();
		// The inner payload is parsed here only to spot a like; saveAnonyMessage parses it again
		// and does the storing.
		ChatDo inner = JsonUtil.Json2T(wrap.getContent(), ChatDo.class);
		final boolean like = inner != null && inner.getType() != null && inner.getType() == Protocol.ANONYMOUS_LIKE;
		// Storage happens whether or not the message belongs to this screen. mine only sets the
		// read flag and decides whether it is shown, so a message from another anonymous user is
		// saved as unread and not shown.
		final ChatDo chat = saveAnonyMessage(trans, mine);
		if (!mine) {
			return;
		}
		// Views and mMessages are only touched in a runnable posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A like comes back from saveAnonyMessage as null with the like already recorded,
				// so only the button text and a toast change.
				if (like) {
					showLike();
					Toast.makeText(mBaseContext, "TA喜欢了你", Toast.LENGTH_SHORT).show();
				} else if (chat != null) {
					// A message carrying a different sex from the cached one redraws the tips, so
					// the first received message corrects the matching-time guess.
					if (friend.getSex() != chat.getFsex()) {
						friend.setSex(chat.getFsex());
						showSexTip();
					}
					mMessages.add(chat);
					refreshAdapter();
					scrollToBottom();
				}
			}
		});
	}

	/**
	 * 存一条长连接送来的匿名消息（类型 10），返回存下的消息；对方的“喜欢”（内层类型 1314）只记下，返回 null，
	 * 不是匿名消息或画不出的类型也返回 null。第一次收到某人的消息时记下其匿名昵称。
	 *
	 * @param read 是否已读（正在看这段会话）
	 */
	static ChatDo saveAnonyMessage(TransChatDo trans, boolean read) {
		// Repeats the outer checks so this static method holds on its own, without an activity.
		ChatDo wrap = trans.getChat();
		if (wrap == null || wrap.getType() == null || wrap.getType() != Protocol.ANONY) {
			return null;
		}
		ChatDo inner = JsonUtil.Json2T(wrap.getContent(), ChatDo.class);
		// A wrapper whose content does not parse, or that has no inner type, is dropped without
		// storing anything.
		if (inner == null || inner.getType() == null) {
			return null;
		}
		int fuid = wrap.getFuid();
		UserDo user = trans.getUser();
		// The sender's nick is saved only when the trans carries a non-blank one and no TA nick is
		// stored yet for fuid, so the first nick seen is the one kept.
		if (user != null && !StringUtil.isBlank(user.getNick())
				&& StringUtil.isBlank(Protocol.getAnonyNickByUid(Protocol.TA, fuid))) {
			AnonyNick nick = new AnonyNick();
			nick.setFuid(fuid);
			nick.setFnick(user.getNick());
			nick.setTuid(F.user.getUid());
			// The stored pair also records my own MINE nick, looked up by my uid.
			nick.setTnick(Protocol.getAnonyNickByUid(Protocol.MINE, F.user.getUid()));
			Protocol.saveAnonymousNick(nick);
		}
		// A like is recorded as ANONY_LIKE_TA and never becomes a chat row.
		if (inner.getType() == Protocol.ANONYMOUS_LIKE) {
			Protocol.saveLick(fuid, Protocol.ANONY_LIKE_TA, true);
			return null;
		}
		// Types that ChatActivity.canShow rejects are dropped without being stored.
		if (!ChatActivity.canShow(inner.getType())) {
			return null;
		}
		// Type and content come from the inner payload, sex and ctime from the outer wrapper;
		// state true matches what sendFinish sets on a successful send.
		ChatDo chat = new ChatDo();
		chat.setUid(F.user.getUid());
		chat.setFuid(fuid);
		chat.setFsex(wrap.getFsex());
		chat.setType(inner.getType());
		chat.setContent(inner.getContent());
		chat.setCtime(wrap.getCtime());
		chat.setReceive(true);
		chat.setState(true);
		chat.setRead(read);
		// The _id returned by addChat is kept on the object so later updateChatState calls find
		// this row.
		chat.set_id(ChatAnonymousDao.getInstance(F.APPLICATION).addChat(Protocol.changeChatDo2ChatAnonymousDo(chat)));
		return chat;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading anonymous messages on resume and again on pause covers whatever arrived while
		// the screen was open.
		MessageManager.getInstance().readAnonyMessage();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops playback first.
		VoiceMessageItem.stopVoice();
		if (audioRecorder != null) {
			// A running take is discarded: stopRecord(false) deletes its file instead of sending
			// it.
			stopRecord(false);
		}
		MessageManager.getInstance().readAnonyMessage();
	}

	@Override
	protected void onDestroy() {
		// Pending delayed redraws are removed so none runs after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_like:
			keep();
			break;
		case R.id.more:
			// Both sheet items go to clearTalk; only 换一个 passes true, which restarts matching once
			// the clear succeeds.
			new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
					.addSheetItem("换一个", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							clearTalk(true);
						}
					}).addSheetItem("结束聊天", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							clearTalk(false);
						}
					}).show();
			break;
		case R.id.chat_textditor_btn_send:
			sendText();
			break;
		case R.id.chat_textditor_ib_emote:
			hideKeyBoard();
			hidePlusBar();
			// The emote panel takes the keyboard's place, and the emote icon is swapped for a
			// keyboard icon to switch back.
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
			// The plus button toggles the bar; opening it hides the keyboard and resets the icon
			// to emote.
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
			// Audio mode hides the text editor and every panel, leaving only the record row.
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
		case R.id.layout_message_plus_gift:
		// Both gift entries open the anonymous gift shop; the messages it creates come back under
		// REQUEST_GIFT.
		case R.id.chat_audioditor_gift_plus: {
			hidePlusBar();
			Intent intent = new Intent(mBaseContext, ShopAnonymousGiftActivity.class);
			intent.putExtra("Friend", friend);
			intent.putExtra("From", "匿名聊天");
			startActivityForResult(intent, REQUEST_GIFT);
			break;
		}
		// The status view carries its ChatDo as the tag, and resend decides whether that message
		// may be sent again.
		case R.id.message_layout_status:
			resend((ChatDo) v.getTag());
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.chat_textditor_eet_editer:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mInputView.setVisibility(View.GONE);
				hidePlusBar();
				mIbTextDitorKeyBoard.setVisibility(View.GONE);
				mIbTextDitorEmote.setVisibility(View.VISIBLE);
			}
			// Returning false lets the edit text go on to its normal focus and cursor handling.
			return false;
		case R.id.chat_clv_list:
			// A touch on the list collapses the keyboard and panels; false keeps scrolling
			// working.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				hideKeyBoard();
				mInputView.setVisibility(View.GONE);
				hidePlusBar();
			}
			return false;
		case R.id.chat_audioditor_btn_audio:
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The record button consumes all of its events, so the whole press from down to up
				// reaches these cases.
				v.setPressed(true);
				startRecord();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Dragging above the top edge of the button (y below 0) marks the take to be
				// cancelled; moving back down clears the mark.
				recordCancel = event.getY() < 0;
				return true;
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				// Release sends the take unless it was marked cancelled.
				stopRecord(!recordCancel);
				return true;
			case MotionEvent.ACTION_CANCEL:
				v.setPressed(false);
				// A cancelled gesture always throws the take away.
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
		// The same trimmed-length test as sendText, so the button is never enabled for whitespace
		// only.
		mBtnTextDitorSend.setEnabled(s.toString().trim().length() > 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK is ignored, including a gift shop closed without sending.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PhotoUtils.REQUEST_SELECT:
			if (data != null && data.getData() != null) {
				String path = ChatActivity.getPathFromUri(this, data.getData());
				if (path != null) {
					// A compressed copy is sent when compression works; otherwise the original
					// path is used.
					String small = PhotoUtils.compressAndSave(PhotoUtils.getSmallBitmap(path));
					ChatPhotoDo photo = new ChatPhotoDo();
					photo.setLocalUrl(small != null ? small : path);
					sendMessage(Protocol.IMAGE, JsonUtil.Object2Json(photo));
				}
			}
			break;
		case REQUEST_GIFT: {
			// 礼物消息已由礼物商店存进匿名消息库
			@SuppressWarnings("unchecked")
			ArrayList<ChatDo> chats = data == null ? null : (ArrayList<ChatDo>) data.getSerializableExtra("Chat");
			// A missing "Chat" extra leaves the list unchanged; the rows are only shown here, not
			// stored again.
			if (chats != null) {
				mMessages.addAll(chats);
				refreshAdapter();
				scrollToBottom();
			}
			break;
		}
		}
	}

	/** 喜欢（保留）对方 */
	private void keep() {
		// Once liked, further taps do nothing and send no second request.
		if (Protocol.getMyLike(friend.getUid())) {
			return;
		}
		// The local like is saved before the request, so the button changes at once whatever the
		// server replies.
		Protocol.saveLick(friend.getUid(), Protocol.ANONY_LIKE_MY, true);
		showLike();
		// The mutual toast shows only when the other side had already liked.
		if (Protocol.getTALike(friend.getUid())) {
			Toast.makeText(mBaseContext, "你们互相喜欢，聊天记录会一直保留", Toast.LENGTH_SHORT).show();
		}
		final AnonymousTalkKeepHandler handler = new AnonymousTalkKeepHandler();
		handler.setData(this);
		// The uid is read on the UI thread before the worker runs.
		final int tuid = friend.getUid();
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				send(handler, SnsServer.getInstance().talk_keep(tuid));
			}
		});
	}

	/** 清空会话（换一个 / 结束聊天） */
	private void clearTalk(boolean isChange) {
		// The progress dialog opened here is not closed in this file; the clear result goes to
		// AnonymousTalkClearHandler.
		showProgressDialog(mBaseContext);
		final AnonymousTalkClearHandler handler = new AnonymousTalkClearHandler();
		handler.setData(isChange, this);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				send(handler, SnsServer.getInstance().talk_clear());
			}
		});
	}

	/** 把服务端的回复交给 handler：what 0 成功、-1 失败，回复放在 "key_result" */
	static void send(Handler handler, PPResultDo aprd) {
		// A failure still carries the whole PPResultDo, so the handler can read its error message.
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	private void sendText() {
		String text = mEetTextDitorEditer.getText().toString();
		// Whitespace-only text is ignored, but text that passes is sent untrimmed.
		if (text.trim().length() == 0) {
			return;
		}
		ChatTextDo txt = new ChatTextDo();
		txt.setContent(text);
		// The bubble id comes from the user's vip level through VipUtil.
		txt.setBubble(VipUtil.getQipaoIdByVip(F.user.getVip()));
		// The field is cleared before sending, which also disables the send button through
		// afterTextChanged.
		mEetTextDitorEditer.setText("");
		sendMessage(Protocol.TEXT, JsonUtil.Object2Json(txt));
	}

	/** 发一段录好的语音（不足 1 秒不发） */
	void sendVoice(String path, long millis) {
		// Takes shorter than one second are deleted with a toast.
		if (millis < 1000) {
			Toast.makeText(mBaseContext, "说话时间太短", Toast.LENGTH_SHORT).show();
			new File(path).delete();
			return;
		}
		ChatVoiceDo voice = new ChatVoiceDo();
		voice.setLocalUrl(path);
		// Whole seconds by integer division: 1999 ms gives a duration of 1.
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
		// A failed start resets the recorder so the next press tries again, and the mask never
		// appears.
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
		// The mask is hidden first, even when no take was running.
		mLayoutFullScreenMask.setVisibility(View.GONE);
		if (audioRecorder == null) {
			return;
		}
		audioRecorder.stop();
		// Cleared before sending, so onPause and a later touch see no running take.
		audioRecorder = null;
		// Only an existing file is sent; in every other case the path is deleted.
		if (send && new File(recordPath).exists()) {
			sendVoice(recordPath, System.currentTimeMillis() - recordStart);
		} else {
			new File(recordPath).delete();
		}
	}

	private void sendMessage(int type, String content) {
		// A new outgoing row: sent by me, pending (state false) and read. It is stored first to
		// get its _id, shown, then posted.
		ChatDo chat = new ChatDo();
		chat.setUid(F.user.getUid());
		chat.setFuid(friend.getUid());
		chat.setFsex(friend.getSex());
		chat.setType(type);
		chat.setContent(content);
		chat.setCtime(System.currentTimeMillis());
		chat.setReceive(false);
		// Stays false until sendFinish sees a successful reply; resend relies on this.
		chat.setState(false);
		chat.setRead(true);
		// The row exists locally before any network work, so a failed send still leaves it on
		// screen.
		chat.set_id(chatDao.addChat(Protocol.changeChatDo2ChatAnonymousDo(chat)));
		mMessages.add(chat);
		refreshAdapter();
		scrollToBottom();
		postMessage(chat);
	}

	private void resend(ChatDo chat) {
		// Only a pending message older than MAX_SEND_TIME can be resent; earlier taps are ignored
		// so a send still in flight is not doubled.
		if (chat == null || chat.getState() || System.currentTimeMillis() - chat.getCtime() <= MessageItem.MAX_SEND_TIME) {
			return;
		}
		// The fresh ctime gives the message a new time limit, and the remove and add move it to
		// the end of the list.
		chat.setCtime(System.currentTimeMillis());
		chatDao.updateChatState(chat.get_id(), Protocol.changeChatDo2ChatAnonymousDo(chat));
		mMessages.remove(chat);
		mMessages.add(chat);
		refreshAdapter();
		scrollToBottom();
		postMessage(chat);
	}

	private void postMessage(final ChatDo chat) {
		// The uid is captured on the UI thread for use on the worker.
		final int tuid = friend.getUid();
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				PPResultDo result = null;
				// A null from uploadMedia skips the send entirely, and sendFinish then reports an
				// upload failure.
				String content = ChatActivity.uploadMedia(chat.getType(), chat.getContent());
				if (content != null) {
					// The uploaded form replaces the content on the shared object, so the row
					// saved in sendFinish keeps it.
					chat.setContent(content);
					result = ChatService.getInstance().sendAnony(tuid, ChatActivity.contentToSend(chat.getType(), content),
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

	private void sendFinish(ChatDo chat, PPResultDo result) {
		if (result != null && result.isOk()) {
			// Only a successful reply marks the message as sent.
			chat.setState(true);
		} else {
			String msg = result == null ? "上传失败，请重试" : result.getErrorMsg() != null ? result.getErrorMsg() : "发送失败";
			Toast.makeText(mBaseContext, msg, Toast.LENGTH_SHORT).show();
			// On failure state stays false, and the list is redrawn just after the row passes the
			// same age limit that resend checks.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshAdapter();
				}
			}, MessageItem.MAX_SEND_TIME + 500);
		}
		// The row is saved in both cases, so its final content and state survive a reload.
		chatDao.updateChatState(chat.get_id(), Protocol.changeChatDo2ChatAnonymousDo(chat));
		refreshAdapter();
	}

	private void loadOlder() {
		// read moves oldestCtime to the oldest stored row before filtering drops undrawable types.
		List<ChatDo> older = ChatActivity.showable(read(oldestCtime));
		mMessages.addAll(0, older);
		refreshAdapter();
		// Selecting index older.size() keeps the previously first message in place at the top
		// after the prepend.
		mClvList.setSelection(older.size());
		chat_clv_refresh_view.onHeaderRefreshComplete();
	}

	private void scrollToBottom() {
		// An empty list is left alone, because there is no last index to select.
		if (mMessages.size() > 0) {
			mClvList.setSelection(mMessages.size() - 1);
		}
	}
}
