/*
 * Builds the input bar under a family chat screen and sends what the user composes: typed text
 * with emoticons and @mentions, or a voice clip. Text runs from edit_family through postText into
 * postChat. A hold-to-talk clip goes from recordEnd into postVoice, and a tap recording goes from
 * btn_ok into postVoice; postVoice uploads on a worker thread and comes back through mHandler to
 * postChat. setVisibleLayout, setVisibleBtn and setEditingVisible keep panels and buttons in step
 * and also write flags on the hosting activity. The tap recorder keeps its own state, which
 * postVoiceRadioSuccese resets after a send or a drop.
 */
package com.yq.mmya.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.ViewPaperAdapter;
import com.yq.mmya.dao.domain.chat.ChatTextDo;
import com.yq.mmya.dao.domain.chat.ChatVoiceDo;
import com.yq.mmya.dao.domain.family.FamilyChatDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.net.task.FamilyChatPostTask;
import com.yq.mmya.service.ComService;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ScreenUtil;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.util.VoiceUtil;
import com.yq.mmya.view.EmoteInputView;
import com.yq.mmya.view.EmoticonsEditText;
import com.yq.mmya.view.MyAudioRecorder;
import com.yq.mmya.view.MyRecordButton;
import com.yq.mmya.view.MyRecordButton.RecordListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The post box under the family chat (TRFamilyView): text with emoticons and @members, or a voice
 * recorded either by tapping (record, listen, send) or by holding the button. A post goes out as a
 * FamilyChatDo through FamilyChatPostTask, which answers with postFinish or, on failure,
 * setBtnClickable(true). Same layout rules as the radio's post box (TRPostRadioView), without
 * the radio levels and prices.
 */
public class TRPostFamilyView extends LinearLayout implements OnClickListener {

	/** Request code of the member picker; TabRadioActivity.onActivityResult hands the pick to set_AT_Text. */
	public static final int REQUEST_AT = 115;

	RelativeLayout layout_dark_bg; // 录音时的黑色背景
	ImageView image_recorder_cancel; // 上滑取消的提示
	EmoticonsEditText edit_family; // 输入框

	TextView btn_post_recordering; // 语音模式时显示的按钮（切回文字）
	TextView btn_post_recorder; // 切换到语音的按钮
	TextView btn_post_family; // 发送按钮
	LinearLayout layout_family_selection; // 表情、@ 按钮栏
	ImageView btn_emoji; // 表情按钮
	ImageView btn_AT; // @按钮
	RelativeLayout layout_recorder; // 语音的layout
	TextView text_voice_recorder; // 点击录音选项卡
	TextView text_voice_chat; // 按住说话选项卡
	EmoteInputView chat_eiv_inputview; // 表情输入框
	LinearLayout layout_tab; // 语音选项卡
	LinearLayout layout_2; // 录音成功后的发送、重录

	TextView text_record_time;
	TextView text_record_time_1;
	TextView btn_cancel, btn_ok;
	MyRecordButton btn_voice_chat;
	TextView btn_voice_recording;
	ViewPager voice_view_pager; // 两种录音方式的左右滑动

	/**
	 * The two recorder pages, in order: tap-to-record at index 0 and hold-to-talk at index 1.
	 * setRecorderTab and the tab clicks depend on this order.
	 */
	List<View> views = new ArrayList<View>();
	TabRadioActivity activity;
	/**
	 * Written only by setVisibleBtn and initAfterPost; it is Protocol.RADIO only while the input
	 * is blank and the back-to-text button shows.
	 */
	int type = Protocol.TEXT;
	private Map<Integer, String> userMap = new HashMap<Integer, String>(); // @用户的集合
	/**
	 * Replaced on every postChat call, so it holds the latest message handed to postTask.
	 */
	FamilyChatDo chat; // 当前要发送的消息

