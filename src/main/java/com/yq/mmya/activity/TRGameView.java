/*
 * Drives a game tab that shows a live feed of morra broadcasts in a pull-to-refresh list, a dice
 * round countdown and the latest bullfight table. Network tasks are started here with the
 * activity, and their results come back through refresh, initDiceData and initDnData. Socket
 * pushes enter through receiveMessage and are posted to mHandler, so list changes run on that
 * handler's thread. The shared data list is the adapter's backing list: it is ordered oldest at
 * the top, and the static ctime cursor always holds its first item's time. Tapping an entry can
 * open a challenge dialog through a CHALLENGE message; a success then swaps it for a result
 * dialog.
 */
package com.yq.mmya.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tendcloud.tenddata.TCAgent;
import com.yq.mmya.F;
import com.yq.mmya.HandlerManager;
import com.yq.mmya.R;
import com.yq.mmya.RunnableManager;
import com.yq.mmya.activity.widget.PullToRefreshView;
import com.yq.mmya.activity.widget.dialog.NormalDialog;
import com.yq.mmya.activity.widget.image.CircularImage;
import com.yq.mmya.adapter.MorraGameAdapter;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.SellWrap;
import com.yq.mmya.dao.domain.SimpleDiceWrap;
import com.yq.mmya.dao.domain.UnPayDo;
import com.yq.mmya.dao.domain.card.CardGroupDo;
import com.yq.mmya.dao.domain.card.CardWrap;
import com.yq.mmya.dao.domain.morra.MorraCount;
import com.yq.mmya.dao.domain.morra.MorraEnum;
import com.yq.mmya.dao.domain.morra.MorraRuleEnum;
import com.yq.mmya.dao.domain.radio.RadioDo;
import com.yq.mmya.dao.domain.radio.RadioMorraDo;
import com.yq.mmya.dao.domain.radio.RadioType;
import com.yq.mmya.dao.domain.radio.RadioWrap;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.net.task.GameBullSimpleInfoTask;
import com.yq.mmya.net.task.GameDiceSimpleInfoTask;
import com.yq.mmya.net.task.GameMorraListTask;
import com.yq.mmya.socket.domain.TransRadioSo;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.NumericUtil;
import com.yq.mmya.util.PPUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.util.VipUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout that inflates pp_game into itself and handles the clicks of its three header
 * controls.
 */
@SuppressLint("InflateParams")
public class TRGameView extends LinearLayout implements View.OnClickListener {

	TabRadioActivity activity;

	RelativeLayout btn_go_dice, btn_go_bullfight;
	TextView text_dice_info, text_dice_number, text_bullfight_info;
	ImageView btn_to_bottom;

	PullToRefreshView post_view;
	ListView list;
	MorraGameAdapter adapter;
	/**
	 * The adapter's backing list; it is cleared, reordered and trimmed in place, so each change
	 * must be followed by notifyDataSetChanged.
	 */
	List<RadioWrap> data = new ArrayList<RadioWrap>();

	boolean isAction = false;
	private long time = 0;
	/**
	 * True while the list is idle; new pushed items scroll the list and trim it only when this is
	 * true.
	 */
	private boolean isSelectBottom = true;

	boolean isFirstRequest = false;
	/**
	 * Paging cursor that every instance shares: the ctime of data's first item after each
	 * non-empty refresh. Long.MAX_VALUE means no cursor yet, that is, start from the newest.
	 */
	public static long ctime = Long.MAX_VALUE;
	/**
	 * What codes for mHandler; INSERT_GAME and CHALLENGE are the ones its switch handles.
	 */
	public static final int INSERT_GAME = 200;
	public static final int CHALLENGE = 201;
	public static final int FINISH = 202;
	public static final int OVERDUE = 203;

	SimpleDiceWrap diceWrap = null;

	public TRGameView(TabRadioActivity activity) {
		super(activity);
		this.activity = activity;

		LayoutInflater.from(activity).inflate(R.layout.pp_game, this);
		initView();
	}

