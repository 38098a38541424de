/*
 * Builds the broadcast composer view. init reads prices and text and @ limits from a stored price
 * JSON, and initView wires the text box, emoji panel, @ mentions, level tabs and two voice pages:
 * tap-to-record and hold-to-talk. postRadio and postVoice check the balance against the selected
 * level's price and build msg. Text goes straight to PostRadioTask; a voice file is first uploaded
 * on a worker thread, and mHandler then submits the task. Fields such as radiolevel, type, msg,
 * userMap and the recording flags are shared across these paths, and postFinish resets them after
 * a successful post.
 */
package com.yq.mmya.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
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
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.ViewPaperAdapter;
import com.yq.mmya.activity.widget.dialog.NormalDialog;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.ColorVip;
import com.yq.mmya.dao.domain.RadioLimitDo;
import com.yq.mmya.dao.domain.SellWrap;
import com.yq.mmya.dao.domain.UnPayDo;
import com.yq.mmya.dao.domain.enums.ColorEnum;
import com.yq.mmya.dao.domain.enums.PrivilegeLimiteEnum;
import com.yq.mmya.dao.domain.enums.RadioLevelEnum;
import com.yq.mmya.dao.domain.family.FamilyWrap;
import com.yq.mmya.dao.domain.radio.RadioContentDo;
import com.yq.mmya.dao.domain.radio.RadioDo;
import com.yq.mmya.dao.domain.radio.RadioType;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.net.task.PostRadioTask;
import com.yq.mmya.net.task.PrivilegeTask;
import com.yq.mmya.service.ComService;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PPUtil;
import com.yq.mmya.util.PropertiesUtil;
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
 * Composer strip shown inside TabRadioActivity; it calls back into the activity for soft-keyboard,
 * progress-dialog and title-bar state, and into activity.trRadioView to show posted broadcasts.
 */
public class TRPostRadioView extends LinearLayout implements OnClickListener {

	RelativeLayout layout_dark_bg; // 黑色的layout，显示语音的时候。
	ImageView image_recorder_cancel; // 取消语音的动画
	EmoticonsEditText edit_radio; // 输入框
	TextView text_length;// 长度

	TextView btn_post_recordering; // 语音模式时显示的按钮
	TextView btn_post_recorder; // 切换到语音的按钮
	TextView btn_post_radio; // 发送按钮
	// 选择的类型....
	LinearLayout layout_radio_selection;// 广播类型选择
	TextView radio_type_normal;// 普通廣播
	TextView radio_type_top;// 置顶廣播
	TextView radio_type_super;// 特权廣播
	TextView radio_type_danmu;// 彈幕廣播

	ImageView btn_emoji;// 表情按钮
	ImageView btn_AT;// @按钮
	ImageView btn_redbag;// 红包
	RelativeLayout layout_recorder; // 语音的layout
	ImageView image_voice_recorder;
	TextView text_voice_recorder;
	TextView text_voice_chat;
	EmoteInputView chat_eiv_inputview; // 表情输入框
	LinearLayout layout_tab; // 顶部textview layout
	LinearLayout layout_2;
	
	TextView text_record_time;
	TextView text_record_time_1;

	TextView btn_cancel, btn_ok;
	MyRecordButton btn_voice_chat;
	TextView btn_voice_recording;
	ViewPager voice_view_pager; // 语音的左右滑动的ViewPager
	LinearLayout layout_scroll; // 移动的layout
	int location[] = new int[2];
	List<View> views = new ArrayList<View>();
	/**
	 * Default prices per level. init replaces each one whose level appears in the stored price
	 * list.
	 */
	private long NORMAL_RADIO = RadioLevelEnum.NORMAL.silver;
	private long TOP_RADIO = RadioLevelEnum.STICK.gold;
	private long SPECIAL_RADIO = RadioLevelEnum.DECREE.silver;
	private long DANMU_RADIO = RadioLevelEnum.CURTAIN.silver;
	/**
	 * Currency flags paired with the prices above: true means the price is in gold, false means
	 * silver. They pick both the hint label and the balance formula.
	 */
	private boolean isSpecialGold = true;
	private boolean isTopGold = true;
	private boolean isNormalGold = false;
	private boolean isDanmuGold = false;
	/**
	 * Selected broadcast level, compared against RadioLevelEnum levels. It is sent with every post
	 * request.
	 */
	int radiolevel = 0;
	/**
	 * Content kind: RadioType.TEXT or RadioType.RADIO, or the literal 1 assigned in setVisibleBtn.
	 * It is set by setVisibleBtn and read by postRadio, the voice handler and postFinish.
	 */
	int type = RadioType.TEXT.type;
	TabRadioActivity activity;
	int color = 0;
	int level = 0;
	boolean isFirst = true;
	String contentStr = "";
	int contentLength = 0;// 内容长度
	int rlv = 3;
	RadioLimitDo radioLimitDo = new RadioLimitDo();
	private Map<Integer, String> userMap = new HashMap<Integer, String>(); // @用户的集合
	private UserDo user;
	SellWrap sellWrap = null;
	/**
	 * The content being sent. It is filled by postRadio or postVoice, updated with the upload
	 * result on a worker thread, and later serialized by postFinish.
	 */
	RadioContentDo msg; // 当前要发送的广播内容

	/**
	 * init must run before the layout is inflated and initView runs, because initView reads
	 * NORMAL_RADIO, isNormalGold and F.Radio_TEXT_LENGTH for the hint and the counter.
	 */
	public TRPostRadioView(final TabRadioActivity activity) {
		super(activity);
		this.activity = activity;
		init();
		LayoutInflater.from(activity).inflate(R.layout.include_chat_edit_and_recorder, this);
		initView();
	}