	public TRPostFamilyView(final TabRadioActivity activity) {
		super(activity);
		this.activity = activity;
		// Inflates into this view itself, so initView's findViewById calls search this layout;
		// initView must run after this line.
		LayoutInflater.from(activity).inflate(R.layout.include_family_edit_and_recorder, this);
		initView();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		layout_dark_bg = (RelativeLayout) findViewById(R.id.layout_dark_bg);
		image_recorder_cancel = (ImageView) findViewById(R.id.image_recorder_cancel);
		edit_family = (EmoticonsEditText) findViewById(R.id.edit_family);
		// Emoticon images in the input are drawn 20dp high, converted to pixels for this screen.
		edit_family.setPicSize(ScreenUtil.dip2px(activity, 20));
		btn_post_recordering = (TextView) findViewById(R.id.btn_post_recordering);
		btn_post_recorder = (TextView) findViewById(R.id.btn_post_recorder);
		btn_post_family = (TextView) findViewById(R.id.btn_post_family);
		layout_family_selection = (LinearLayout) findViewById(R.id.layout_family_selection);
		btn_emoji = (ImageView) findViewById(R.id.btn_emoji);
		btn_AT = (ImageView) findViewById(R.id.btn_AT);
		layout_recorder = (RelativeLayout) findViewById(R.id.layout_recorder);
		text_voice_recorder = (TextView) findViewById(R.id.text_voice_recorder);
		text_voice_chat = (TextView) findViewById(R.id.text_voice_chat);
		chat_eiv_inputview = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);
		chat_eiv_inputview.setNewFace(F.user.getVip());
		// Binding the panel to edit_family lets a tapped emoticon go straight into the input.
		chat_eiv_inputview.setEditText(edit_family);
		layout_tab = (LinearLayout) findViewById(R.id.layout_tab);
		layout_2 = (LinearLayout) findViewById(R.id.layout_2);
		btn_cancel = (TextView) findViewById(R.id.btn_cancel);
		btn_ok = (TextView) findViewById(R.id.btn_ok);
		// Cancel drops the finished tap recording through recordClick.
		btn_cancel.setOnClickListener(recordClick);
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// voiceFile is set in startRecording and cleared in postVoiceRadioSuccese. By the
				// time btn_ok is tapped, stopRecording has turned voiceStartTime into the length
				// in seconds, which is the unit postVoice expects.
				if (voiceFile != null) {
					postVoice(voiceFile.getAbsolutePath(), voiceStartTime);
				}
			}
		});

		// 点击录音
		View recorder_1 = LayoutInflater.from(activity).inflate(R.layout.view_voice_recorder, null);
		// These views are looked up inside their own inflated page, not in this view, because the
		// pages are attached only later by the pager adapter.
		text_record_time_1 = (TextView) recorder_1.findViewById(R.id.text_record_time_1);
		btn_voice_recording = (TextView) recorder_1.findViewById(R.id.btn_voice_recording);
		btn_voice_recording.setOnClickListener(recordClick);
		// 按住说话
		View recorder_2 = LayoutInflater.from(activity).inflate(R.layout.view_voice_chat, null);
		text_record_time = (TextView) recorder_2.findViewById(R.id.text_record_time);
		btn_voice_chat = (MyRecordButton) recorder_2.findViewById(R.id.btn_voice_chat);
		// The hold-to-talk button gets its own recorder, separate from the field mr that the tap
		// recorder uses.
		btn_voice_chat.setAudioRecord(new MyAudioRecorder());
		btn_voice_chat.setRecordListener(new RecordListener() {
			@Override
			public void recordTime(final long recordTime) {
				// Posted through mHandler so the label is set on the UI thread, whatever thread
				// reports the time.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Integer division of milliseconds: 12,400 ms shows as 12″/60″.
						text_record_time.setText(recordTime / 1000 + "″/60″");
					}
				});
			}

			@Override
			public void recordFingerMove(boolean isCanceled) {
				image_recorder_cancel.setBackgroundResource(isCanceled ? R.drawable.radio_recordering_cancel_up
						: R.drawable.radio_recordering_cancel);
			}

			@Override
			public void recordEnd(final String filePath, final long recordTime) {
				mHandler.post(new Runnable() {
					public void run() {
						setEditingVisible(false, false);
						image_recorder_cancel.setVisibility(View.GONE);
						// Milliseconds become whole seconds here: a 2,900 ms clip becomes 2, and
						// postVoice then rejects it as shorter than 3 s.
						postVoice(filePath, recordTime / 1000);
					}
				});
			}

			@Override
			public void recordBegin() {
				setEditingVisible(true, true);
				image_recorder_cancel.setVisibility(View.VISIBLE);
				// Stops the pager and its parents from intercepting the rest of this gesture, so
				// the finger moving up to cancel does not swipe pages.
				voice_view_pager.requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void recordCancel() {
				mHandler.post(new Runnable() {
					public void run() {
						setEditingVisible(false, false);
						image_recorder_cancel.setVisibility(View.GONE);
					}
				});
			}
		});

		views.add(recorder_1);
		views.add(recorder_2);
		voice_view_pager = (ViewPager) findViewById(R.id.voice_view_pager);
		voice_view_pager.setAdapter(new ViewPaperAdapter(views));
		voice_view_pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the tab colours in step with swipes as well as with taps on the tabs.
				setRecorderTab(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Page 0 is the pager's starting page, so its tab is coloured from the start.
		setRecorderTab(0);

		edit_family.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Waits 500 ms only when the emoticon panel was in use (isEmojiEdit); otherwise it
				// runs on the next handler turn. Then the panels hide and the keyboard stays.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						activity.isTextEdit = true;
						activity.isEmojiEdit = false;
						setVisibleLayout(false, false, true);
						// The keyboard uses ADJUST_RESIZE, while the voice and emoticon paths
						// switch the window to ADJUST_NOTHING.
						activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						if (TextUtils.isEmpty(edit_family.getText().toString())) {
							setVisibleBtn(false, true, false);
						} else {
							setVisibleBtn(true, false, false);
						}
					}
				}, activity.isEmojiEdit ? 500 : 0);
				// Returning false leaves the touch to the EditText, so it still takes focus and
				// places the cursor.
				return false;
			}
		});
		edit_family.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any text shows the send button and an empty input shows the switch-to-voice
				// button. setVisibleBtn checks for blank text again on its own.
				if (TextUtils.isEmpty(s)) {
					setVisibleBtn(false, true, false);
				} else {
					setVisibleBtn(true, false, false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 删除@内容的时候，同时删除集合里面的内容
				List<Integer> temp = new ArrayList<Integer>();
				for (Integer key : userMap.keySet()) {
					// Example: with userMap {7:"Ann"}, deleting any character of "@Ann" removes
					// key 7.
					if (!s.toString().contains("@" + userMap.get(key))) {
						temp.add(key);
					}
				}
				for (int i = 0; i < temp.size(); i++) {
					userMap.remove(temp.get(i));
				}
			}
		});
		btn_emoji.setOnClickListener(this);
		btn_AT.setOnClickListener(this);
		btn_post_recordering.setOnClickListener(this);
		btn_post_recorder.setOnClickListener(this);
		btn_post_family.setOnClickListener(this);
		text_voice_recorder.setOnClickListener(this);
		text_voice_chat.setOnClickListener(this);
		// Keeps taps off the views behind while recording.
		layout_dark_bg.setOnClickListener(this);
	}

	/**
	 * @param isRecording true: recording, the voice tabs hide and the title bar darkens; false:
	 *            back to the "hold to talk" prompt.
	 * @param isShowDarkBg the dark layer over the post box and the chat.
	 */
	public void setEditingVisible(boolean isRecording, boolean isShowDarkBg) {
		layout_dark_bg.setVisibility(isShowDarkBg ? View.VISIBLE : View.GONE);
		layout_tab.setVisibility(isRecording ? View.GONE : View.VISIBLE);
		if (!isRecording) {
			// Replaces the running time left on the hold-to-talk label with the idle prompt.
			text_record_time.setText("按住说话");
			image_recorder_cancel.setBackgroundResource(R.drawable.radio_recordering_cancel);
		}
		activity.setTitleDarkShow(isRecording);
		// trFamilyView may still be null, so its dark layer is set only when it exists.
		if (activity.trFamilyView != null) {
			activity.trFamilyView.setDarkBgVisible(isShowDarkBg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_post_family:
			postText();
			break;
		case R.id.btn_post_recordering:
			// Back to text: all panels close, and setVisibleLayout hides the keyboard because
			// isShowInput is false.
			setVisibleLayout(false, false, false);
			setVisibleBtn(false, true, false);
			break;
		case R.id.btn_post_recorder:
			// The voice panel, like the emoticon panel, shows in place of the keyboard with
			// ADJUST_NOTHING; only showEditInput and the input's touch switch back to
			// ADJUST_RESIZE.
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			setVisibleLayout(true, false, false);
			setVisibleBtn(false, false, true);
			setEditingVisible(false, false);
			break;
		case R.id.btn_emoji:
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			// Acts as a toggle that depends on whether the emoticon panel is on screen right now.
			if (!chat_eiv_inputview.isShown()) {
				activity.isEmojiEdit = true;
				setVisibleLayout(false, true, false);
				// Hides the voice tabs and darkens the title while the panel is open, but adds no
				// dark layer.
				setEditingVisible(true, false);
				if (TextUtils.isEmpty(edit_family.getText().toString())) {
					setVisibleBtn(false, true, false);
				} else {
					setVisibleBtn(true, false, false);
				}
			} else {
				activity.isEmojiEdit = false;
				setVisibleLayout(false, false, false);
				// Closing the panel restores the title only when the user is not also typing.
				if (!activity.isTextEdit) {
					setEditingVisible(false, false);
				}
			}
			break;
		case R.id.btn_AT: // 选择家族成员@
			Intent go_Intent = new Intent(activity, FamilyMemberATActivity.class);
			// The picker gets the user's family id, and its result returns under REQUEST_AT.
			go_Intent.putExtra("familyId", F.user.getFamilyId());
			activity.startActivityForResult(go_Intent, REQUEST_AT);
			break;
		case R.id.text_voice_recorder:
			// A tab tap only moves the pager; onPageSelected then recolours the tabs.
			voice_view_pager.setCurrentItem(0);
			break;
		case R.id.text_voice_chat:
			voice_view_pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * @param isShowRecorder the voice panel
	 * @param isShowEmoji the emoticon panel
	 * @param isShowInput the keyboard stays (false closes it)
	 */
	public void setVisibleLayout(final boolean isShowRecorder, final boolean isShowEmoji, final boolean isShowInput) {
		layout_recorder.setVisibility(isShowRecorder ? View.VISIBLE : View.GONE);
		chat_eiv_inputview.setVisibility(isShowEmoji ? View.VISIBLE : View.GONE);
		// Runs 100 ms later. For example, (false, false, true) shows the emoticon/@ bar and keeps
		// the keyboard, while (false, false, false) hides the bar and the keyboard.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean editing = isShowEmoji || isShowInput || isShowRecorder;
				isShowSelection(editing);
				// activity.isEditRadio is true whenever any panel or the keyboard is meant to
				// show.
				activity.isEditRadio = editing;
				if (!isShowInput) {
					activity.hidenSoftInput();
				}
			}
		}, 100);
	}

	/** Makes the emoticon and voice panels as tall as the keyboard was. */
	public void setEmojiAndVoiceHeight(int height) {
		chat_eiv_inputview.setLayoutEmojiHeight(height);
		// The voice panel gets the same height as the emoticon panel, so switching between them
		// keeps the bar in place.
		ViewGroup.LayoutParams lp = layout_recorder.getLayoutParams();
		lp.height = height;
		layout_recorder.setLayoutParams(lp);
	}

	/** Shows or hides the emoticon / @ bar above the input. */
	public void isShowSelection(boolean isShow) {
		layout_family_selection.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void showEditInput() {
		// Resize mode is restored before the keyboard opens, so the screen shrinks above it.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		activity.showSoftInput(edit_family);
	}

	/**
	 * With text in the input only the send button shows; otherwise the given buttons, and the
	 * post type follows: voice while the voice button shows, else text.
	 *
	 * @param isShowPostFamily 发送按钮
	 * @param isShowRecorder 切换到语音的按钮
	 * @param isShowRecordering 切回文字的按钮
	 */
	public void setVisibleBtn(boolean isShowPostFamily, boolean isShowRecorder, boolean isShowRecordering) {
		// Non-blank text overrides the arguments: setVisibleBtn(false, true, false) with "hi" in
		// the input still shows only the send button.
		if (!StringUtil.isBlank(edit_family.getText().toString())) {
			btn_post_family.setVisibility(View.VISIBLE);
			btn_post_recorder.setVisibility(View.GONE);
			btn_post_recordering.setVisibility(View.GONE);
			type = Protocol.TEXT;
		} else {
			btn_post_family.setVisibility(isShowPostFamily ? View.VISIBLE : View.GONE);
			btn_post_recorder.setVisibility(isShowRecorder ? View.VISIBLE : View.GONE);
			btn_post_recordering.setVisibility(isShowRecordering ? View.VISIBLE : View.GONE);
			// The post type is voice only when the back-to-text button is visible.
			type = isShowRecordering ? Protocol.RADIO : Protocol.TEXT;
		}
	}

	public void setRecorderTab(int index) {
		// The selected tab gets them_n and the other gets c_aa; an index other than 0 or 1 leaves
		// both c_aa.
		text_voice_recorder.setTextColor(getResources().getColor(index == 0 ? R.color.them_n : R.color.c_aa));
		text_voice_chat.setTextColor(getResources().getColor(index == 1 ? R.color.them_n : R.color.c_aa));
	}

	/** Adds "@nick" for a member picked in FamilyMemberATActivity (or passed in as "User"). */
	public void set_AT_Text(final String nick, int uid) {
		// A second pick of the same uid only shows a toast and leaves the text unchanged.
		if (!userMap.containsKey(uid)) {
			userMap.put(uid, nick);
			edit_family.append(ImageUtil.createEmailTextPicture("@" + nick, activity, ""));
			// After 500 ms the panels close and the keyboard opens on the input.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setVisibleLayout(false, false, true);
					showEditInput();
				}
			}, 500);
		} else {
			Toast.makeText(activity, "你已经@" + nick + "了！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the typed text: each @member goes in front as "[AT=uid]@nick[/AT]" and its plain
	 * "@nick" leaves the text.
	 */
	public void postText() {
		// The buttons are disabled before validation and enabled again on blank input, so a double
		// tap cannot send twice.
		setBtnClickable(false);
		String content = edit_family.getText().toString().trim();
		if (StringUtil.isBlank(content)) {
			Toast.makeText(activity, "内容不能为空！", Toast.LENGTH_SHORT).show();
			setBtnClickable(true);
			return;
		}
		// Example: text "@Ann hello" with userMap {7:"Ann"} gives "[AT=7]@Ann[/AT]" and " hello".
		// The trim ran before the replace, so the leading space stays and the result is
		// "[AT=7]@Ann[/AT] hello".
		String at = "";
		for (Integer key : userMap.keySet()) {
			at += "[AT=" + key + "]@" + userMap.get(key) + "[/AT]";
			content = content.replace("@" + userMap.get(key), "");
		}
		ChatTextDo text = new ChatTextDo();
		text.setContent(at + content);
		postChat(Protocol.TEXT, JsonUtil.Object2Json(text));
	}

	/**
	 * Uploads a recorded voice (at least 3 s) on a worker thread, then sends it.
	 *
	 * @param time length in seconds
	 */
	public void postVoice(String path, final long time) {
		if (StringUtil.isBlank(path)) {
			Toast.makeText(activity, "请录制语音后上传！", Toast.LENGTH_SHORT).show();
			return;
		}
		// time is in seconds, so 0, 1 or 2 is rejected.
		if (time <= 2) {
			Toast.makeText(activity, "亲，录音时间至少3秒~", Toast.LENGTH_SHORT).show();
			return;
		}
		// The buttons are disabled only after both checks pass, so rejected input leaves them
		// usable.
		setBtnClickable(false);
		final String voicePath = path;
		activity.showProgressDialog(activity);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// A blocking upload on the worker thread; its result reaches mHandler in a
				// Message, and no views are touched here.
				PPResultDo aprd = ComService.getInstance().updateBinaryFile(voicePath);
				Message msg = new Message();
				msg.what = POST_FAMILY_VOICE;
				Bundle bundle = new Bundle();
				bundle.putSerializable("key_result", aprd);
				bundle.putLong("duration", time);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
	}

	private void postChat(int type, String content) {
		chat = new FamilyChatDo();
		// Each message is stamped with the current user's family id and uid and the local time in
		// milliseconds.
		chat.setFamilyid(F.user.getFamilyId());
		chat.setUid(F.user.getUid());
		chat.setType(type);
		chat.setContent(content);
		chat.setCtime(System.currentTimeMillis());
		activity.showProgressDialog(activity);
		// The task is created on first use and reused for every later post.
		if (postTask == null) {
			postTask = new FamilyChatPostTask(activity);
		}
		postTask.request(chat);
	}

	FamilyChatPostTask postTask = null;

	public void setBtnClickable(boolean isClickable) {
		btn_ok.setClickable(isClickable);
		btn_post_family.setClickable(isClickable);
	}

	/** The server took the post: it joins the chat, and the box is emptied. */
	public void postFinish(FamilyChatDo chat, UserDo user) {
		// The new message is inserted before the list position is changed.
		activity.trFamilyView.insertChat(chat, user);
		activity.trFamilyView.setListSelection(-1, 300);
		// Both the text input and the tap recorder are reset, whichever kind of post was sent.
		initAfterPost();
		postVoiceRadioSuccese();
		setBtnClickable(true);
	}

	public void initAfterPost() {
		edit_family.setText("");
		// A new map replaces the old one rather than clearing it.
		userMap = new HashMap<Integer, String>();
		chat_eiv_inputview.setVisibility(View.GONE);
		text_record_time.setText("按住说话");
		type = Protocol.TEXT;
		setVisibleLayout(false, false, false);
		// Leaves the switch-to-voice button showing, as for an empty input.
		setVisibleBtn(false, true, false);
	}

	public static final int POST_FAMILY_VOICE = 1000;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case POST_FAMILY_VOICE:
				// The upload result produced on the worker thread, read back from the message
				// bundle.
				PPResultDo aprd = (PPResultDo) message.getData().getSerializable("key_result");
				if (aprd.isOk()) {
					ChatVoiceDo voice = new ChatVoiceDo();
					// The upload result's string becomes the clip's URL, and the duration stays in
					// seconds.
					voice.setUrl(aprd.getResult().toString());
					voice.setDuration(message.getData().getLong("duration"));
					postChat(Protocol.RADIO, JsonUtil.Object2Json(voice));
				} else {
					// On failure postChat is never reached, so the progress dialog is dismissed
					// here.
					activity.dismissProgressDialog();
					Toast.makeText(activity, aprd.getErrorMsg(), Toast.LENGTH_SHORT).show();
					setBtnClickable(true);
				}
				break;
			default:
				break;
			}
		}
	};

	// 点击录音
	private MediaPlayer mediaPlayer;
	/**
	 * Replaced in each startRecording by a recorder writing to the new voiceFile; stopRecording
	 * stops whichever one is current.
	 */
	private MyAudioRecorder mr = new MyAudioRecorder();
	private File voiceFile = null;
	/**
	 * True while the recorded clip plays; it decides whether the main button plays or stops.
	 */
	private boolean playState = false;
	private static final int MAX_TIME = 60; // 最长录制时间，单位秒
	private static final int MIX_TIME = 3; // 最短录制时间，单位秒
	/**
	 * ImgThread advances it by 0.2 every 200 ms. MAX_TIME and MIX_TIME are compared with it, not
	 * with the clock.
	 */
	private float recodeTime = 0.0f;
	private static final int RECORD_ING = 1;
	private static final int RECODE_END = 2;
	/**
	 * RECORD_ING only between startRecording and stopRecording; the ticker loop ends once the
	 * state leaves it.
	 */
	private int RECODE_STATE = RECODE_END; // 录音的状态
	private boolean isRecordSuccess = false;
	/**
	 * Holds the start time in milliseconds while recording, and the length in seconds after
	 * stopRecording; 5,600 ms becomes 5.
	 */
	private long voiceStartTime = 0;

	OnClickListener recordClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				postVoiceRadioSuccese();
				break;
			case R.id.btn_voice_recording: // 录音、停止或试听
				// Until a recording succeeds the button records and stops; after that it plays and
				// stops playback.
				if (!isRecordSuccess) {
					if (RECODE_STATE != RECORD_ING) {
						startRecording();
					} else {
						stopRecording(true);
					}
				} else if (!playState) {
					playRecord();
				} else {
					// mediaPlayer is non-null here, because playRecord sets playState only after
					// creating and starting it.
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
					playState = false;
					btn_voice_recording.setBackgroundResource(R.drawable.btn_radio_play_selector);
				}
				break;
			default:
				break;
			}
		}
	};

	private void playRecord() {
		if (voiceFile == null) {
			return;
		}
		// The previous player is released before a new one is made for each replay.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(voiceFile.getAbsolutePath());
			mediaPlayer.prepare();
			mediaPlayer.start();
			btn_voice_recording.setBackgroundResource(R.drawable.btn_radio_stop_selector);
			playState = true;
			// Resets the button only if the clip is still marked as playing, since a manual stop
			// already reset it.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					if (playState) {
						playState = false;
						btn_voice_recording.setBackgroundResource(R.drawable.btn_radio_play_selector);
					}
				}
			});
		} catch (IOException e) {
			// playState is still false here, because it is set only after a successful start.
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
		} catch (RuntimeException e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private Runnable ImgThread = new Runnable() {
		@Override
		public void run() {
			recodeTime = 0.0f;
			// At about 300 ticks recodeTime reaches MAX_TIME, and message 0 stops the recording on
			// the UI thread.
			while (RECODE_STATE == RECORD_ING) {
				if (recodeTime >= MAX_TIME) {
					imgHandle.sendEmptyMessage(0);
					return;
				}
				try {
					Thread.sleep(200);
					recodeTime += 0.2;
					imgHandle.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler imgHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Checked again on the UI thread, because the user may have stopped the recording
				// in the meantime.
				if (RECODE_STATE == RECORD_ING) {
					stopRecording(true);
				}
				break;
			case 1:
				if (RECODE_STATE != RECODE_END) {
					// The cast truncates, so 4.8 shows as "4/60″".
					text_record_time_1.setText((int) recodeTime + "/60″");
				}
				break;
			}
		}
	};

	public void startRecording() {
		// A retake deletes the previous file before a new one is created.
		if (voiceFile != null) {
			voiceFile.delete();
		}
		// With no SD card it returns before any state changes, so the recorder stays idle.
		if (!VoiceUtil.haveSdCard()) {
			Toast.makeText(activity, "SD卡不可用,请检查", Toast.LENGTH_SHORT).show();
			return;
		}
		voiceFile = VoiceUtil.createVoiceFile();
		mr = new MyAudioRecorder(voiceFile.getAbsolutePath(), false);
		RECODE_STATE = RECORD_ING;
		voiceStartTime = System.currentTimeMillis();
		mr.start();
		// The ticker starts after the state is set to RECORD_ING; otherwise its loop would exit at
		// once.
		new Thread(ImgThread).start();
		setEditingVisible(true, true);
		btn_voice_recording.setBackgroundResource(R.drawable.btn_radio_stop_selector);
	}

	/**
	 * Ends a tap recording: under 3 s it is dropped (with a toast when asked), otherwise it can be
	 * listened to and sent.
	 */
	public void stopRecording(boolean isShowToast) {
		// The guard makes a second call do nothing, for example when a user stop and the 60 s
		// limit both arrive.
		if (RECODE_STATE != RECORD_ING) {
			return;
		}
		RECODE_STATE = RECODE_END;
		voiceStartTime = (System.currentTimeMillis() - voiceStartTime) / 1000;
		mr.stop();
		// Uses the ticker count, not the clock: 2.8 is below MIX_TIME, so the clip is dropped
		// through postVoiceRadioSuccese.
		if (recodeTime < MIX_TIME) {
			if (isShowToast) {
				Toast.makeText(activity, "亲，录音时间至少3秒~", Toast.LENGTH_SHORT).show();
			}
			postVoiceRadioSuccese();
		} else {
			btn_voice_recording.setBackgroundResource(R.drawable.btn_radio_play_selector);
			text_record_time_1.setText("录音成功");
			isRecordSuccess = true;
			layout_2.setVisibility(View.VISIBLE);
		}
	}

	/** After a voice was sent or dropped: the recorder starts over. */
	public void postVoiceRadioSuccese() {
		// Resets the layout and all tap-recording state, and stops and releases any player.
		setEditingVisible(false, false);
		layout_2.setVisibility(View.GONE);
		recodeTime = 0.0f;
		RECODE_STATE = RECODE_END;
		isRecordSuccess = false;
		playState = false;
		// With voiceFile null, btn_ok does nothing until the next successful recording.
		voiceFile = null;
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		text_record_time_1.setText("点击录音");
		btn_voice_recording.setBackgroundResource(R.drawable.btn_chat_recorder_red_selector);
	}
}