	private void initView() {

		btn_go_dice = (RelativeLayout) findViewById(R.id.btn_go_dice);
		btn_go_bullfight = (RelativeLayout) findViewById(R.id.btn_go_bullfight);
		text_dice_info = (TextView) findViewById(R.id.text_dice_info);
		text_dice_number = (TextView) findViewById(R.id.text_dice_number);
		text_bullfight_info = (TextView) findViewById(R.id.text_bullfight_info);
		btn_to_bottom = (ImageView) findViewById(R.id.btn_to_bottom);

		post_view = (PullToRefreshView) findViewById(R.id.post_view);
		list = (ListView) findViewById(R.id.list_post);

		// Pulling the header asks for older entries before the current cursor (requestType 3,
		// which prepends).
		post_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				queryList(ctime, 3);
			}
		});
		// Pulling the footer reloads from the newest entry (requestType 2, which replaces the
		// whole list).
		post_view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				queryList(Long.MAX_VALUE, 2);
			}
		});

		list.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isAction = true;
					break;
				}

				return false;
			}
		});

		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			boolean isScrolling = true;

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {

				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					// The jump-to-bottom button is hidden only when the last row is visible, so it
					// signals that newer rows lie below.
					if (list.getLastVisiblePosition() == (list.getCount() - 1)) {
						btn_to_bottom.setVisibility(View.GONE);
					} else {
						btn_to_bottom.setVisibility(View.VISIBLE);
					}
					isSelectBottom = true;
					// Image loading is paused while the list moves and resumed here. isScrolling
					// makes the pause happen once per gesture.
					Glide.with(activity).resumeRequests();
					isScrolling = true;
					break;
				// 开始滚动
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isSelectBottom = false;
					if (isScrolling) {
						Glide.with(activity).pauseRequests();
						isScrolling = false;
					}
					break;
				// 正在滚动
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

		data = new ArrayList<RadioWrap>();
		adapter = new MorraGameAdapter(activity, data);
		list.setAdapter(adapter);

		btn_to_bottom.setOnClickListener(this);
		btn_go_dice.setOnClickListener(this);
		btn_go_bullfight.setOnClickListener(this);

	}

	/**
	 * Loads the first page only until a refresh result has arrived. After that, isFirstRequest
	 * stays true and later calls do nothing.
	 */
	public void requestFirstData() {
		if (!isFirstRequest) {
			activity.showProgressDialog(activity);
			ctime = Long.MAX_VALUE;
			queryList(ctime, 2);
		}
	}

	public void getGameInfo() {
		getMainDice();
		getMainBullfight();
	}

	public void getMainDice() {
		// Drops any pending 101 re-fetch so that two polls don't overlap.
		mDiceHandler.removeMessages(101);
		getGameDiceSimpleInfo();
	}

	public void getGameDiceSimpleInfo() {
		GameDiceSimpleInfoTask diceSimpleInfoTask = new GameDiceSimpleInfoTask(activity);
		diceSimpleInfoTask.request(0);
	}

	/**
	 * Takes a new dice round. restime is in milliseconds, and the last 10000 ms of it counts as
	 * the draw phase. A null wrap is ignored, and the old countdown keeps running.
	 */
	public void initDiceData(SimpleDiceWrap diceWrap) {
		if (diceWrap != null) {
			this.diceWrap = diceWrap;
			// Polls again after 10 s whether or not the round is drawing, so the bet total and the
			// round number stay current.
			mDiceHandler.sendEmptyMessageDelayed(101, 10000);

			time = diceWrap.getRestime();
			// Cancels the old per-second tick before one new tick is scheduled, so ticks never
			// stack.
			mDiceHandler.removeMessages(100);
			// At 10000 ms or less, no tick is started; the 10 s poll brings the next round.
			if (time <= 10000) {
				text_dice_info.setText("第" + diceWrap.getRid() + "期  开奖中~");
				setDiceTime(diceWrap.getRid(), time);
			} else {
				mDiceHandler.sendEmptyMessageDelayed(100, 1000);
				setDiceTime(diceWrap.getRid(), time);
			}
			text_dice_number.setText("总下注金额为" + diceWrap.getSilver() + "银");
		}
	}

	/**
	 * Shows the time left before the draw phase. For example, time 70000 gives 60000 ms to
	 * DateUtil, and 10000 or less shows the drawing text.
	 */
	public void setDiceTime(int rid, long time) {
		if (time <= 10000) {
			text_dice_info.setText("第" + rid + "期  开奖中~");
		} else {
			text_dice_info.setText("第" + rid + "期  剩余 " + DateUtil.getHMSByMills(time - 10000));
		}
	}

	public void getMainBullfight() {
		GameBullSimpleInfoTask bullSimpleInfoTask = new GameBullSimpleInfoTask(activity);
		bullSimpleInfoTask.request(0);
	}

	public void initDnData(CardWrap cardWrap) {
		// Only the first card group is shown. A wrap that is null, or that has no or an empty
		// group list, hides the line.
		if (cardWrap != null && cardWrap.getCardGroups() != null && !cardWrap.getCardGroups().isEmpty()) {
			CardGroupDo cardUser = cardWrap.getCardGroups().get(0);
			String nick = cardUser.getNick();
			text_bullfight_info.setText(Html.fromHtml("<font color='white'>" + nick + "</font> 发起了" + cardUser.getBet() + "银底注的斗牛"));
			text_bullfight_info.setVisibility(View.VISIBLE);
		} else {
			text_bullfight_info.setVisibility(View.GONE);
		}
	}

	/**
	 * 100 is the one-second countdown tick and 101 re-fetches the dice and bullfight summaries.
	 * Both read diceWrap, so they need initDiceData to have run first.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mDiceHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Counts down locally between polls. For example, 12000 becomes 11000, which still
				// shows 1000 ms left; the next tick reaches 10000 and enters the drawing branch.
				time -= 1000;
				if (time > 10000) {
					text_dice_info.setText("第" + diceWrap.getRid() + "期  " + DateUtil.getHMSByMills(time - 10000));
					mDiceHandler.sendEmptyMessageDelayed(100, 1000);
					setDiceTime(diceWrap.getRid(), time);
				} else {
					text_dice_info.setText("第" + diceWrap.getRid() + "期  开奖中~");
					mDiceHandler.sendEmptyMessageDelayed(100, 1000);

					// Once drawing, a re-fetch is queued one second later; getMainDice removes
					// queued 101 messages first, so repeated ticks don't pile up polls.
					mDiceHandler.sendEmptyMessageDelayed(101, 1000);
				}
				break;
			case 101:
				getMainDice();
				getMainBullfight();
				break;
			}
		}
	};

	/**
	 * Takes a page of broadcasts. Type 3 puts older items in front of the current ones, and type 2
	 * replaces everything. The received list is added in reverse, so its last element ends up at
	 * index 0.
	 */
	@SuppressLint("HandlerLeak")
	public void refresh(List<RadioWrap> rlist, int requestType) {
		isFirstRequest = true;

		setRefreshComplete();
		if (rlist != null && rlist.size() != 0) {
			switch (requestType) {
			// Keeps the current items, rebuilds data with the reversed page first, then appends
			// the kept items.
			case 3:
				List<RadioWrap> tempList = new ArrayList<RadioWrap>();
				tempList.addAll(data);
				data.clear();
				// Received items are added in reverse order
				for (int i = 0; i < rlist.size(); i++) {
					data.add(rlist.get(rlist.size() - 1 - i));
				}
				data.addAll(tempList);
				adapter.setData(data);
				adapter.notifyDataSetChanged();

				// 30 matches the page size asked for in queryList, so position 30 is roughly where
				// the old first row now sits. The delay lets the adapter lay out the new rows
				// first.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						list.setSelection(30);
					}
				}, 100);

				break;
			case 2:
				data.clear();
				adapter.notifyDataSetChanged();
				for (int i = 0; i < rlist.size(); i++) {
					data.add(rlist.get(rlist.size() - 1 - i));
				}
				adapter.setData(data);
				adapter.notifyDataSetChanged();
				list.setSelection(list.getBottom());
				break;
			}

			// The new first row is the oldest one shown, so the next header pull continues from
			// its time.
			ctime = data.get(0).getRadio().getCtime();
		} else if (requestType == 2) {
			data.clear();
			adapter.setData(data);
			adapter.notifyDataSetChanged();
		}

	}

	public void setRefreshComplete() {
		post_view.onHeaderRefreshComplete();
		post_view.onFooterRefreshComplete();
	}

	/**
	 * Handles only morra broadcasts; other radio types are dropped. The cast assumes msg is a
	 * TransRadioSo.
	 */
	public void receiveMessage(Object msg) {
		TransRadioSo getMsg = (TransRadioSo) msg;
		if (getMsg.getRadio().getType() == RadioType.MARRO.type) {
			RadioDo radio = getMsg.getRadio();
			UserDo user = getMsg.getUser();

			RadioMorraDo morra = JsonUtil.Json2T(radio.getContent(), RadioMorraDo.class);
			// Any gold bet, or a silver bet of at least 10000, from another user triggers the
			// new-broadcast badge and the game red point, each shown only when its screen is not
			// on top.
			if (((NumericUtil.isNotNullOr0(morra.getGold())) || (morra.getSilver() >= 10000)) && radio.getUid() != F.user.getUid()) {

				if (!TabRadioActivity.isTabRadioTop)
					BaseActivity.getActivity(MainActivity.class).showRadioNew();
				if (!TabRadioActivity.isGameActivityTop && BaseActivity.getActivity(TabRadioActivity.class) != null)
					BaseActivity.getActivity(TabRadioActivity.class).showGameRedPoint();
			}

			// The insert is posted rather than done here, so the list and adapter are changed on
			// the handler's thread and not on the caller's.
			Message messsag = new Message();
			Bundle bundle = new Bundle();
			bundle.putSerializable("Radio", radio);
			bundle.putSerializable("User", user);
			messsag.setData(bundle);
			messsag.what = INSERT_GAME;
			mHandler.sendMessage(messsag);
		}
	}

	/**
	 * Appends the pushed entry at the bottom, which is the newest end.
	 */
	public void insertMorra(RadioDo radio, UserDo user) {
		RadioWrap radioWrap = new RadioWrap();
		radioWrap.setRadio(radio);
		radioWrap.setUser(user);
		data.add(radioWrap);
		adapter.setData(data);
		adapter.notifyDataSetChanged();

		// Follows new items and trims the list only when the user is at the bottom and not
		// scrolling; otherwise the list keeps its position and can grow past 50.
		if (!btn_to_bottom.isShown() && isSelectBottom) {
			list.setSelection(list.getBottom());
			deleteSuperfluous();
		}
	}

	/**
	 * Removes the oldest rows from the top until 50 remain. For example, 53 rows lose indices 0 to
	 * 2.
	 */
	public void deleteSuperfluous() {
		while (data.size() > 50) {
			data.remove(0);
		}
		adapter.notifyDataSetChanged();
		list.setSelection(list.getBottom());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_bottom:
			list.setSelection(list.getBottom());
			btn_to_bottom.setVisibility(View.GONE);
			break;
		case R.id.btn_go_dice:
			Intent go_Intent = new Intent(activity, DiceGameSimpleActivity.class);
			activity.startActivity(go_Intent);
			break;
		case R.id.btn_go_bullfight:
			Intent intent = new Intent(activity, BullfightFieldActivity.class);
			intent.putExtra("bullfight_field_my", false);
			activity.startActivity(intent);
			break;
		}
	}

	/**
	 * Asks for up to 30 morra broadcasts around ctime. requestType is passed through to the task,
	 * and the result reaches refresh with the same type.
	 */
	public void queryList(long ctime, int requestType) {

		GameMorraListTask morraListTask = new GameMorraListTask(activity);
		morraListTask.request(RadioType.MARRO.type, ctime, 30, requestType, 1);

	}

	/**
	 * Clears every pending message and runnable on mHandler, that is, queued inserts, challenge
	 * opens and delayed scroll or result posts.
	 */
	public void removeHandlerCallback() {
		mHandler.removeCallbacksAndMessages(null);
	}

	Dialog challengeDialog = null;
	ImageView image_bao, image_bu, image_jian;
	CircularImage face;
	TextView nick, amount;
	/**
	 * The gesture currently chosen in the challenge dialog. The icon listener and the random pick
	 * write it, and the confirm button sends it.
	 */
	int morraType = MorraEnum.SCISSORS.id;
	boolean isOK = true;
	/**
	 * Each gesture icon stores its MorraEnum id and redraws all three icons so that only the
	 * chosen one is highlighted.
	 */
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.image_jian:
				morraType = MorraEnum.SCISSORS.id;
				setMorra(morraType);
				break;
			case R.id.image_bu:
				morraType = MorraEnum.PAPER.id;
				setMorra(morraType);
				break;
			case R.id.image_bao:
				morraType = MorraEnum.STONE.id;
				setMorra(morraType);
				break;
			}

		}
	};

	Button btn_nick_pos;

	@SuppressLint("SetTextI18n")
	public void showChallengeDialog(final RadioMorraDo morra, final UserDo user, final MorraCount morraCount) {
		View view = LayoutInflater.from(activity).inflate(R.layout.view_morra_challenge_dialog, null);

		layout_percent = (LinearLayout) view.findViewById(R.id.layout_percent);
		percent_jian = (TextView) view.findViewById(R.id.percent_jian);
		percent_bu = (TextView) view.findViewById(R.id.percent_bu);
		percent_quan = (TextView) view.findViewById(R.id.percent_quan);
		layout_toast_bg = (RelativeLayout) view.findViewById(R.id.layout_toast_bg);
		image_toast = (ImageView) view.findViewById(R.id.image_toast);
		image_toast.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				layout_toast_bg.setVisibility(View.GONE);
				image_toast.setVisibility(View.GONE);
			}
		});

		if (morraCount != null) {
			// Sums the opponent's past picks for the percentage line; the line is visible only to
			// spy VIPs.
			int whole = morraCount.getPaper() + morraCount.getScissors() + morraCount.getStone();

			// The tip overlay appears once: the first dialog with counts stores the flag, and
			// later dialogs hide it.
			if (!PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Glasses_Toast, false)) {
				PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.Glasses_Toast, true);
				layout_toast_bg.setVisibility(View.VISIBLE);
				image_toast.setVisibility(View.VISIBLE);
			} else {
				layout_toast_bg.setVisibility(View.GONE);
				image_toast.setVisibility(View.GONE);
			}

			if (whole > 0) {
				// Each label shows one count's share of the total. For example, paper 1, stone 1
				// and scissors 2 give 25.00%, 25.00% and 50.00%.
				percent_jian.setText(String.format("%.2f", (morraCount.getPaper() * 100.0 / whole)) + "%");
				percent_bu.setText(String.format("%.2f", (morraCount.getStone() * 100.0 / whole)) + "%");
				percent_quan.setText(String.format("%.2f", (morraCount.getScissors() * 100.0 / whole)) + "%");
			} else {
				percent_jian.setVisibility(View.GONE);
				percent_quan.setVisibility(View.GONE);
				percent_bu.setText("对方首次押注");
			}
		}

		userDao = UserDao.getInstance(activity);
		if (VipUtil.isSpy(userDao.getUser().getVip()))
			layout_percent.setVisibility(View.VISIBLE);
		else
			layout_percent.setVisibility(View.GONE);

		image_bao = (ImageView) view.findViewById(R.id.image_bao);
		image_bu = (ImageView) view.findViewById(R.id.image_bu);
		image_jian = (ImageView) view.findViewById(R.id.image_jian);
		nick = (TextView) view.findViewById(R.id.nick);
		amount = (TextView) view.findViewById(R.id.amount);
		face = (CircularImage) view.findViewById(R.id.face);
		ImageUtil.setImageFast(user.getFace(), face, user.getSex() == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl);
		nick.setText(user.getNick());
		PPUtil.setNickColor(nick, user.getUid(), user.getVip(), getResources().getColor(R.color.text_dark));
		amount.setText(NumericUtil.isNotNullOr0(morra.getGold()) ? morra.getGold() + "金币" : morra.getSilver() + "银币");

		amount.setTextColor(NumericUtil.isNotNullOr0(morra.getGold()) ? getResources().getColor(R.color.gold) : getResources().getColor(R.color.silver));

		view.findViewById(R.id.image_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				challengeDialog.dismiss();
			}
		});

		// The cast truncates toward zero. Random values in [-1,1) give 0, which maps to STONE,
		// while [1,2) gives SCISSORS and [2,3) gives PAPER. So a draw of 0.3 yields 0.2, then 0,
		// then STONE.
		morraType = (int) ((Math.random() * 4) - 1);

		if (morraType < 1)
			morraType = MorraEnum.STONE.id;
		else if (1 <= morraType && morraType < 2)
			morraType = MorraEnum.SCISSORS.id;
		else
			morraType = MorraEnum.PAPER.id;

		setMorra(morraType);

		btn_nick_pos = (Button) view.findViewById(R.id.btn_nick_pos);
		btn_nick_pos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UserDao userDao = UserDao.getInstance(activity);

				// Reset on each tap, so a failed check from an earlier tap doesn't carry over.
				isOK = true;
				if (morra.getGold() != 0) {
					if (userDao.getUser().getGold() < morra.getGold()) {
						isOK = false;
					}
				} else {
					// A silver bet counts each gold as 10 silver, in long arithmetic. For example,
					// gold 3 and silver 5 make 35, which is less than 40, so the check fails.
					if (((userDao.getUser().getGold() * 10L + userDao.getUser().getSilver() < morra.getSilver()))) {
						isOK = false;
					}
				}
				if (isOK) {
					// Disables confirm before the request starts; setBtn re-enables it.
					setBtn(false);
					// The shared handler gets the chosen gesture and bet first, then the shared
					// runnable is set up with that handler and run through ThreadUtil.
					HandlerManager.getRobMorraHandler().setData(morraType, morra, user, activity);
					RunnableManager.getRobMorraRunnable().setData(0, morra.getId(), morraType, 0, HandlerManager.getRobMorraHandler());
					ThreadUtil.execute(RunnableManager.getRobMorraRunnable());
				} else {
					challengeDialog.dismiss();
					// The recharge hint comes from a stored price JSON. unPayDo is a field and is
					// only overwritten when a hint is found, so an earlier hint can stay.
					SellWrap sellWrap = JsonUtil.Json2T((PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, "")), SellWrap.class);
					if (sellWrap != null && sellWrap.getUnPay() != null) {
						unPayDo = sellWrap.getUnPay();
					}
					NormalDialog normalDialog = new NormalDialog(activity);
					normalDialog.builder().setMsgCenter().setMsg(unPayDo == null ? "余额不足了，充点小钱玩玩吧！" : "余额不足，" + unPayDo.getContent(), unPayDo != null ? true : false)

							.setPositiveButton("我要充值", new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									TCAgent.onEvent(activity, "进入充值界面", "广播发起警匪斗", null);
									Intent go_Intent = new Intent(activity, RechargeActivity.class);
									// Opens recharge with request code 104.
									activity.startActivityForResult(go_Intent, 104);

								}
							}).setNegativeButton(unPayDo == null ? "下次再说" : "取消", new OnClickListener() {
								@Override
								public void onClick(View arg0) {

								}
							}).show();
				}

			}
		});

		image_bao.setOnClickListener(onClickListener);
		image_bu.setOnClickListener(onClickListener);
		image_jian.setOnClickListener(onClickListener);

		challengeDialog = new Dialog(activity, R.style.MyDialog);
		challengeDialog.setContentView(view);
		challengeDialog.show();
		WindowManager.LayoutParams params = challengeDialog.getWindow().getAttributes();
		// The dialog must be shown before its window size is set; the width is 95% of the screen
		// and the height wraps.
		params.width = (int) (BaseActivity.mScreenWidth * 0.95);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		challengeDialog.getWindow().setAttributes(params);

	}

	public void setBtn(boolean enable) {
		btn_nick_pos.setEnabled(enable);
	}

	private UnPayDo unPayDo;
	private UserDao userDao;
	TextView percent_jian, percent_bu, percent_quan;
	RelativeLayout layout_toast_bg;
	ImageView image_toast;
	LinearLayout layout_percent;

	/**
	 * Closes the challenge and opens the result 200 ms later, unless a result dialog is already
	 * visible.
	 */
	public void challengeSuccess(final RadioMorraDo morra, final int result, final int tType, final UserDo user) {
		challengeDialog.dismiss();

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (resultDialog != null) {
					if (!resultDialog.isShowing())
						showResultDialog(morra, result, tType, user);
				} else
					showResultDialog(morra, result, tType, user);
			}
		}, 200);

	}

	/**
	 * INSERT_GAME adds one pushed broadcast, and CHALLENGE opens a challenge dialog from the
	 * serialized Morra, Count and User extras.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INSERT_GAME:

				RadioDo radio = (RadioDo) msg.getData().getSerializable("Radio");
				UserDo user = (UserDo) msg.getData().getSerializable("User");
				insertMorra(radio, user);
				break;
			case CHALLENGE:

				RadioMorraDo morraDo1 = (RadioMorraDo) msg.getData().getSerializable("Morra");
				MorraCount morraCount = (MorraCount) msg.getData().getSerializable("Count");
				UserDo user1 = (UserDo) msg.getData().getSerializable("User");

				// Ignores a new challenge while one is visible, so dialogs never stack.
				if (challengeDialog != null) {
					if (!challengeDialog.isShowing())
						showChallengeDialog(morraDo1, user1, morraCount);
				} else {
					showChallengeDialog(morraDo1, user1, morraCount);
				}
				break;
			}
		}
	};

	boolean isBack = false;

	/**
	 * Highlights the given gesture; it needs the three icon views from showChallengeDialog.
	 */
	public void setMorra(int morraType) {
		image_bao.setImageResource(morraType == MorraEnum.STONE.id ? R.drawable.morra_bao_p : R.drawable.morra_bao_n);
		image_bu.setImageResource(morraType == MorraEnum.PAPER.id ? R.drawable.morra_bu_p : R.drawable.morra_bu_n);
		image_jian.setImageResource(morraType == MorraEnum.SCISSORS.id ? R.drawable.morra_jian_p : R.drawable.morra_jian_n);
	}

	Dialog resultDialog = null;
	CircularImage face_f, face_t;
	TextView text_result, text_amount;
	ImageView image_result, image_from, image_to;

	/**
	 * Shows the other user on the left and TabRadioActivity.user on the right. The right gesture
	 * is tType, and the left is derived from tType and the result.
	 */
	public void showResultDialog(final RadioMorraDo morra, int result, int tType, UserDo user) {
		View view = LayoutInflater.from(activity).inflate(R.layout.view_morra_result_dialog, null);

		text_result = (TextView) view.findViewById(R.id.text_result);
		text_amount = (TextView) view.findViewById(R.id.text_amount);
		face_f = (CircularImage) view.findViewById(R.id.face_f);
		face_t = (CircularImage) view.findViewById(R.id.face_t);
		image_result = (ImageView) view.findViewById(R.id.image_result);
		image_from = (ImageView) view.findViewById(R.id.image_from);
		image_to = (ImageView) view.findViewById(R.id.image_to);

		ImageUtil.setImageFast(user.getFace(), face_f, user.getSex() == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl);
		ImageUtil.setImageFast(TabRadioActivity.user.getFace(), face_t, TabRadioActivity.user.getSex() == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl);

		int fType = getFType(result, tType);

		image_from.setImageResource(getLeftMorraType(fType));
		image_to.setImageResource(getRightMorraType(tType));

		text_amount.setTextColor(NumericUtil.isNotNullOr0(morra.getGold()) ? getResources().getColor(R.color.gold) : getResources().getColor(R.color.silver));

		switch (MorraRuleEnum.getType(result)) {
		case EQUAL:
			text_result.setText(MorraRuleEnum.EQUAL.desc);
			break;
		case FAIL:
			text_result.setText(MorraRuleEnum.FAIL.desc);
			break;
		case WIN:
			text_result.setText(MorraRuleEnum.WIN.desc);
			break;
		}

		text_amount.setText(NumericUtil.isNotNullOr0(morra.getGold()) ? morra.getGold() + "金币" : morra.getSilver() + "银币");

		switch (MorraRuleEnum.getType(result)) {
		case EQUAL:
			image_result.setImageResource(R.drawable.morra_equal);
			break;
		case FAIL:
			image_result.setImageResource(R.drawable.morra_lose);
			break;
		case WIN:
			image_result.setImageResource(R.drawable.morra_win);
			break;
		}

		view.findViewById(R.id.btn_pos).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				resultDialog.dismiss();
			}
		});

		resultDialog = new Dialog(activity, R.style.MyDialog);
		// The dialog can't be cancelled by the back key or an outside touch; only btn_pos closes
		// it.
		resultDialog.setCancelable(false);
		resultDialog.setCanceledOnTouchOutside(false);
		resultDialog.setContentView(view);
		resultDialog.show();
		WindowManager.LayoutParams params = challengeDialog.getWindow().getAttributes();
		params.width = (int) (BaseActivity.mScreenWidth * 0.95);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		resultDialog.getWindow().setAttributes(params);
	}

	/**
	 * Maps a gesture id to its highlighted drawable; the value stays 0 for any enum value not
	 * listed.
	 */
	private int getRightMorraType(int tType) {
		int rightResId = 0;
		switch (MorraEnum.getMorraEnumById(tType)) {
		case PAPER:
			rightResId = R.drawable.morra_bu_p;
			break;
		case SCISSORS:
			rightResId = R.drawable.morra_jian_p;
			break;
		case STONE:
			rightResId = R.drawable.morra_bao_p;
			break;
		}
		return rightResId;
	}

	/**
	 * Maps a gesture id to its left-facing drawable, with the same fallback of 0.
	 */
	private int getLeftMorraType(int fType) {
		int right = 0;
		switch (MorraEnum.getMorraEnumById(fType)) {
		case PAPER:
			right = R.drawable.morra_bu_left;
			break;
		case SCISSORS:
			right = R.drawable.morra_jian_left;
			break;
		case STONE:
			right = R.drawable.morra_bao_left;
			break;
		}
		return right;
	}

	/**
	 * Recovers the left player's gesture, with result read from tType's side. A draw gives the
	 * same gesture, and otherwise the one that wins or loses against tType is picked.
	 */
	private int getFType(int result, int tType) {
		int fType = 0;
		switch (MorraRuleEnum.getType(result)) {
		case EQUAL:
			fType = tType;
			break;
		// On FAIL, the left gesture is the one that beats tType. For example, PAPER gives
		// SCISSORS.
		case FAIL:
			switch (MorraEnum.getMorraEnumById(tType)) {
			case PAPER:
				fType = MorraEnum.SCISSORS.id;
				break;
			case STONE:
				fType = MorraEnum.PAPER.id;
				break;
			case SCISSORS:
				fType = MorraEnum.STONE.id;
				break;
			}
			break;
		// On WIN, the left gesture is the one that tType beats. For example, PAPER gives STONE.
		case WIN:
			switch (MorraEnum.getMorraEnumById(tType)) {
			case PAPER:
				fType = MorraEnum.STONE.id;
				break;
			case STONE:
				fType = MorraEnum.SCISSORS.id;
				break;
			case SCISSORS:
				fType = MorraEnum.PAPER.id;
				break;
			}
			break;
		}
		return fType;
	}
}