	/**
	 * Reloads the user and the stored price JSON. If the JSON is absent or does not parse to a
	 * SellWrap, the field defaults stay in place.
	 */
	private void init() {
		user = UserDao.getInstance(activity).getUser(); // 用户信息
		sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""),
				SellWrap.class);// 获取新的定价信息
		if (null != sellWrap) {
			rlv = sellWrap.getRlv();
			if (sellWrap.getRlimit() != null) {
				RadioLimitDo limitDo = sellWrap.getRlimit();
				// Overwrites the global text-length and @-count limits, so every later check in
				// this view uses the server values.
				F.Radio_TEXT_LENGTH = limitDo.getCount();
				F.Radio_AT_NUM = limitDo.getNum();
			}
			for (int i = 0; i < sellWrap.getRadios().size(); i++) {
				if (sellWrap.getRadios().get(i).getLevel() == RadioLevelEnum.NORMAL.level) {
					// 普通类型價格
					NORMAL_RADIO = sellWrap.getRadios().get(i).getGold() > sellWrap.getRadios().get(i).getSilver() ? sellWrap
							.getRadios().get(i).getGold() : sellWrap.getRadios().get(i).getSilver();
					isNormalGold = sellWrap.getRadios().get(i).getGold() > sellWrap.getRadios().get(i).getSilver();
				} else if (sellWrap.getRadios().get(i).getLevel() == RadioLevelEnum.STICK.level) {
					// 置頂類型價格
					TOP_RADIO = sellWrap.getRadios().get(i).getGold() > sellWrap.getRadios().get(i).getSilver() ? sellWrap
							.getRadios().get(i).getGold() : sellWrap.getRadios().get(i).getSilver();
					isTopGold = sellWrap.getRadios().get(i).getGold() > sellWrap.getRadios().get(i).getSilver();
				} else if (sellWrap.getRadios().get(i).getLevel() == RadioLevelEnum.DECREE.level) {
					// 特权類型價格
					SPECIAL_RADIO = sellWrap.getRadios().get(i).getGold() > sellWrap.getRadios().get(i).getSilver() ? sellWrap
							.getRadios().get(i).getGold() : sellWrap.getRadios().get(i).getSilver();
					isSpecialGold = sellWrap.getRadios().get(i).getGold() > sellWrap.getRadios().get(i).getSilver();
				} else if (sellWrap.getRadios().get(i).getLevel() == RadioLevelEnum.CURTAIN.level) {
					// 彈幕類型價格
					DANMU_RADIO = sellWrap.getRadios().get(i).getGold() > sellWrap.getRadios().get(i).getSilver() ? sellWrap
							.getRadios().get(i).getGold() : sellWrap.getRadios().get(i).getSilver();
					isDanmuGold = sellWrap.getRadios().get(i).getGold() > sellWrap.getRadios().get(i).getSilver();
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		layout_dark_bg = (RelativeLayout) findViewById(R.id.layout_dark_bg);
		image_recorder_cancel = (ImageView) findViewById(R.id.image_recorder_cancel);
		edit_radio = (EmoticonsEditText) findViewById(R.id.edit_radio);
		edit_radio.setPicSize(ScreenUtil.dip2px(activity, 20));
		// The initial hint shows the normal-level price, e.g. "500银币/条".
		edit_radio.setHint(NORMAL_RADIO + (isNormalGold ? "金币" : "银币") + "/条");
		text_length = (TextView) findViewById(R.id.text_length);
		text_length.setText(contentLength + "/" + F.Radio_TEXT_LENGTH);
		btn_post_recordering = (TextView) findViewById(R.id.btn_post_recordering);
		btn_post_recorder = (TextView) findViewById(R.id.btn_post_recorder);
		btn_post_radio = (TextView) findViewById(R.id.btn_post_radio);
		layout_radio_selection = (LinearLayout) findViewById(R.id.layout_radio_selection);
		radio_type_normal = (TextView) findViewById(R.id.radio_type_normal);
		radio_type_top = (TextView) findViewById(R.id.radio_type_top);
		radio_type_super = (TextView) findViewById(R.id.radio_type_super);
		radio_type_danmu = (TextView) findViewById(R.id.radio_type_danmu);
		btn_emoji = (ImageView) findViewById(R.id.btn_emoji);
		btn_AT = (ImageView) findViewById(R.id.btn_AT);
		btn_redbag = (ImageView) findViewById(R.id.btn_redbag);
		layout_recorder = (RelativeLayout) findViewById(R.id.layout_recorder);
		layout_scroll = (LinearLayout) findViewById(R.id.layout_scroll);
		image_voice_recorder = (ImageView) findViewById(R.id.image_voice_recorder);
		text_voice_recorder = (TextView) findViewById(R.id.text_voice_recorder);
		text_voice_recorder.setOnClickListener(this);
		text_voice_chat = (TextView) findViewById(R.id.text_voice_chat);
		text_voice_chat.setOnClickListener(this);
		chat_eiv_inputview = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);
		chat_eiv_inputview.setNewFace(F.user.getVip());
		chat_eiv_inputview.setEditText(edit_radio);
		layout_tab = (LinearLayout) findViewById(R.id.layout_tab);
		layout_2 = (LinearLayout) findViewById(R.id.layout_2);

		btn_cancel = (TextView) findViewById(R.id.btn_cancel);
		btn_ok = (TextView) findViewById(R.id.btn_ok);
		btn_cancel.setOnClickListener(recordClick);
		// Uses the same gate as btn_post_radio. A normal-level post first needs the per-user
		// stored flag (uid + Can_Post_Radio); without it, a privilege request goes out instead of
		// the post.
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (radiolevel == RadioLevelEnum.NORMAL.level
						&& !PropertiesUtil.getInstance().getBoolean(
								F.user.getUid() + PropertiesUtil.SpKey.Can_Post_Radio.text, false)) {
					privilege(PrivilegeLimiteEnum.RADIO.type, 0);
				} else {
					postRadio();
				}
			}
		});

		// Voice pages: page 0 (recorder_1) is tap-to-record with a playback button, and page 1
		// (recorder_2) is hold-to-talk through MyRecordButton.
		View recorder_1 = LayoutInflater.from(activity).inflate(R.layout.view_voice_recorder, null);
		text_record_time_1 = (TextView) recorder_1.findViewById(R.id.text_record_time_1);
		btn_voice_recording = (TextView) recorder_1.findViewById(R.id.btn_voice_recording);
		btn_voice_recording.setOnClickListener(recordClick);
		View recorder_2 = LayoutInflater.from(activity).inflate(R.layout.view_voice_chat, null);
		text_record_time = (TextView) recorder_2.findViewById(R.id.text_record_time);

		btn_voice_chat = (MyRecordButton) recorder_2.findViewById(R.id.btn_voice_chat);
		btn_voice_chat.setAudioRecord(new MyAudioRecorder());
		btn_voice_chat.setRecordListener(new RecordListener() {
			@Override
			public void recordTime(final long recordTime) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Converts the elapsed milliseconds to whole seconds, e.g. 12500 ms shows
						// "12″/60″". The update is posted to mHandler so it runs on the handler's
						// thread.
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
						setViewPagerTouch(false);
						setEditingVisible(false, false);
						image_recorder_cancel.setVisibility(View.GONE);
						postVoice(filePath, recordTime / 1000);
					}
				});
			}

			@Override
			public void recordBegin() {
				// Locks the pager while the finger is held, so dragging toward the cancel area
				// does not switch pages.
				setViewPagerTouch(true);
				setEditingVisible(true, true);
				image_recorder_cancel.setVisibility(View.VISIBLE);
				voice_view_pager.requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void recordCancel() {
				mHandler.post(new Runnable() {
					public void run() {
						setViewPagerTouch(false);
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
		voice_view_pager.setOnTouchListener(touchListener);
		llp = (LayoutParams) layout_scroll.getLayoutParams();
		voice_view_pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				setRecorderTab(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Slides the tab indicator by up to 40 dp as the pager moves. For example, an
				// offset of 0.5 from page 0 scrolls it 20 dp; from page 1 a nonzero offset scrolls
				// it the other way.
				if (arg0 == 0) {
					layout_scroll.setScrollX((int) (ScreenUtil.dip2px(activity, 40) * arg1));
				} else if (arg0 == 1) {
					if (arg1 != 0) {
						layout_scroll.setScrollX(-(int) (ScreenUtil.dip2px(activity, 40) * (1 - arg1)));
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		edit_radio.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// The layout switch runs 500 ms later when the emoji panel was in use, and
				// otherwise on the next handler turn. Returning false lets the EditText still
				// handle the touch for focus and cursor.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						activity.isTextEdit = true;
						activity.isEmojiEdit = false;
						setVisibleLayout(false, false, true);
						activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						if (TextUtils.isEmpty(edit_radio.getText().toString())) {
							setVisibleBtn(false, true, false);
						} else {
							setVisibleBtn(true, false, false);
						}
					}
				}, activity.isEmojiEdit ? 500 : 0);
				return false;
			}
		});
		edit_radio.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty box shows the voice-mode button, and any text shows the send button.
				// setVisibleBtn also updates type from this.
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
				// Missing mentions are collected first and removed afterwards, so userMap is not
				// changed while its keySet is being iterated.
				List<Integer> temp = new ArrayList<Integer>();
				for (Integer key : userMap.keySet()) {// 当删除@内容的时候，同时删除集合里面的内容
					if (!s.toString().contains("@" + userMap.get(key))) {
						temp.add(key);
					}
				}
				for (int i = 0; i < temp.size(); i++) {
					userMap.remove(temp.get(i));
				}

				// Length is measured by PPUtil, not String.length(). Going over the limit only
				// turns the counter red; the send path then asks for the length privilege.
				contentLength = PPUtil.getTextLength(s.toString());
				if (contentLength > F.Radio_TEXT_LENGTH) {
					text_length.setTextColor(getResources().getColor(R.color.red));
				} else {
					text_length.setTextColor(Color.parseColor("#999999"));
				}
				text_length.setText(contentLength + "/" + F.Radio_TEXT_LENGTH);
			}
		});
		btn_emoji.setOnClickListener(this);
		btn_AT.setOnClickListener(this);
		btn_redbag.setOnClickListener(this);
		btn_post_recordering.setOnClickListener(this);
		btn_post_recorder.setOnClickListener(this);
		btn_post_radio.setOnClickListener(this);
		radio_type_normal.setOnClickListener(this);
		radio_type_top.setOnClickListener(this);
		radio_type_super.setOnClickListener(this);
		radio_type_danmu.setOnClickListener(this);
		layout_dark_bg.setOnClickListener(this);
	}

	/**
	 * 设置黑色的背景是否显示
	 * 
	 * @param isRecording
	 *            true 隐藏语音或录音的选项卡并显示标题栏的黑色背景，
	 *            false 恢复为按住说话的提示。
	 * @param isShowDarkBg
	 *            黑色的背景，true为显示，false为不显示。
	 */
	public void setEditingVisible(boolean isRecording, boolean isShowDarkBg) {
		// Also clears the hold-to-talk label and the cancel icon when recording ends, so the next
		// hold starts from the default look.
		layout_dark_bg.setVisibility(isShowDarkBg ? View.VISIBLE : View.GONE); // 黑色的背景
		layout_tab.setVisibility(isRecording ? View.GONE : View.VISIBLE); // 语音或录音TAB的选项
		if (!isRecording) {
			text_record_time.setText("按住说话");
			image_recorder_cancel.setBackgroundResource(R.drawable.radio_recordering_cancel);
		}
		activity.setTitleDarkShow(isRecording); // 标题栏的黑色背景
		// Keeps the broadcast list's dark overlay in step with the title bar.
		activity.trRadioView.setDarkBgVisible(isRecording ? true : false);
	}

	/** 设置语音的ViewPager是否禁用。
	 * @param isForbidden
	 */
	private void setViewPagerTouch(boolean isForbidden) {
		// While forbidden, touchListener_s consumes every touch so the pager cannot swipe;
		// otherwise touchListener handles edge swipes.
		voice_view_pager.setOnTouchListener(isForbidden ? touchListener_s : touchListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_post_radio: {
			if (radiolevel == RadioLevelEnum.NORMAL.level
					&& !PropertiesUtil.getInstance().getBoolean(
							F.user.getUid() + PropertiesUtil.SpKey.Can_Post_Radio.text, false)) {
				privilege(PrivilegeLimiteEnum.RADIO.type, 0);
			} else {
				postRadio();
			}
			break;
		}
		case R.id.btn_post_recordering: {
			// Leaves voice mode: closes all panels and shows the voice-mode button again.
			setVisibleLayout(false, false, false);
			setVisibleBtn(false, true, false);
			break;
		}
		case R.id.btn_post_recorder: {
			// The danmu level accepts only text, so voice mode is refused while it is selected.
			if (radiolevel == RadioLevelEnum.CURTAIN.level) {
				Toast.makeText(activity, "弹幕广播只能发文字哦~", Toast.LENGTH_SHORT).show();
				break;
			}
			// ADJUST_NOTHING keeps the window from resizing while the keyboard goes away and the
			// recorder panel takes its place.
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			setVisibleLayout(true, false, false);
			setVisibleBtn(false, false, true);
			setEditingVisible(false, false);
			break;
		}
		case R.id.radio_type_normal: {
			setRadioLevel(RadioLevelEnum.NORMAL);
			break;
		}
		case R.id.radio_type_danmu: {
			// Does not switch the level here; only the privilege request for that level is sent.
			privilege(PrivilegeLimiteEnum.RADIO_DANMU.type, 0);
			break;
		}
		case R.id.radio_type_top: {
			privilege(PrivilegeLimiteEnum.RADIO_TOP.type, 0);
			break;
		}
		case R.id.radio_type_super: {
			privilege(PrivilegeLimiteEnum.RADIO_SUPER.type, 0);
			break;
		}
		case R.id.btn_emoji: { // 表情按钮
			// Toggles the emoji panel. When closing it, the dark state is kept if the user is
			// still typing with the keyboard (activity.isTextEdit).
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			if (!chat_eiv_inputview.isShown()) {
				activity.isEmojiEdit = true;
				setVisibleLayout(false, true, false);
				setEditingVisible(true, false);
				if (TextUtils.isEmpty(edit_radio.getText().toString())) {
					setVisibleBtn(false, true, false);
				} else {
					setVisibleBtn(true, false, false);
				}
			} else {
				activity.isEmojiEdit = false;
				setVisibleLayout(false, false, false);
				if (!activity.isTextEdit) {
					setEditingVisible(false, false);
				}
			}
			break;
		}
		case R.id.btn_AT: { // 跳转至好友列表，供用户选择@人
			// Below the mention limit, opens the friend list with request code 106. At the limit,
			// asks for the @ privilege with an extension one higher than the limit, e.g. a limit
			// of 5 requests 6.
			if (userMap.size() < F.Radio_AT_NUM)// 未超过可@的人数
			{
				Intent go_Intent = new Intent(activity, FriendListActivity.class);
				go_Intent.putExtra("Type", 1); // 代表@
				activity.startActivityForResult(go_Intent, 106);
			} else {
				activity.showProgressDialog(activity);
				privilege(PrivilegeLimiteEnum.RADIO_AT.type, F.Radio_AT_NUM + 1);
			}
			break;
		}
		case R.id.btn_redbag: { // 红包
			// Panels are closed 200 ms later, after the red-packet screen has been started.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setVisibleLayout(false, false, false);
					setEditingVisible(false, false);
				}
			}, 200);
			Intent go_Intent = new Intent(activity, SendRadioRedbagActivity.class);
			go_Intent.putExtra("From", 1);
			activity.startActivity(go_Intent);
			break;
		}
		case R.id.text_voice_recorder: {
			voice_view_pager.setCurrentItem(0);
			break;
		}
		case R.id.text_voice_chat: {
			voice_view_pager.setCurrentItem(1);
			break;
		}
		}
	}

	PrivilegeTask privilegeTask;

	/**
	 * Creates one PrivilegeTask on first use and reuses it for every later request type.
	 */
	public void privilege(int type, int ext) {
		if (privilegeTask == null) {
			privilegeTask = new PrivilegeTask(activity);
		}
		privilegeTask.request(type, ext);
	}

	/**
	 * 设置广播的类型：普通、置顶、特权、弹幕。
	 * 
	 * @param levelEnum
	 */

	public void setRadioLevel(RadioLevelEnum levelEnum) {
		// Stores the level, then builds the hint price: amounts of 10000 or more are shown in 万
		// with integer division. For example, 25000 shows "2万" and 9999 shows "9999".
		radiolevel = levelEnum.level;
		String money = "银币";
		switch (levelEnum) {
		case NORMAL:
			money = NORMAL_RADIO >= 10000 ? NORMAL_RADIO / 10000 + "万" : NORMAL_RADIO + "";
			money += isNormalGold ? "金币" : "银币";
			break;
		case STICK:
			money = TOP_RADIO >= 10000 ? TOP_RADIO / 10000 + "万" : TOP_RADIO + "";
			money += isTopGold ? "金币" : "银币";
			break;
		case DECREE:
			money = SPECIAL_RADIO >= 10000 ? SPECIAL_RADIO / 10000 + "万" : SPECIAL_RADIO + "";
			money += isSpecialGold ? "金币" : "银币";
			break;
		case CURTAIN:
			money = DANMU_RADIO >= 10000 ? DANMU_RADIO / 10000 + "万" : DANMU_RADIO + "";
			money += isDanmuGold ? "金币" : "银币";
			// Choosing danmu while in voice mode switches back to the text box and keyboard, since
			// danmu posts only text.
			if (type == RadioType.RADIO.type) {
				setVisibleLayout(false, false, true);
				setVisibleBtn(false, true, false);
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				activity.showSoftInput(edit_radio);
			}
			break;
		default:
			break;
		}
		edit_radio.setHint(money + "/条");
		// Highlights the chosen tab and greys out the other three.
		radio_type_normal.setBackgroundResource(levelEnum.equals(RadioLevelEnum.NORMAL) ? R.drawable.btn_default_n
				: R.color.transparent);
		radio_type_normal
				.setTextColor(activity.getResources().getColor(
						levelEnum.equals(RadioLevelEnum.NORMAL) ? R.color.white : R.color.c_99));
		radio_type_top.setBackgroundResource(levelEnum.equals(RadioLevelEnum.STICK) ? R.drawable.btn_default_n
				: R.color.transparent);
		radio_type_top.setTextColor(activity.getResources().getColor(
				levelEnum.equals(RadioLevelEnum.STICK) ? R.color.white : R.color.c_99));
		radio_type_super.setBackgroundResource(levelEnum.equals(RadioLevelEnum.DECREE) ? R.drawable.btn_default_n
				: R.color.transparent);
		radio_type_super.setTextColor(activity.getResources().getColor(
				levelEnum.equals(RadioLevelEnum.DECREE) ? R.color.white : R.color.c_99));
		radio_type_danmu.setBackgroundResource(levelEnum.equals(RadioLevelEnum.CURTAIN) ? R.drawable.btn_default_n
				: R.color.transparent);
		radio_type_danmu.setTextColor(activity.getResources().getColor(
				levelEnum.equals(RadioLevelEnum.CURTAIN) ? R.color.white : R.color.c_99));
	}

	/** 设置是否显示语音、表情、输入框
	 * @param isShowRecorder 语音是否显示
	 * @param isShowEmoji 表情是否显示
	 * @param isShowInput 输入框是否显示
	 */
	public void setVisibleLayout(final boolean isShowRecorder, final boolean isShowEmoji, final boolean isShowInput) {
		// Panel visibility changes at once. The selection bar, activity.isEditRadio and hiding the
		// keyboard follow 100 ms later: the bar shows if any of the three areas is open.
		layout_recorder.setVisibility(isShowRecorder ? View.VISIBLE : View.GONE); // 语音
		chat_eiv_inputview.setVisibility(isShowEmoji ? View.VISIBLE : View.GONE); // 表情
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!(isShowEmoji || isShowInput || isShowRecorder)) {
					isShowSelection(false);// 关闭普通广播、特权广播等类型
					activity.isEditRadio = false;
				} else {
					isShowSelection(true);
					activity.isEditRadio = true;
				}
				if (!isShowInput) { // 关闭输入框
					activity.hidenSoftInput();
				}
			}
		}, 100);
	}

	/** 设置语音和表情的高度
	 * @param height
	 */
	public void setEmojiAndVoiceHeight(int height) {
		// The emoji panel and the recorder panel get the same height, so switching between them
		// does not shift the layout.
		chat_eiv_inputview.setLayoutEmojiHeight(height);
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) layout_recorder.getLayoutParams();
		flp.height = height;
		layout_recorder.setLayoutParams(flp);
	}

	/**
	 * 显示或隐藏广播类型的选择栏
	 * 
	 * @param isShow
	 */
	public void isShowSelection(boolean isShow) {
		layout_radio_selection.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 获取editText焦点并显示键盘
	 */

	public void showEditInput() {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		activity.showSoftInput(edit_radio);
	}

	/** 设置文本框旁边的按钮是否显示
	 * @param isShowPostRadio 发送按钮是否显示
	 * @param isShowRecorder 录音按钮是否显示
	 * @param isShowRecordering 正在录音..按钮是否显示
	 */
	public void setVisibleBtn(boolean isShowPostRadio, boolean isShowRecorder, boolean isShowRecordering) {
		// Any non-blank text overrides the arguments: only the send button shows, and type becomes
		// 1. With empty text, type becomes RADIO only when the voice-mode button is shown, and
		// TEXT otherwise.
		if (!StringUtil.isBlank(edit_radio.getText().toString())) { // 如果输入框内有数据，则让发送按钮显示，其余设置隐藏
			btn_post_radio.setVisibility(View.VISIBLE);
			btn_post_recorder.setVisibility(View.GONE);
			btn_post_recordering.setVisibility(View.GONE);
			type = 1;
		} else {
			btn_post_radio.setVisibility(isShowPostRadio ? View.VISIBLE : View.GONE);
			btn_post_recorder.setVisibility(isShowRecorder ? View.VISIBLE : View.GONE);
			btn_post_recordering.setVisibility(isShowRecordering ? View.VISIBLE : View.GONE);
			type = isShowRecordering ? RadioType.RADIO.type : RadioType.TEXT.type;
		}
	}

	/** 设置当前的选项卡
	 * @param index
	 */
	public void setRecorderTab(int index) {
		// Colours the tab labels of the two voice pages to match the pager index: 0 is
		// tap-to-record and 1 is hold-to-talk.
		text_voice_recorder.setTextColor(index == 0 ? getResources().getColor(R.color.them_n) : getResources()
				.getColor(R.color.c_aa));
		text_voice_chat.setTextColor(index == 1 ? getResources().getColor(R.color.them_n) : getResources().getColor(
				R.color.c_aa));
	}

	/** 在输入框中添加@用户。
	 * @param nick
	 * @param uid
	 */
	public void set_AT_Text(final String nick, int uid) {
		// A repeated uid only shows a toast. A new uid under the limit is stored and appended as
		// an image span, and the keyboard reopens 500 ms later. At the limit, the @ privilege is
		// requested instead.
		if (!userMap.containsKey(uid)) { // 如果不包含此用户，则添加@
			if (userMap.size() < F.Radio_AT_NUM) {// 超过可@的人数时验证对应权限
				userMap.put(uid, nick);
				edit_radio.append(ImageUtil.createEmailTextPicture("@" + nick, activity, ""));
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						setVisibleLayout(false, false, true);
						showEditInput();
					}
				}, 500);
			} else {
				activity.showProgressDialog(activity);
				privilege(PrivilegeLimiteEnum.RADIO_AT.type, F.Radio_AT_NUM + 1);
			}
		} else {
			Toast.makeText(activity, "你已经@" + nick + "了！", Toast.LENGTH_SHORT).show();
		}
	}

	private UnPayDo unPayDo;

	/** 发送广播..
	 */
	public void postRadio() {
		// Buttons are disabled first so a second tap cannot send twice; the failure branches below
		// turn them back on.
		setBtnClickable(false);
		if (mediaPlayer != null) { // 如果正在播放，则停止当前播放
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				playState = false;
			} else {
				playState = false;
			}
		}

		boolean isOK = false; // 是否可以发送广播，看余额是否够
		// Reloads the user so the balance check uses the latest stored gold and silver.
		user = UserDao.getInstance(activity).getUser(); // 余额以最近一次读到的为准
		if (RadioLevelEnum.getType(radiolevel) != null) {
			switch (RadioLevelEnum.getType(radiolevel)) {
			case NORMAL:
				// A gold price compares gold only. A silver price converts gold at F.Div and adds
				// silver: with F.Div 100, 3 gold and 50 silver give 350 against a 300 price, so
				// the post is allowed. If the level is unknown to getType, isOK stays false.
				isOK = (isNormalGold ? user.getGold() : user.getGold() * F.Div + user.getSilver()) >= NORMAL_RADIO ? true
						: false;
				break;
			case STICK:
				isOK = (isTopGold ? user.getGold() : user.getGold() * F.Div + user.getSilver()) >= TOP_RADIO ? true
						: false;
				break;
			case DECREE:
				isOK = (isSpecialGold ? user.getGold() : user.getGold() * F.Div + user.getSilver()) >= SPECIAL_RADIO ? true
						: false;
				break;
			case CURTAIN:
				isOK = (isDanmuGold ? user.getGold() : user.getGold() * F.Div + user.getSilver()) >= DANMU_RADIO ? true
						: false;
				break;
			default:
				return;
			}
		}
		if (isOK) {
			msg = new RadioContentDo();
			if (type == RadioType.TEXT.type) { // 文本
				String at = "";
				// Mentions are moved into a tag prefix. For example, userMap {7:"abc"} and "hi
				// @abc" become "[AT=7]@abc[/AT]hi ": the text is trimmed before the replacement,
				// so the trailing space stays.
				String content = edit_radio.getText().toString().trim();
				if (!StringUtil.isBlank(content)) {
					for (Integer key : userMap.keySet()) {
						at += "[AT=" + key + "]@" + userMap.get(key) + "[/AT]";
						if (content.contains("@" + userMap.get(key))) {
							content = content.replace("@" + userMap.get(key), "");
						}
					}
					// The VIP colour wins. Otherwise the RGB comes from the ColorEnum with id
					// color, which defaults to 0.
					ColorVip colorVip = Protocol.vipRadioSelect(user.getVip()); // 获取用户的颜色信息
					if (colorVip != null) {
						msg.setR(colorVip.getR());
						msg.setG(colorVip.getG());
						msg.setB(colorVip.getB());
					} else {
						msg.setR(ColorEnum.getTypeById(color).r);
						msg.setG(ColorEnum.getTypeById(color).g);
						msg.setB(ColorEnum.getTypeById(color).b);
					}
					// 去掉文本中的 \n 和 \r 字样
					if (content.contains("\\n")) {
						content = content.replace("\\n", "");
					}
					if (content.contains("\\r")) {
						content = content.replace("\\r", "");
					}
					msg.setText(at + content);
					// An over-length text is not posted. The buttons are re-enabled and the length
					// privilege is requested at limit + 1.
					if (contentLength <= F.Radio_TEXT_LENGTH) {
						postRadioTask(radiolevel, this.type, msg);
					} else {
						setBtnClickable(true);
						activity.showProgressDialog(activity);
						privilege(PrivilegeLimiteEnum.RADIO_LENGTH.type, F.Radio_TEXT_LENGTH + 1);
					}
				} else {
					Toast.makeText(activity, "内容不能为空！", Toast.LENGTH_SHORT).show();
					setBtnClickable(true);
				}
			} else if (type == RadioType.RADIO.type) { // 上传语音
				// Tap-to-record path: after stopRecording, voiceStartTime holds the duration in
				// whole seconds. The file is uploaded off the UI thread, and on success msg's
				// voice path is replaced by the upload result before mHandler submits the post.
				if (voiceFile != null) {
					if (voiceStartTime > 2) { // 录音需超过两秒
						msg.setVoice(voiceFile.getAbsolutePath());
						msg.setDuration(voiceStartTime);
						activity.showProgressDialog(activity);
						ThreadUtil.execute(new Runnable() {
							@Override
							public void run() {
								PPResultDo aprd = ComService.getInstance().updateBinaryFile(msg.getVoice());
								if (aprd.isOk()) {
									msg.setVoice(aprd.getResult().toString());
								}
								// Inside this block, msg refers to the new Message, which shadows
								// the field; the field was already updated above.
								Message msg = new Message();
								msg.what = POST_RADIO_VOICE;
								Bundle bundle = new Bundle();
								bundle.putSerializable("key_result", aprd);
								msg.setData(bundle);
								mHandler.sendMessage(msg);
							}
						});

					} else {
						Toast.makeText(activity, "亲，录音时间至少3秒~", Toast.LENGTH_SHORT).show();
						setBtnClickable(true);
					}
				} else {
					Toast.makeText(activity, "请录制语音后上传！", Toast.LENGTH_SHORT).show();
					setBtnClickable(true);
				}
			}
		} else { // 余额不足
			setBtnClickable(true);
			// The price JSON is reread for the unpaid-notice text. Once unPayDo is set it stays
			// set, even if a later read has none. The recharge screen opens with request code 104.
			SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""),
					SellWrap.class);
			if (sellWrap != null && sellWrap.getUnPay() != null) {
				unPayDo = sellWrap.getUnPay();
			}
			new NormalDialog(activity).builder().setMsgCenter()
					.setMsg(unPayDo == null ? "余额不足了，充点小钱玩玩吧！" : "余额不足，" + unPayDo.getContent(), unPayDo != null)
					.setPositiveButton("我要充值", new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							TCAgent.onEvent(activity, "进入充值界面", "发送广播", null);
							Intent go_Intent = new Intent(activity, RechargeActivity.class);
							activity.startActivityForResult(go_Intent, 104);
						}
					})
					.setNegativeButton(unPayDo == null ? "下次再说" : "取消", new OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					}).show();
		}
	}

	/** 发送按住说话录制的语音广播
	 * @param url
	 * @param time
	 */
	public void postVoice(String url, long time) {
		// Hold-to-talk counterpart of postRadio, taking a path and a duration in seconds. It does
		// not touch button clickability and acts only while type is RADIO.
		boolean isOK = false;
		user = UserDao.getInstance(activity).getUser();
		if (RadioLevelEnum.getType(radiolevel) != null) {
			switch (RadioLevelEnum.getType(radiolevel)) {
			case NORMAL:
				isOK = (isNormalGold ? user.getGold() : user.getGold() * F.Div + user.getSilver()) >= NORMAL_RADIO ? true
						: false;
				break;
			case STICK:
				isOK = (isTopGold ? user.getGold() : user.getGold() * F.Div + user.getSilver()) >= TOP_RADIO ? true
						: false;
				break;
			case DECREE:
				isOK = (isSpecialGold ? user.getGold() : user.getGold() * F.Div + user.getSilver()) >= SPECIAL_RADIO ? true
						: false;
				break;
			case CURTAIN:
				isOK = (isDanmuGold ? user.getGold() : user.getGold() * F.Div + user.getSilver()) >= DANMU_RADIO ? true
						: false;
				break;
			default:
				return;
			}
		}
		if (isOK) {
			msg = new RadioContentDo();
			if (type == RadioType.RADIO.type) {
				if (!StringUtil.isBlank(url)) {
					if (time > 2) {
						msg.setVoice(url);
						msg.setDuration(time);
						activity.showProgressDialog(activity);
						ThreadUtil.execute(new Runnable() {
							@Override
							public void run() {
								PPResultDo aprd = ComService.getInstance().updateBinaryFile(msg.getVoice());
								if (aprd.isOk()) {
									msg.setVoice(aprd.getResult().toString());
								}
								Message msg = new Message();
								msg.what = POST_RADIO_VOICE;
								Bundle bundle = new Bundle();
								bundle.putSerializable("key_result", aprd);
								msg.setData(bundle);
								mHandler.sendMessage(msg);
							}
						});

					} else {
						Toast.makeText(activity, "亲，录音时间至少3秒~", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, "请录制语音后上传！", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""),
					SellWrap.class);
			if (sellWrap != null && sellWrap.getUnPay() != null) {
				unPayDo = sellWrap.getUnPay();
			}
			new NormalDialog(activity).builder().setMsgCenter()
					.setMsg(unPayDo == null ? "余额不足了，充点小钱玩玩吧！" : "余额不足，" + unPayDo.getContent(), unPayDo != null)
					.setPositiveButton("我要充值", new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							TCAgent.onEvent(activity, "进入充值界面", "发送广播", null);
							Intent go_Intent = new Intent(activity, RechargeActivity.class);
							activity.startActivityForResult(go_Intent, 104);
						}
					})
					.setNegativeButton(unPayDo == null ? "下次再说" : "取消", new OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					}).show();
		}
	}

	PostRadioTask postRadioTask = null;

	/**
	 * Creates one PostRadioTask on first use; all text and voice posts go through it.
	 */
	public void postRadioTask(int level, int type, RadioContentDo reContentDo) {
		if (postRadioTask == null) {
			postRadioTask = new PostRadioTask(activity);
		}
		postRadioTask.request(level, type, reContentDo);
	}

	/**
	 * The dialog's OK button and the send button are toggled together, since both lead to
	 * postRadio.
	 */
	public void setBtnClickable(boolean isClickable) {
		btn_ok.setClickable(isClickable);
		btn_post_radio.setClickable(isClickable);
	}

	public static final int POST_RADIO_VOICE = 1000;
	/**
	 * Runs on the UI thread after an upload. On success it posts msg with the current radiolevel
	 * and type, which can differ from the values when the upload started if the user changed them
	 * meanwhile. On failure it dismisses progress, shows the error and re-enables the buttons.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case POST_RADIO_VOICE:
				PPResultDo aprd = (PPResultDo) message.getData().getSerializable("key_result");
				if (aprd.isOk()) {
					postRadioTask(radiolevel, type, msg);
				} else {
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

	/**
	 * Swallows every touch and keeps ancestors from intercepting, which freezes the pager during
	 * hold-to-talk.
	 */
	OnTouchListener touchListener_s = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			voice_view_pager.requestDisallowInterceptTouchEvent(true);
			return true;
		}
	};

	/**
	 * Lets parent views take a horizontal drag only when it heads past the pager's edge. On page
	 * 0, a leftward move latches slidingRight and keeps the drag; a rightward move releases it. On
	 * the last page the directions are reversed. ACTION_UP clears the latches, and returning false
	 * lets the pager still scroll.
	 */
	OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 用户按下动作
				voice_view_pager.getParent().requestDisallowInterceptTouchEvent(true);
				lastX = event.getX();
				break;
			case MotionEvent.ACTION_UP: // 抬起动作
				voice_view_pager.getParent().requestDisallowInterceptTouchEvent(false);
				lastX = event.getX();
				slidingLeft = false;
				slidingRight = false;
				break;
			case MotionEvent.ACTION_MOVE:// 移动时的动作
				if (voice_view_pager.getCurrentItem() == 0) {// 如果是滑动到了初始页面之后就不能再向右滑动
					if (lastX > event.getX() || slidingRight) {
						slidingRight = true;
						lastX = event.getX();
						voice_view_pager.getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						voice_view_pager.getParent().requestDisallowInterceptTouchEvent(false);
					}
				} else if (voice_view_pager.getCurrentItem() == voice_view_pager.getAdapter().getCount() - 1) {
					// 如果是滑动到了最后一页之后就不能再向左滑动
					if (lastX < event.getX() || slidingLeft == true) {
						lastX = event.getX();
						voice_view_pager.getParent().requestDisallowInterceptTouchEvent(true);
						slidingLeft = true;
					} else {
						voice_view_pager.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
	};
	private float lastX;
	private boolean slidingLeft;
	private boolean slidingRight;

	// 下面为语音录制模块
	private Thread recordThread;
	LinearLayout.LayoutParams llp = null;
	PointF downP = new PointF();
	private MediaPlayer mediaPlayer;
	private MyAudioRecorder mr = new MyAudioRecorder();
	private File voiceFile = null;
	private boolean playState = false;
	/**
	 * Recording limit in seconds. ImgThread stops the recording once recodeTime reaches it, and 0
	 * disables the check.
	 */
	private static int MAX_TIME = 60; // 最长录制时间，单位秒，0为无时间限制
	/**
	 * Minimum accepted length in seconds, compared against recodeTime in stopRecording.
	 */
	private static int MIX_TIME = 3; // 最短录制时间，单位秒
	private float recodeTime = 0.0f;
	private static int RECORD_ING = 1;
	private static int RECODE_END = 2;
	/**
	 * Static, so it is shared by all instances. It is written on the UI thread and polled by
	 * ImgThread's loop to decide when to exit.
	 */
	private static int RECODE_STATE = RECODE_END; // 录音的状态
	private boolean isRecordSuccess = false;
	/**
	 * Holds the start time in milliseconds while recording; stopRecording replaces it with the
	 * duration in whole seconds.
	 */
	private long voiceStartTime = 0;

	OnClickListener recordClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancel discards the recording. The record button starts or stops recording until one
			// succeeds, and after that it plays or stops playback instead.
			switch (v.getId()) {
			case R.id.btn_cancel: {
				postVoiceRadioSuccese();
				break;
			}
			case R.id.btn_voice_recording: { // 录音或播放录音
				if (!isRecordSuccess) {
					if (RECODE_STATE != RECORD_ING) {
						startRecording();
					} else if (RECODE_STATE == RECORD_ING) {
						stopRecording(true);
					}
				} else {
					if (!playState) {
						// Each play creates a fresh MediaPlayer after releasing the previous one.
						// The completion listener returns the button to its play image.
						if (mediaPlayer != null) {
							mediaPlayer.release();
						}
						mediaPlayer = new MediaPlayer();
						if (voiceFile != null) {
							try {
								mediaPlayer.setDataSource(voiceFile.getAbsolutePath());
								mediaPlayer.prepare();
								mediaPlayer.start();
								btn_voice_recording.setBackgroundResource(R.drawable.btn_radio_stop_selector);
								playState = true;
								mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer arg0) {
										if (playState) {
											playState = false;
											btn_voice_recording.setBackgroundResource(R.drawable.btn_radio_play_selector);
										}
									}
								});
							} catch (IllegalArgumentException e1) {
								e1.printStackTrace();
							} catch (IllegalStateException e1) {
								e1.printStackTrace();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					} else {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
							playState = false;
						} else {
							playState = false;
						}
						btn_voice_recording.setBackgroundResource(R.drawable.btn_radio_play_selector);
					}
				}
				break;
			}
			}
		}
	};

	private Runnable ImgThread = new Runnable() {
		@Override
		public void run() {
			// Adds 0.2 to recodeTime every 200 ms and sends message 1 to refresh the label. At
			// MAX_TIME it sends message 0 on each pass until stopRecording flips RECODE_STATE.
			recodeTime = 0.0f;
			while (RECODE_STATE == RECORD_ING) {
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					imgHandle.sendEmptyMessage(0);
				} else {
					try {
						Thread.sleep(200);
						recodeTime += 0.2;
						imgHandle.sendEmptyMessage(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	Handler imgHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 ends the recording at the limit. Message 1 shows the truncated
				// seconds, e.g. 7.4 shows "7/60″".
				if (RECODE_STATE == RECORD_ING) {
					stopRecording(true);
				}
				break;
			case 1:
				if (RECODE_STATE != RECODE_END) {
					text_record_time_1.setText((int) recodeTime + "/60″");
				}
				break;
			}
		}
	};

	/**
	 * Deletes the previous clip so each recording leaves at most one file behind.
	 */
	void scanOldFile() {
		if (voiceFile != null) {
			voiceFile.delete();
		}
	}

	void mythread() {
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	/**
	 * Order matters: the old file is deleted and a new one created, then the state is set to
	 * RECORD_ING before the ticker thread starts, so its loop does not exit at once.
	 */
	public void startRecording() {
		scanOldFile();
		if (!VoiceUtil.haveSdCard()) {
			Toast.makeText(activity, activity.getString(R.string.sd_card_not_available), Toast.LENGTH_SHORT).show();
		} else {
			voiceFile = VoiceUtil.createVoiceFile();
			mr = new MyAudioRecorder(voiceFile.getAbsolutePath(), false);
			RECODE_STATE = RECORD_ING;
			voiceStartTime = System.currentTimeMillis();
			mr.start();
			mythread();
			setEditingVisible(true, true);
			btn_voice_recording.setBackgroundResource(R.drawable.btn_radio_stop_selector);
		}
	}

	public void stopRecording(boolean isShowToast) {
		if (mr != null) {
			RECODE_STATE = RECODE_END;
			// Duration in whole seconds, e.g. 4900 ms gives 4. Acceptance below uses the ticker's
			// recodeTime instead, so 2.8 ticked seconds is rejected against MIX_TIME 3.
			voiceStartTime = (System.currentTimeMillis() - voiceStartTime) / 1000;
			if (mr != null) {
				mr.stop();
			}
			// A too-short clip is dropped and the view is fully reset. A long enough one enables
			// playback and shows the send/cancel row (layout_2).
			if (recodeTime < MIX_TIME) {
				if (isShowToast) {
					Toast.makeText(activity, "亲，录音时间至少3秒~", Toast.LENGTH_SHORT).show();
				}
				text_record_time_1.setText("点击录音");
				voiceFile = null;
				RECODE_STATE = RECODE_END;
				isRecordSuccess = false;
				btn_voice_recording.setBackgroundResource(R.drawable.btn_chat_recorder_red_selector);
				postVoiceRadioSuccese();
			} else {
				btn_voice_recording.setBackgroundResource(R.drawable.btn_radio_play_selector);
				text_record_time_1.setText("录音成功");
				isRecordSuccess = true;
				layout_2.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 当语音录制成功之后，发送或者重录。
	 */
	public void postVoiceRadioSuccese() {
		// Returns tap-to-record to its initial state. The player is stopped and released only if
		// it is currently playing.
		setEditingVisible(false, false);
		layout_2.setVisibility(View.GONE);
		recodeTime = 0.0f;
		RECODE_STATE = RECODE_END;
		isRecordSuccess = false;
		playState = false;
		voiceFile = null;
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		text_record_time_1.setText("点击录音");
		btn_voice_recording.setBackgroundResource(R.drawable.btn_chat_recorder_red_selector);
	}

	private void showDialog(String msg) {
		// The negative button opens the level page in a web view, passing the user's uid and skey.
		new NormalDialog(activity).builder().setCancelable(true).setMsg(msg, false).setMsgCenter()
				.setPositiveButton("我知道了", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).setNegativeButton("我的等级特权", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent go_Intent = new Intent(activity, WebViewActivity.class);
						go_Intent.putExtra("url", "http://app.example/res/app/web/newlevel?uid="
								+ F.user.getUid() + "&skey=" + F.user.getSkey() + "&tuid="
								+ F.user.getUid());
						go_Intent.putExtra("title", "我的等级");
						activity.startActivity(go_Intent);
					}
				}).show();
	}

	/**
	 * 广播发送成功后调用
	 * 
	 * @param id
	 */
	public void postFinish(int id) {
		// Builds the local copy of the post from msg as JSON, with the current level and type, the
		// user and the current time. It is handed to trRadioView as INSERT_RADIO only while a
		// TabRadioActivity instance exists; family data is added only when present.
		RadioDo radioDo = new RadioDo();
		radioDo.setId(id); // 设置主键
		radioDo.setContent(JsonUtil.Object2Json(msg)); // 设置内容
		radioDo.setLevel((byte) radiolevel); // 设置广播级别
		radioDo.setType((byte) type); // 设置广播类型，根据值我们判断为文字还是语音..
		radioDo.setUid(F.user.getUid());
		radioDo.setCtime(System.currentTimeMillis());
		if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
			Message messsag = new Message();
			Bundle bundle = new Bundle();
			bundle.putSerializable("Radio", radioDo); // 设置广播信息
			bundle.putSerializable("User", UserDao.getInstance(activity).getUser()); // 用户信息
			FamilyWrap wrap = PPUtil.getMyFamily(); // 获取公会信息
			if (wrap != null && wrap.getFamily() != null) {
				bundle.putSerializable("Family", wrap.getFamily()); // 设置公会信息，可能为空
			}
			messsag.setData(bundle);
			messsag.what = TRRadioView.INSERT_RADIO;
			activity.trRadioView.mHandler.sendMessage(messsag); // 让其展现
		}
		// initAfterPost must run while type still holds the posted kind, because it clears the
		// text or the voice label based on type before resetting it.
		initAfterPost(); // 初始化信息...
		postVoiceRadioSuccese(); // 语音初始化
		setBtnClickable(true); // 恢复按钮可点击
		activity.trRadioView.setListSelection(-1, 500); // 刷新
	}

	public void initAfterPost() { // 初始化界面
		// Clears the sent content, then resets type to TEXT, closes all panels and reselects the
		// normal level. Because the level is NORMAL, the danmu voice-to-text switch in
		// setRadioLevel does not run here.
		if (type == RadioType.TEXT.type) {
			edit_radio.setText("");
			text_length.setText("0/" + F.Radio_TEXT_LENGTH);
			contentLength = 0;
			userMap = new HashMap<Integer, String>();
			chat_eiv_inputview.setVisibility(View.GONE);
		} else if (type == RadioType.RADIO.type) {
			text_record_time.setText("按住说话");
		}
		type = RadioType.TEXT.type; // 默认值文本
		setVisibleLayout(false, false, false); // 初始化隐藏
		setVisibleBtn(false, true, false); // 发送按钮设置为文本
		setRadioLevel(RadioLevelEnum.NORMAL); // 选择按钮为普通广播
	}

}
