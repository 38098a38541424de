package com.yq.mmya.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yq.mmya.ContentParse;
import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.PullToRefreshView;
import com.yq.mmya.adapter.RadioAdapter;
import com.yq.mmya.dao.domain.UserDailyWrap;
import com.yq.mmya.dao.domain.enums.AppEnum;
import com.yq.mmya.dao.domain.enums.RadioLevelEnum;
import com.yq.mmya.dao.domain.enums.SystemUid;
import com.yq.mmya.dao.domain.family.FamilyDo;
import com.yq.mmya.dao.domain.radio.RadioContentDo;
import com.yq.mmya.dao.domain.radio.RadioDo;
import com.yq.mmya.dao.domain.radio.RadioType;
import com.yq.mmya.dao.domain.radio.RadioWrap;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.net.task.GameMorraListTask;
import com.yq.mmya.net.task.RadioATMeRefreshTask;
import com.yq.mmya.net.task.RadioRefreshTask;
import com.yq.mmya.net.task.RadioSendFlowerTask;
import com.yq.mmya.net.task.RadioTopRefreshTask;
import com.yq.mmya.net.task.UserDailyTask;
import com.yq.mmya.socket.domain.TransRadioSo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ScreenUtil;
import com.yq.mmya.util.VipUtil;
import com.yq.mmya.view.RadioView;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 0 of TabRadioActivity: the radio feed (newest at the bottom, like the game page), the
 * top strip of the newest top/privilege radio, the danmu layer for danmu radios and the post box
 * (postRadioView). The feed shows the filter chosen in TabRadioActivity.radioType.
 */
@SuppressLint("InflateParams")
public class TRRadioView extends LinearLayout implements View.OnClickListener {

	/** Paging cursor: ctime of the oldest radio shown; Long.MAX_VALUE = start from the newest. */
	public static long ctime = Long.MAX_VALUE;
	/** The one voice player of the feed, shared by the rows (RadioAdapter, RadioView). */
	public static MediaPlayer mediaPlayer = null;
	/**
	 * Animation of the row whose voice is playing; stopMediaPlay stops it and clears it.
	 */
	public static AnimationDrawable mAnimation = null;
	/** Id of the radio mediaPlayer plays, -1 for none. */
	public static int radioID = -1;

	/** mHandler: a radio to add (Bundle "Radio" RadioDo, "User" UserDo, "Family" FamilyDo or none). */
	public static final int INSERT_RADIO = 100;
	/** Radios asked for per page. */
	private static final int PAGE_SIZE = 30;
	/** Radios kept while the list follows the newest one. */
	private static final int MAX_SHOWN = 50;
	/** Danmu: time to cross the screen, and the lines it uses in turn. */
	private static final long DANMU_DURATION = 8000;
	private static final int DANMU_LINES = 4;

	TabRadioActivity activity;
	public TRPostRadioView postRadioView;
	public Dialog radioFlowerDialog = null;

	LinearLayout layout_top;
	PullToRefreshView post_view;
	ListView list;
	ImageView btn_to_bottom;
	FrameLayout layout_danmu;
	View view_radio_dark;
	RadioAdapter adapter;
	List<RadioWrap> data = new ArrayList<RadioWrap>();
	List<RadioWrap> tops = new ArrayList<RadioWrap>();

	/**
	 * Set by refresh on any answer, even an empty one, so requestFirstData fetches only until the
	 * first page has come back.
	 */
	boolean isFirstRequest = false;
	/**
	 * False while the user drags or flings the list, true again once it is idle; insertRadio only
	 * jumps to the newest row while it is true.
	 */
	private boolean isSelectBottom = true;
	private boolean isTopVisible = true;
	/**
	 * Line the next danmu uses, always 0 to DANMU_LINES - 1.
	 */
	private int danmuLine = 0;

	public TRRadioView(TabRadioActivity activity) {
		super(activity);
		this.activity = activity;

		LayoutInflater.from(activity).inflate(R.layout.pp_radio, this);
		initView();
	}

	private void initView() {
		layout_top = (LinearLayout) findViewById(R.id.layout_top);
		post_view = (PullToRefreshView) findViewById(R.id.post_view);
		list = (ListView) findViewById(R.id.list_post);
		btn_to_bottom = (ImageView) findViewById(R.id.btn_to_bottom);
		layout_danmu = (FrameLayout) findViewById(R.id.layout_danmu);
		view_radio_dark = findViewById(R.id.view_radio_dark);

		// Pulling down loads the page older than the oldest radio shown; pulling up loads the
		// newest page again, in place of the list.
		post_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Type 3 with the current cursor asks for the page just older than the oldest row
				// shown.
				queryList(ctime, 3);
			}
		});
		post_view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				queryList(Long.MAX_VALUE, 2);
			}
		});

		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			// True while Glide requests run; it makes each gesture pause Glide only once.
			boolean isScrolling = true;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The jump-to-bottom button hides only when the last row is visible.
					btn_to_bottom.setVisibility(list.getLastVisiblePosition() == list.getCount() - 1 ? View.GONE
							: View.VISIBLE);
					isSelectBottom = true;
					Glide.with(activity).resumeRequests();
					isScrolling = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					isSelectBottom = false;
					if (isScrolling) {
						Glide.with(activity).pauseRequests();
						isScrolling = false;
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		adapter = new RadioAdapter(activity, data);
		list.setAdapter(adapter);

		btn_to_bottom.setOnClickListener(this);
		// The dark layer only keeps taps off the feed while recording.
		view_radio_dark.setClickable(true);

		// The post box sits under the feed; activity.trRadioView is not set yet while it is built.
		postRadioView = new TRPostRadioView(activity);
		((LinearLayout) findViewById(R.id.layout_post)).addView(postRadioView,
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Loads the newest page (and the top strip) once; later calls, e.g. each onResume, keep what
	 * is shown, which pushes keep current.
	 */
	public void requestFirstData() {
		if (!isFirstRequest) {
			activity.showProgressDialog(activity);
			// The first page is always the newest one, whatever cursor an earlier filter left
			// behind.
			ctime = Long.MAX_VALUE;
			queryList(ctime, 2);
			if (isTopVisible) {
				new RadioTopRefreshTask(activity).request(1);
			}
		}
	}

	/**
	 * Asks for one page older than ctime (Long.MAX_VALUE = the newest) for the filter in
	 * TabRadioActivity.radioType: all, system (system senders), mine, @me, or voice radios. The
	 * answer comes back to refresh(list, requestType): 2 replaces the list, 3 puts the older
	 * page in front of it.
	 */
	public void queryList(long ctime, int requestType) {
		switch (TabRadioActivity.radioType) {
		case TabRadioActivity.RADIO_SYS:
			// The system filter asks for the radios of the system sender uid.
			new RadioRefreshTask(activity).request(SystemUid.RADIO.uid, ctime, PAGE_SIZE, requestType);
			break;
		case TabRadioActivity.RADIO_MINE:
			new RadioRefreshTask(activity).request(F.user.getUid(), ctime, PAGE_SIZE, requestType);
			break;
		case TabRadioActivity.RADIO_AT_ME:
			new RadioATMeRefreshTask(activity).request(PAGE_SIZE, ctime, requestType);
			break;
		case TabRadioActivity.RADIO_VOICE:
			new GameMorraListTask(activity).request(RadioType.RADIO.type, ctime, PAGE_SIZE, requestType, 0);
			break;
		default:
			// Uid 0 asks for the radios of every sender.
			new RadioRefreshTask(activity).request(0, ctime, PAGE_SIZE, requestType);
			break;
		}
	}

	/**
	 * A page from the server, newest first; it is shown oldest first. 3 puts it in front of the
	 * list and keeps the row the user was at in view; 2 replaces the list and shows the newest
	 * radio. The cursor becomes the ctime of the oldest radio shown.
	 */
	public void refresh(List<RadioWrap> rlist, int requestType) {
		isFirstRequest = true;
		activity.dismissProgressDialog();
		// Both pull indicators stop, whichever direction asked.
		setRefreshComplete();
		if (rlist != null && rlist.size() != 0) {
			switch (requestType) {
			case 3:
				// A copy of the old rows, because data is cleared before it is refilled.
				List<RadioWrap> tempList = new ArrayList<RadioWrap>(data);
				data.clear();
				// The server sends newest first and the list shows oldest first, so the page is
				// reversed: [c, b, a] becomes [a, b, c].
				for (int i = rlist.size() - 1; i >= 0; i--) {
					data.add(rlist.get(i));
				}
				data.addAll(tempList);
				adapter.setData(data);
				// Rows before index keep are the new ones. With 30 older rows put in front, row 30
				// is the row that was first before.
				final int keep = rlist.size();
				// Delayed 100 ms so the new rows are laid out before the list moves.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						list.setSelection(keep);
					}
				}, 100);
				break;
			case 2:
				data.clear();
				for (int i = rlist.size() - 1; i >= 0; i--) {
					data.add(rlist.get(i));
				}
				adapter.setData(data);
				list.setSelection(adapter.getCount() - 1);
				btn_to_bottom.setVisibility(View.GONE);
				break;
			}
			// data cannot be empty here, because rlist had at least one radio.
			ctime = data.get(0).getRadio().getCtime();
		} else if (requestType == 2) {
			data.clear();
			adapter.setData(data);
		}
	}

	/** The top strip: the newest top or privilege radios (RadioTopRefreshTask). */
	public void loadTop(List<RadioWrap> rlist) {
		tops.clear();
		// A null answer counts as no top radios.
		if (rlist != null) {
			tops.addAll(rlist);
		}
		showTop();
	}

	private void showTop() {
		layout_top.removeAllViews();
		for (RadioWrap wrap : tops) {
			layout_top.addView(new RadioView(activity, wrap));
		}
		layout_top.setVisibility(isTopVisible && !tops.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** The top strip shows only with the "all" filter; showing it again fetches it anew. */
	public void setTopVisible(boolean isVisible) {
		isTopVisible = isVisible;
		layout_top.setVisibility(isVisible && !tops.isEmpty() ? View.VISIBLE : View.GONE);
		if (isVisible) {
			// Every show fetches the strip again, even if tops already holds radios.
			new RadioTopRefreshTask(activity).request(1);
		}
	}

	public void setRefreshComplete() {
		post_view.onHeaderRefreshComplete();
		post_view.onFooterRefreshComplete();
	}

	/**
	 * A radio pushed by the server (TabRadioActivity passes all but morra and gift banners). Prop
	 * and flower radios are handled by MainActivity (setData, sendFlowerSuccess); the others are
	 * added through mHandler.
	 */
	public void receiveMessage(Object msg) {
		TransRadioSo getMsg = (TransRadioSo) msg;
		RadioDo radio = getMsg.getRadio();
		// Other types return here, before they can raise the unread count.
		if (!isFeedType(radio.getType())) {
			return;
		}
		// Your own radios do not raise the unread count or the new-radio mark.
		boolean mine = radio.getUid() == F.user.getUid();
		if (!mine) {
			TabRadioActivity.setNum(Protocol.isSysMessage(radio.getUid()) ? 1 : 0, 0);
			if (!TabRadioActivity.isTabRadioTop && BaseActivity.getActivity(MainActivity.class) != null) {
				BaseActivity.getActivity(MainActivity.class).showRadioNew();
			}
		}
		// The insert runs on mHandler's looper, the thread that built this view, not on the
		// caller's thread.
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("Radio", radio);
		bundle.putSerializable("User", getMsg.getUser());
		bundle.putSerializable("Family", getMsg.getFamily());
		message.setData(bundle);
		message.what = INSERT_RADIO;
		mHandler.sendMessage(message);
	}

	/** Text, voice and red-packet radios are feed rows; the other types are events. */
	private boolean isFeedType(int type) {
		return type == RadioType.TEXT.type || type == RadioType.RADIO.type || type == RadioType.REDBAG.type;
	}

	private boolean isShownByFilter(RadioDo radio) {
		switch (TabRadioActivity.radioType) {
		case TabRadioActivity.RADIO_SYS:
			return Protocol.isSysMessage(radio.getUid());
		case TabRadioActivity.RADIO_MINE:
			return radio.getUid() == F.user.getUid();
		case TabRadioActivity.RADIO_AT_ME:
			// A radio counts as @me only if its text holds the tag "[AT=<own uid>]". Content that
			// cannot be parsed never matches.
			RadioContentDo content = JsonUtil.Json2T(radio.getContent(), RadioContentDo.class);
			return content != null && content.getText() != null
					&& content.getText().contains("[AT=" + F.user.getUid() + "]");
		case TabRadioActivity.RADIO_VOICE:
			return radio.getType() == RadioType.RADIO.type;
		default:
			return true;
		}
	}

	/**
	 * Adds a radio at the newest end (once: a radio just posted here also comes back by push).
	 * The list follows it only when the user is at the bottom and not scrolling. A danmu radio
	 * also crosses the screen; a top or privilege radio becomes the top strip.
	 */
	public void insertRadio(RadioDo radio, UserDo user, FamilyDo family) {
		// A radio id already in the list is dropped. The check is a linear scan over data.
		for (RadioWrap w : data) {
			if (w.getRadio().getId() == radio.getId()) {
				return;
			}
		}
		RadioWrap radioWrap = new RadioWrap(radio, user, family);
		data.add(radioWrap);
		adapter.setData(data);
		// The first row of an empty list sets the cursor, so pulling down pages older than it.
		if (data.size() == 1) {
			ctime = radio.getCtime();
		}

		// A danmu radio is still added as a row. A top radio replaces the strip only under the
		// "all" filter.
		if (radio.getLevel() == RadioLevelEnum.CURTAIN.level) {
			showDanmu(radioWrap);
		} else if ((radio.getLevel() == RadioLevelEnum.STICK.level || radio.getLevel() == RadioLevelEnum.DECREE.level)
				&& TabRadioActivity.radioType == TabRadioActivity.RADIO_ALL) {
			tops.clear();
			tops.add(radioWrap);
			showTop();
		}

		// While the user is scrolled up or scrolling, nothing is trimmed, so the list may grow
		// past MAX_SHOWN.
		if (!btn_to_bottom.isShown() && isSelectBottom) {
			deleteSuperfluous();
		}
	}

	/** Keeps at most MAX_SHOWN radios, dropping the oldest, and shows the newest. */
	public void deleteSuperfluous() {
		// With 53 rows, the 3 oldest are dropped. The cursor then moves to the new oldest row, so
		// pulling down fetches the dropped rows again.
		while (data.size() > MAX_SHOWN) {
			data.remove(0);
		}
		// data must hold at least one radio here.
		ctime = data.get(0).getRadio().getCtime();
		adapter.notifyDataSetChanged();
		list.setSelection(adapter.getCount() - 1);
	}

	/** A danmu radio's text crosses the feed from right to left, on the next of DANMU_LINES lines. */
	private void showDanmu(RadioWrap wrap) {
		RadioContentDo msg = JsonUtil.Json2T(wrap.getRadio().getContent(), RadioContentDo.class);
		if (msg == null || msg.getText() == null) {
			return;
		}
		final TextView danmu = new TextView(activity);
		danmu.setSingleLine(true);
		danmu.setTextSize(16);
		danmu.setTextColor(Color.rgb(msg.getR(), msg.getG(), msg.getB()));
		String nick = wrap.getUser() != null ? wrap.getUser().getNick() + "：" : "";
		danmu.setText(nick);
		// A literal backslash-n in the text becomes a space, so the text stays on one line.
		danmu.append(ContentParse.getRichText(msg.getText().replace("\\n", " "), activity));
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
		// Lines sit 36 dp apart from 10 dp down: 10, 46, 82 and 118 dp.
		flp.topMargin = ScreenUtil.dip2px(activity, 10 + 36 * danmuLine);
		danmuLine = (danmuLine + 1) % DANMU_LINES;
		layout_danmu.addView(danmu, flp);

		// Before the first layout the width is 0, so the screen width is used.
		int width = layout_danmu.getWidth() > 0 ? layout_danmu.getWidth() : BaseActivity.mScreenWidth;
		// Unspecified measure specs give the full text width, unclipped.
		danmu.measure(0, 0);
		// The text starts just past the right edge and ends once its own right edge has passed the
		// left edge.
		TranslateAnimation anim = new TranslateAnimation(width, -danmu.getMeasuredWidth(), 0, 0);
		anim.setDuration(DANMU_DURATION);
		anim.setInterpolator(new LinearInterpolator());
		// Keeps the text at its end position, off screen, until it is removed.
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Posted, so the view is removed after the current animation and draw pass rather
				// than inside it.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						layout_danmu.removeView(danmu);
					}
				});
			}
		});
		danmu.startAnimation(anim);
	}

	/** Takes every danmu off the screen. */
	public void stopDanmu() {
		for (int i = 0; i < layout_danmu.getChildCount(); i++) {
			layout_danmu.getChildAt(i).clearAnimation();
		}
		layout_danmu.removeAllViews();
		// The next danmu starts on the top line again.
		danmuLine = 0;
	}

	/**
	 * After a prop was used on user tuid: that user's rows (and the top strip) wear the prop's
	 * head wear (the same vip bits the rows read).
	 */
	public void setData(int tuid, int propId) {
		long hat = hatBit(propId);
		// Prop ids without a head wear change nothing.
		if (hat == 0) {
			return;
		}
		// Every head wear bit is cleared before the new one is set, so a user wears one at a time.
		// Vip V_ANGEL|x with prop 9 becomes V_DUNG|x.
		long hats = VipUtil.V_ANGEL | VipUtil.V_DUNG | VipUtil.V_COVER | VipUtil.V_NENE | VipUtil.V_CONFIG_1
				| VipUtil.V_CONFIG_2 | VipUtil.V_CONFIG_3 | VipUtil.V_CONFIG_4;
		for (RadioWrap w : data) {
			if (w.getUser() != null && w.getUser().getUid() == tuid) {
				w.getUser().setVip((w.getUser().getVip() & ~hats) | hat);
			}
		}
		for (RadioWrap w : tops) {
			if (w.getUser() != null && w.getUser().getUid() == tuid) {
				w.getUser().setVip((w.getUser().getVip() & ~hats) | hat);
			}
		}
		adapter.notifyDataSetChanged();
		showTop();
	}

	/** Prop id to its head wear bit: 1 wing, 5 queen, 6 neinei, 9 dung, 3/7/8/10 the configured ones. */
	private static long hatBit(int propId) {
		switch (propId) {
		case 1:
			return VipUtil.V_ANGEL;
		case 5:
			return VipUtil.V_COVER;
		case 6:
			return VipUtil.V_NENE;
		case 9:
			return VipUtil.V_DUNG;
		case 3:
			return VipUtil.V_CONFIG_1;
		case 7:
			return VipUtil.V_CONFIG_2;
		case 8:
			return VipUtil.V_CONFIG_3;
		case 10:
			return VipUtil.V_CONFIG_4;
		default:
			return 0;
		}
	}

	/** A flower push: radio rid now has flowers flowers. */
	public void sendFlowerSuccess(int flowers, int rid) {
		// The count is replaced, not added to. The same radio may sit in both data and tops.
		for (RadioWrap w : data) {
			if (w.getRadio().getId() == rid) {
				w.getRadio().setFlowers(flowers);
			}
		}
		for (RadioWrap w : tops) {
			if (w.getRadio().getId() == rid) {
				w.getRadio().setFlowers(flowers);
			}
		}
		adapter.notifyDataSetChanged();
		showTop();
	}

	/** The flower button of a voice radio: today's record first (UserDailyTask), then the dialog. */
	public void getDailyNum(int radioId) {
		activity.showProgressDialog(activity);
		new UserDailyTask(activity).request(radioId);
	}

	/** Today's record came back (UserDailyTask): the flower dialog for radio id opens. */
	public void getDailyNum(UserDailyWrap dailyWrap, int id) {
		// dailyWrap is not read; the dialog opens for any answer.
		showFlowerDialog(id);
	}

	private void showFlowerDialog(final int radioId) {
		// Only one flower dialog is open at a time.
		if (radioFlowerDialog != null && radioFlowerDialog.isShowing()) {
			return;
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.view_radio_flower_dialog, null);
		View.OnClickListener send = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the flower count set below: 1, 10 or 99.
				int count = (Integer) v.getTag();
				activity.showProgressDialog(activity);
				new RadioSendFlowerTask(activity).request(radioId, AppEnum.MESSAGE.app, count);
			}
		};
		// Each pair is a button id and the flower count it sends.
		int[][] buttons = { { R.id.btn_flower_1, 1 }, { R.id.btn_flower_10, 10 }, { R.id.btn_flower_99, 99 } };
		for (int[] b : buttons) {
			View button = view.findViewById(b[0]);
			button.setTag(b[1]);
			button.setOnClickListener(send);
		}
		view.findViewById(R.id.btn_flower_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				radioFlowerDialog.dismiss();
			}
		});
		radioFlowerDialog = new Dialog(activity, R.style.MyDialog);
		radioFlowerDialog.setContentView(view);
		radioFlowerDialog.show();
		// Sized after show(): 85% of the screen width, e.g. 918 px on a 1080 px screen.
		WindowManager.LayoutParams params = radioFlowerDialog.getWindow().getAttributes();
		params.width = (int) (BaseActivity.mScreenWidth * 0.85);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		radioFlowerDialog.getWindow().setAttributes(params);
	}

	/** The dark layer over the feed while recording. */
	public void setDarkBgVisible(boolean isVisible) {
		view_radio_dark.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/** Shows row pos (-1 = the newest) after delay ms, when the new rows are laid out. */
	public void setListSelection(final int pos, int delay) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// pos -1 means the last row, which holds the newest radio.
				list.setSelection(pos < 0 ? adapter.getCount() - 1 : pos);
				btn_to_bottom.setVisibility(View.GONE);
			}
		}, delay);
	}

	/** Whether a new radio may move the list to the bottom (off while an animation plays). */
	public void setSelectBottom(boolean isSelectBottom) {
		this.isSelectBottom = isSelectBottom;
	}

	/** Stops the voice that plays, if any. */
	public void stopMediaPlay() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			// Released and nulled so the rows see no player.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		radioID = -1;
		if (mAnimation != null) {
			mAnimation.stop();
			mAnimation = null;
		}
		// Redraws the rows, which now see radioID -1.
		adapter.notifyDataSetChanged();
	}

	/** Drops pending inserts and delayed list moves. */
	public void removeHandlerCallback() {
		// A null token removes every pending message and runnable.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_bottom:
			list.setSelection(adapter.getCount() - 1);
			btn_to_bottom.setVisibility(View.GONE);
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INSERT_RADIO:
				RadioDo radio = (RadioDo) msg.getData().getSerializable("Radio");
				UserDo user = (UserDo) msg.getData().getSerializable("User");
				FamilyDo family = (FamilyDo) msg.getData().getSerializable("Family");
				// Only what the chosen filter shows is added (also a radio just posted here).
				if (radio != null && isShownByFilter(radio)) {
					insertRadio(radio, user, family);
				}
				break;
			}
		}
	};
}
