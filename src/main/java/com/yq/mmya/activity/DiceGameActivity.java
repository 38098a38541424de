/*
 * Runs a timed three-dice betting round screen. getData hands this activity to a reusable
 * DiceMainHandler and runs a DiceMainRunnable on ThreadUtil. initData takes a DiceWrap, splits its
 * bet list by index into five grids plus one button, shows past rounds and starts a one-second
 * countdown on mHandler. Near the end of the countdown it refetches, and below three seconds
 * giveResult plays a shake, scale and slide animation on the cup views to reveal the dice. Bets go
 * through a dialog whose seek bar steps through amounts by decade, are sent by diceBet, and
 * betSuccess then refetches. Share results from ShareSDK come back through shareHandler as toasts.
 */
package com.yq.mmya.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.tendcloud.tenddata.TCAgent;
import com.yq.mmya.F;
import com.yq.mmya.HandlerManager;
import com.yq.mmya.R;
import com.yq.mmya.RunnableManager;
import com.yq.mmya.activity.widget.dialog.NormalDialog;
import com.yq.mmya.adapter.DiceItem_1_Adapter;
import com.yq.mmya.adapter.DiceItem_2_Adapter;
import com.yq.mmya.adapter.DiceItem_3_Adapter;
import com.yq.mmya.adapter.DiceItem_4_Adapter;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.SellWrap;
import com.yq.mmya.dao.domain.UnPayDo;
import com.yq.mmya.dao.domain.dice.BetEnum;
import com.yq.mmya.dao.domain.dice.BetWrap;
import com.yq.mmya.dao.domain.dice.DiceRoundDo;
import com.yq.mmya.dao.domain.dice.DiceWrap;
import com.yq.mmya.handler.DiceMainHandler;
import com.yq.mmya.runnable.DiceMainRunnable;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.DefaultUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.PropertiesUtil.SpKey;
import com.yq.mmya.util.ScreenUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiceGameActivity extends SwipeBackActivity implements
		OnClickListener, OnItemClickListener, PlatformActionListener {

	// view
	List<BetWrap> dice_1 = new ArrayList<BetWrap>();
	/**
	 * initData refills these lists by index from betWraps: dice_2 takes entries 12 to 23 and
	 * dice_2_res takes 24 and 25. The two lists back separate grids through two DiceItem_2_Adapter
	 * instances, built with false and true as the last argument.
	 */
	List<BetWrap> dice_2 = new ArrayList<BetWrap>();
	List<BetWrap> dice_2_res = new ArrayList<BetWrap>();
	List<BetWrap> dice_3 = new ArrayList<BetWrap>();
	List<BetWrap> dice_4 = new ArrayList<BetWrap>();
	DiceItem_1_Adapter item_1_Adapter;
	DiceItem_2_Adapter item_2_Adapter;
	DiceItem_2_Adapter item_2_Adapter_res;
	DiceItem_3_Adapter item_3_Adapter;
	DiceItem_4_Adapter item_4_Adapter;
	ImageView dice_result_1;
	ImageView dice_result_2;
	ImageView dice_result_3;
	GridViewForScrollView bet_daxiao_danshuang;
	GridViewForScrollView bet_zonghe;
	GridViewForScrollView bet_zonghe_res;
	GridViewForScrollView bet_duizi;
	GridViewForScrollView bet_baozi;
	RelativeLayout btn_bao_all;
	ImageView dice_ex_result_1;
	ImageView dice_ex_result_2;
	ImageView dice_ex_result_3;
	ImageView whether_bet;

	TextView text_ex_results;
	TextView btn_share;
	TextView btn_go_on;
	TextView text_gold;
	TextView text_silver;
	TextView text_time;
	TextView back_time;
	TextView text_bet_num;
	TextView text_now;
	TextView text_me;
	TextView dice_final_result;
	TextView text_bao_all_odds;
	TextView text_bao_all_human;
	TextView text_bao_all_amount;
	TextView btn_refresh;
	TextView text_user_result;
	TextView text_user_amount;
	TextView dice_times;
	TextView dice_times_1;
	public RelativeLayout layout_animation;
	public RelativeLayout cup_top;
	public RelativeLayout cup_bottom;
	public RelativeLayout cup_bottom_in;
	RelativeLayout layout_anim_btn;
	LinearLayout layout_10;
	TextView btn_recharge;
	
	TranslateAnimation alphaAnimation1 ;
	TranslateAnimation alphaAnimation2 ;
	ScaleAnimation scaleAnimation;
	RelativeLayout dice_history;
	private DiceWrap diceWrap;
	private UserDao userDao;

	DiceMainHandler diceMainHandler = null;
	DiceMainRunnable diceMainRunnable = null;
	/**
	 * Sum of the user's own silver over every bet entry this round. Zero means the user did not
	 * bet, which is how setResultData chooses between the winner view and the profit view.
	 * bet_whole_amount is the silver staked by everyone on all entries.
	 */
	long my_whole_bet = 0;
	long bet_whole_amount = 0;
	/**
	 * Message codes on mHandler: TIMER_TASK is the one-second countdown tick, and DATA_TASK is the
	 * ten-second poll that initData re-arms after each load.
	 */
	public static final int TIMER_TASK = 100;
	public static final int DATA_TASK = 101;

	/**
	 * Set to 1 before the recharge screen opens from the top bar, and back to 0 when any activity
	 * started from here returns RESULT_OK.
	 */
	public static int index = 0;

	/**
	 * 请求数据
	 */
	public void getData() {
		// Drops a pending poll so a manual or countdown-driven fetch does not run twice. initData
		// schedules the next poll once data arrives.
		mHandler.removeMessages(DATA_TASK);
		// The handler and runnable are created once and reused; only their setData calls are
		// repeated on each fetch.
		if (diceMainHandler == null) {
			diceMainHandler = new DiceMainHandler();
		}
		diceMainHandler.setData(this);
		if (diceMainRunnable == null) {
			diceMainRunnable = new DiceMainRunnable();
		}
		diceMainRunnable.setData(diceMainHandler);
		ThreadUtil.execute(diceMainRunnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads wealth and round data each time the screen returns. It also puts cup_top back to
		// the size taken in onCreate, which undoes the doubling from startScaleAnimation if the
		// screen was left during a reveal.
		getMyWealth(DiceGameActivity.this);
		getData();
		setMoney();
		RelativeLayout.LayoutParams params = (LayoutParams) cup_top
				.getLayoutParams();
		params.height = height;
		params.width = width;
		cup_top.setLayoutParams(params);

	}

	public void setMoney() {
		// Also assigns the userDao field that showBetPopup and betListener read, so this must run,
		// as it does from onResume, before a bet dialog can open.
		userDao = UserDao.getInstance(DiceGameActivity.this);
		text_gold.setText(userDao.getUser().getGold() + "");
		text_silver.setText(userDao.getUser().getSilver() + "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_dice);
		// Reads the cached price config JSON. When it holds bet settings, their max replaces
		// F.DICE_MAX, the cap that setSeekBar and setBetNum apply.
		SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance()
				.getString(SpKey.NewPrice, ""), SellWrap.class);
		if (sellWrap != null&&sellWrap.getBet()!= null) {
			F.DICE_MAX=sellWrap.getBet().getMax();
		}
		initView();

		showProgressDialog(mBaseContext);
		// The cup size is captured once here and reused by onResume, startScaleAnimation and
		// endAnimation to reset or double cup_top.
		width = ScreenUtil.getWidth(cup_top);
		height = ScreenUtil.getHeight(cup_top);
	}

	/**
	 * Binds every view and listener. All five grids share this activity as item listener, and
	 * onItemClick tells them apart by the parent view id.
	 */
	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		dice_times = (TextView) findViewById(R.id.dice_times);

		text_gold = (TextView) findViewById(R.id.text_gold);
		text_silver = (TextView) findViewById(R.id.text_silver);
		btn_recharge= (TextView) findViewById(R.id.btn_recharge);

		dice_ex_result_1 = (ImageView) findViewById(R.id.dice_ex_result_1);
		dice_ex_result_2 = (ImageView) findViewById(R.id.dice_ex_result_2);
		dice_ex_result_3 = (ImageView) findViewById(R.id.dice_ex_result_3);

		text_bet_num = (TextView) findViewById(R.id.text_bet_num);
		dice_history = (RelativeLayout) findViewById(R.id.dice_history);

		text_ex_results = (TextView) findViewById(R.id.text_ex_results);
		text_now = (TextView) findViewById(R.id.text_now);
		text_me = (TextView) findViewById(R.id.text_me);

		text_time = (TextView) findViewById(R.id.text_time);
		bet_daxiao_danshuang = (GridViewForScrollView) findViewById(R.id.bet_daxiao_danshuang);
		bet_daxiao_danshuang.setOnItemClickListener(this);
		item_1_Adapter = new DiceItem_1_Adapter(DiceGameActivity.this, dice_1);
		bet_daxiao_danshuang.setAdapter(item_1_Adapter);

		bet_zonghe = (GridViewForScrollView) findViewById(R.id.bet_zonghe);
		bet_zonghe.setOnItemClickListener(this);
		item_2_Adapter = new DiceItem_2_Adapter(DiceGameActivity.this, dice_2,
				false);
		bet_zonghe.setAdapter(item_2_Adapter);

		bet_zonghe_res = (GridViewForScrollView) findViewById(R.id.bet_zonghe_res);
		bet_zonghe_res.setOnItemClickListener(this);
		item_2_Adapter_res = new DiceItem_2_Adapter(DiceGameActivity.this,
				dice_2_res, true);
		bet_zonghe_res.setAdapter(item_2_Adapter_res);

		bet_duizi = (GridViewForScrollView) findViewById(R.id.bet_duizi);
		bet_duizi.setOnItemClickListener(this);
		item_3_Adapter = new DiceItem_3_Adapter(DiceGameActivity.this, dice_3);
		bet_duizi.setAdapter(item_3_Adapter);
		bet_baozi = (GridViewForScrollView) findViewById(R.id.bet_baozi);
		bet_baozi.setOnItemClickListener(this);
		item_4_Adapter = new DiceItem_4_Adapter(DiceGameActivity.this, dice_4);
		bet_baozi.setAdapter(item_4_Adapter);

		btn_bao_all = (RelativeLayout) findViewById(R.id.btn_bao_all);
		whether_bet = (ImageView) findViewById(R.id.whether_bet);
		text_bao_all_human = (TextView) findViewById(R.id.text_bao_all_human);
		text_bao_all_amount = (TextView) findViewById(R.id.text_bao_all_amount);
		text_bao_all_odds = (TextView) findViewById(R.id.text_bao_all_odds);

		layout_animation = (RelativeLayout) findViewById(R.id.layout_animation);
		cup_bottom = (RelativeLayout) findViewById(R.id.cup_bottom);
		cup_bottom_in = (RelativeLayout) findViewById(R.id.cup_bottom_in);
		cup_top = (RelativeLayout) findViewById(R.id.cup_top);
		layout_anim_btn = (RelativeLayout) findViewById(R.id.layout_anim_btn);
		layout_10 = (LinearLayout) findViewById(R.id.layout_10);
		dice_final_result = (TextView) findViewById(R.id.dice_final_result);
		back_time = (TextView) findViewById(R.id.back_time);

		dice_result_1 = (ImageView) findViewById(R.id.dice_result_1);
		dice_result_2 = (ImageView) findViewById(R.id.dice_result_2);
		dice_result_3 = (ImageView) findViewById(R.id.dice_result_3);

		btn_share = (TextView) findViewById(R.id.btn_share);
		btn_go_on = (TextView) findViewById(R.id.btn_go_on);

		text_user_result = (TextView) findViewById(R.id.text_user_result);
		text_user_amount = (TextView) findViewById(R.id.text_user_amount);
		dice_times_1= (TextView) findViewById(R.id.dice_times_1);
		btn_refresh = (TextView) findViewById(R.id.btn_refresh);

		// Opens the bet dialog for the last entry of betWraps, the same entry initData shows in
		// this button.
		btn_bao_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showBetPopup(betWraps.get(betWraps.size() - 1));
			}
		});
		dice_history.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_go_on.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
	}

	public void initData(DiceWrap diceWrap) {
		this.diceWrap = diceWrap;
		if (diceWrap != null
				&& getActivity(DiceGameActivity.class) != null) {
			// Each load that gets past the checks schedules the next poll ten seconds later, so
			// the board keeps refreshing while the screen is open.
			mHandler.sendEmptyMessageDelayed(DATA_TASK, 10 * 1000);
			// The lists are cleared and refilled in place rather than reassigned, because initView
			// passed these same objects to the adapters that are notified below.
			dice_1.clear();
			dice_2.clear();
			dice_2_res.clear();
			dice_3.clear();
			dice_4.clear();
			DiceRoundDo diceRoundDo = diceWrap.getNround();
			List<DiceRoundDo> roundDos = diceWrap.getRounds();
			betWraps = diceWrap.getBets();
			dice_times.setText("第"+diceRoundDo.getId()+"期");
			dice_times_1.setText("第"+diceRoundDo.getId()+"期");
			// Entry 0 of rounds fills the previous-result dice and the winner count. The text line
			// joins setDiceResult for every round with a full-width comma; for two rounds it reads
			// like "236/大/单，444/豹子".
			if (roundDos != null) {
				dice_ex_result_1.setImageResource(DefaultUtil
						.getImageDice(roundDos.get(0).getA()));
				dice_ex_result_2.setImageResource(DefaultUtil
						.getImageDice(roundDos.get(0).getB()));
				dice_ex_result_3.setImageResource(DefaultUtil
						.getImageDice(roundDos.get(0).getC()));

				text_bet_num.setText("共" + roundDos.get(0).getWins() + "人投中");
				String near = "";
				for (int i = 0; i < roundDos.size(); i++) {
					if (i == 0) {
						near = near
								+ setDiceResult(roundDos.get(i).getA(),
										roundDos.get(i).getB(), roundDos.get(i)
												.getC());
					} else {
						near = near
								+ "，"
								+ setDiceResult(roundDos.get(i).getA(),
										roundDos.get(i).getB(), roundDos.get(i)
												.getC());
					}

				}
				text_ex_results.setText(near);
			}
			my_whole_bet = 0l;
			bet_whole_amount = 0l;
			// The split by position: for 30 entries, 0 to 5 go to dice_4, 6 to 11 to dice_3, 12 to
			// 23 to dice_2, 24 and 25 to dice_2_res, 26 to 28 to dice_1, and entry 29 fills the
			// all-triples button.
			for (int i = 0; i < betWraps.size(); i++) {
				if (i < 6) {
					dice_4.add(betWraps.get(i));
				} else if (6 <= i && i < 12) {
					dice_3.add(betWraps.get(i));
				} else if (12 <= i && i < 24) {
					dice_2.add(betWraps.get(i));
				} else if (24 <= i && i < 26) {
					dice_2_res.add(betWraps.get(i));
				} else if (26 <= i && i < betWraps.size() - 1) {
					dice_1.add(betWraps.get(i));
				} else if (i == betWraps.size() - 1) {
					btn_bao_all.setVisibility(View.VISIBLE);
					String odds=betWraps.get(i).getOdds()+"";
					// Odds with a fractional part print as the double itself (2.5 shows "2.5").
					// Whole odds are cut at the dot of their text, so 150.0 shows "150".
					text_bao_all_odds.setText("全豹子 1 : "
									+ (betWraps.get(i).getOdds()
											- (int) betWraps.get(i).getOdds() > 0 ? betWraps
											.get(i).getOdds() : odds.substring(
											0, odds.indexOf(".")))
									+ "");
					text_bao_all_human.setText(betWraps.get(i).getBet()
							.getNums() + "");
					text_bao_all_amount.setText(betWraps.get(i).getBet()
							.getSilver()
							+ "");
					// The marker shows only when the user has silver on this entry.
					whether_bet
							.setVisibility(betWraps.get(i).getSilver() > 0 ? View.VISIBLE
									: View.GONE);
				}
				// Both totals add every entry, the button entry included.
				my_whole_bet = my_whole_bet + betWraps.get(i).getSilver();
				bet_whole_amount = bet_whole_amount
						+ betWraps.get(i).getBet().getSilver();
			}

			text_now.setText("本期" + diceWrap.getNums() + "人投注"
					+ bet_whole_amount + "银");
			item_1_Adapter.notifyDataSetChanged();
			item_2_Adapter.notifyDataSetChanged();
			item_2_Adapter_res.notifyDataSetChanged();
			item_3_Adapter.notifyDataSetChanged();
			item_4_Adapter.notifyDataSetChanged();

			if (my_whole_bet > 0) {
				text_me.setText("我共押注了" + my_whole_bet + "银");
			} else {
				text_me.setText("快来押注玩玩吧~");
			}
			// time is the milliseconds left from getOvers. At 10 s or more, text_time shows time
			// minus 10 s and ticking starts. Between 3 s and 10 s the back_time count shows time
			// minus 3 s. Below 3 s the reveal starts at once. Example: 25000 shows 15 s left; 6000
			// shows 3 s on back_time.
			mHandler.removeMessages(TIMER_TASK);
			time = diceWrap.getOvers();
			if (time < 10 * 1000) {
				if (time < 3 * 1000) {
					mHandler.removeMessages(TIMER_TASK);
					back_time.setVisibility(View.GONE);
					giveResult(diceWrap);
				} else {
					// The short countdown runs only when the round already has a first die above
					// zero. Otherwise no tick is scheduled here, and the ten-second poll set above
					// fetches again.
					if (diceWrap.getNround().getA() > 0) {
						back_time.setVisibility(View.VISIBLE);
						showAnimationLayout();
						back_time.setText(DateUtil.getHMSByMills(time - 3 * 1000));
						mHandler.sendEmptyMessageDelayed(TIMER_TASK, 1000);
					}
				}

			} else {
				text_time.setText("剩余："
						+ DateUtil.getHMSByMills(time - 10 * 1000));
				mHandler.sendEmptyMessageDelayed(TIMER_TASK, 1000);
			}
		}
	}

	/**
	 * Plays the reveal once per round. The round id is compared with DICE_ID stored through
	 * PropertiesUtil and written after the first reveal, so later calls for the same round, such
	 * as after reopening the screen, only show a toast.
	 */
	public void giveResult(DiceWrap diceWrap) {
		if (PropertiesUtil.getInstance().getInt(SpKey.DICE_ID, 0) != diceWrap
				.getNround().getId()) {
			text_time.setText("正在开奖中~");
			startDiceAnimation(diceWrap);
			PropertiesUtil.getInstance().setInt(SpKey.DICE_ID,
					diceWrap.getNround().getId());
		} else {
			Toast.makeText(mBaseContext, "正在开奖中~~", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Formats one past round. Three equal dice give "444/豹子". Otherwise a sum above 10 is big, 10
	 * or less is small, and parity picks even or odd. For example 2, 3, 6 sums to 11 and gives
	 * "236/大/单".
	 */
	public String setDiceResult(int a, int b, int c) {
		// 豹子，或者大小/单双
		String result = "";
		if (a == b && b == c) {
			result = String.valueOf(a) + String.valueOf(b) + String.valueOf(c)
					+ "/豹子";
		} else {
			int result_sum = a + b + c;
			String isBig = result_sum > 10 ? "大" : "小";
			String isDual = result_sum % 2 == 0 ? "双" : "单";
			result = String.valueOf(a) + String.valueOf(b) + String.valueOf(c)
					+ "/" + isBig + "/" + isDual;
		}

		return result;
	}

	/**
	 * Shows the reveal overlay and hides the refresh button, the action buttons and the result
	 * text until startOutAnimation brings them back.
	 */
	public void showAnimationLayout() {
		layout_animation.setVisibility(View.VISIBLE);
		btn_refresh.setVisibility(View.GONE);
		layout_anim_btn.setVisibility(View.GONE);
		dice_final_result.setVisibility(View.GONE);
	}

	MediaPlayer player = null;

	/**
	 * Order matters here. The bet dialog is dismissed and the result images are set under the cup
	 * before it moves. stopHandle then cancels the countdown and the poll so no fetch redraws the
	 * board mid-reveal, and only then do the sound and the shake start.
	 */
	public void startDiceAnimation(DiceWrap diceWrap) {
		if (diceWrap != null) {
			// 关闭打开页面
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			}
			setResultData(diceWrap);
			// 停止handle
			stopHandle();
			showAnimationLayout();
			playSound();
			startRockAnimation();
		}
	}

	/**
	 * A new player is made for each reveal and held in player so that stopHandle can stop it.
	 */
	public void playSound() {
		player = MediaPlayer.create(mBaseContext, R.raw.sound_dice);
		player.start();
	}
	/**
	 * False when the user did not bet this round. startOutAnimation uses it to hide layout_10.
	 */
	boolean isShowBtn=true;
	/**
	 * Without a bet, it shows the round's biggest winner (or hides both lines when there is none),
	 * then closes the reveal and refetches ten seconds later. With a bet, it shows the signed
	 * profit, for example "+500银", "-300银" or "0银". diceResult, used as the amount in the share
	 * text, is updated only when the result is non-zero.
	 */
	public void setResultData(DiceWrap diceWrap) {
		if (diceWrap != null) {

			// 我没参与
			if (my_whole_bet == 0l) {
				isShowBtn=false;
				// 判断最大赢家是否为空
				if (diceWrap.getUser() == null) {
					text_user_result.setVisibility(View.GONE);
					text_user_amount.setVisibility(View.GONE);
				} else {
					text_user_result.setText("最大赢家");
					text_user_amount.setText(diceWrap.getUser().getNick() + "获得了"
							+ diceWrap.getMaxsilver() + "银");
				}
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						endAnimation();
						getData();
					}

				}, 10 * 1000);

			} else {
				isShowBtn=true;
				text_user_result.setVisibility(View.VISIBLE);
				text_user_amount.setVisibility(View.VISIBLE);
				text_user_result.setText("本局盈亏");
				if (diceWrap.getResilver() == 0) {
					text_user_amount.setText("0银");
				} else {
					text_user_amount
							.setText(diceWrap.getResilver() > 0 ? "+"
									+ diceWrap.getResilver() + "银" : diceWrap
									.getResilver() + "银");
					diceResult=diceWrap.getResilver();
				}
			}

			// Triples show "豹子" with the first die. Other results show
			// sum/big-or-small/even-or-odd from the dice object's own flags.
			if (diceWrap.getDice() != null) {
				if (diceWrap.getDice().isKing()) {// 豹子判断
					dice_final_result.setText("豹子" + diceWrap.getDice().getA());
				} else {
					dice_final_result.setText(diceWrap.getDice().getSum()
							+ "/"
							+ (diceWrap.getDice().isBig() ? "大" : "小")
							+ "/"
							+ (diceWrap.getDice().isDual() ? "双" : "单"

							));
				}
			} else {
				dice_final_result.setVisibility(View.GONE);
			}
			// The first die uses getSpecialAnimationImageDice and the other two use
			// getAnimationImageDice. All three read the round's A, B and C values.
			dice_result_1.setImageResource(DefaultUtil
					.getSpecialAnimationImageDice(diceWrap.getNround().getA() ));
			dice_result_2.setImageResource(DefaultUtil
					.getAnimationImageDice(diceWrap.getNround().getB()));
			dice_result_3.setImageResource(DefaultUtil
					.getAnimationImageDice(diceWrap.getNround().getC()));
		}
	}
	/**
	 * Stores cup_bottom's screen position in location, which startOutAnimation reuses later. The
	 * bottom cup shakes sideways between location[0]/5-30 and location[0]/5+30 px; at x = 200 that
	 * is 10 to 70. Each pass takes 100 ms, and 21 reverse repeats make 22 passes, about 2.2 s,
	 * before the scale step starts.
	 */
	public  void startRockAnimation(){
		layout_anim_btn.setVisibility(View.GONE);
		dice_final_result.setVisibility(View.GONE);
		cup_bottom.getLocationOnScreen(location);

		alphaAnimation2 = new TranslateAnimation(location[0]/5-30, location[0]/5+30, 1,1);
		alphaAnimation2.setDuration(100);
		alphaAnimation2.setFillAfter(false);
		alphaAnimation2.setRepeatCount(21);
		alphaAnimation2.setRepeatMode(Animation.REVERSE);
		alphaAnimation2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				startScaleAnimation();
			}
		});
		cup_bottom.startAnimation(alphaAnimation2);
	}
	/**
	 * The top cup grows to twice its size around its centre in 1 s. fillAfter is false, so when
	 * the animation ends the listener doubles the layout params to hold that size before the slide
	 * starts.
	 */
	public void startScaleAnimation(){
		scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f,2.0f,  
		        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
		scaleAnimation.setDuration(1*1000); 
		scaleAnimation.setFillAfter(false);
		scaleAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				LayoutParams params = (LayoutParams) cup_top.getLayoutParams();
				params.height = height * 2;
				params.width = width * 2;
				cup_top.setLayoutParams(params);
				startOutAnimation();
			}
		});
		cup_top.startAnimation(scaleAnimation); 
	}
	/**
	 * Slides the enlarged cup from location[0]/5-30 to 1300 px in 1 s. fillAfter keeps it moved
	 * aside until endAnimation clears the animation. At the end, the buttons and the final result
	 * appear.
	 */
	public void startOutAnimation(){
		alphaAnimation1 = new TranslateAnimation(location[0]/5 -30, 1300, 1,1);
		alphaAnimation1.setDuration(1 * 1000);
		alphaAnimation1.setFillAfter( true);
		alphaAnimation1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				layout_anim_btn.setVisibility(View.VISIBLE);
				layout_10.setVisibility(isShowBtn?View.VISIBLE:View.INVISIBLE);
				dice_final_result.setVisibility(View.VISIBLE);
			}
		});
		cup_top.startAnimation(alphaAnimation1);
	}
	/**
	 * Returns the screen to the betting state. The overlay is hidden, cup_top gets its original
	 * size back and clearAnimation drops the kept slide, so the cup is in place for the next
	 * round.
	 */
	public void endAnimation() {
		btn_refresh.setVisibility(View.VISIBLE);
		layout_animation.setVisibility(View.GONE);

		LayoutParams params = (LayoutParams) cup_top.getLayoutParams();
		params.height = height;
		params.width = width;
		cup_top.setLayoutParams(params);

		cup_top.clearAnimation();
		getMyWealth(DiceGameActivity.this);
	}
	Dialog popup;
	/**
	 * Builds a new dialog on every call and stores its child views in fields, which setBetNum and
	 * betListener then read. betWrap is kept as the target that diceBet sends.
	 */
	@SuppressLint({ "NewApi", "InflateParams" })
	public void showBetPopup(BetWrap betWrap) {
		this.betWrap = betWrap;
		view = LayoutInflater.from(mBaseContext).inflate(
				R.layout.view_dice_dialog, null);
		text_title_odds = (TextView) view.findViewById(R.id.text_title_odds);
		bet_all_human = (TextView) view.findViewById(R.id.bet_all_human);
		bet_all_silver = (TextView) view.findViewById(R.id.bet_all_silver);
		bet_my_silver = (TextView) view.findViewById(R.id.bet_my_silver);
		bet_my_all_silver = (TextView) view.findViewById(R.id.bet_my_all_silver);
		bet_choose = (TextView) view.findViewById(R.id.bet_choose);
		bet_100000 = (TextView) view.findViewById(R.id.bet_100000);
		bet_50000 = (TextView) view.findViewById(R.id.bet_50000);
		bet_10000 = (TextView) view.findViewById(R.id.bet_10000);
		dice_seekbar = (SeekBar) view.findViewById(R.id.dice_seekbar);
		Drawable drawable = getResources().getDrawable(
				R.drawable.dice_seekbar_thumb_selector);
		dice_seekbar.setThumb(drawable);
		// The seek bar range comes from the user's gold times F.Div plus silver, capped and mapped
		// by setSeekBar. That call also sets isMax.
		dice_seekbar.setMax(setSeekBar(userDao.getUser().getGold()
				* F.Div + userDao.getUser().getSilver()));
		String odds=betWrap.getOdds()+"";
		text_title_odds.setText("押注 : "+BetEnum.getBetEnumById(betWrap.getBet().getBtype()).desc+ " ( 1赔"
						+ (betWrap.getOdds() - (int) betWrap.getOdds() > 0 ? betWrap
								.getOdds() : odds.substring(0, odds.indexOf("."))) + " )");

		dice_seekbar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						setBetNum(progress);
					}
				});

		bet_all_human.setText(betWrap.getBet().getNums() + "");
		bet_all_silver.setText(betWrap.getBet().getSilver() + "");
		bet_my_silver.setText(betWrap.getSilver() + "");
		bet_my_all_silver.setText(my_whole_bet + "");
		bet_choose.setOnClickListener(betListener);
		bet_100000.setOnClickListener(betListener);
		bet_50000.setOnClickListener(betListener);
		bet_10000.setOnClickListener(betListener);
		// Each call replaces the popup reference. onItemClick checks isShowing on it so that
		// dialogs do not stack.
		popup = new Dialog(mBaseContext, R.style.AlertDialogStyle);
		popup.setContentView(view);
		popup.show();
	
	}

	/**
	 * 设置投注事件
	 * 
	 * @param progress
	 */
	public void setBetNum(int progress) {
		if (progress == dice_seekbar.getMax()) {
			if (isMax) {
				bet_choose.setText((F.DICE_MAX / 10000) + "万银");
				bet_num = F.DICE_MAX;
			} else {
				bet_choose.setText("全下");
				bet_num = userDao.getUser().getGold() * F.Div
						+ userDao.getUser().getSilver();
			}

		} else {
			bet_choose.setText(getBetAmount(progress) + "银");
		}
	}

	/**
	 * 点击事件
	 */
	OnClickListener betListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean isMoneyEnough = true;
			long myMoney = userDao.getUser().getGold() * F.Div
					+ userDao.getUser().getSilver();
			switch (v.getId()) {
			case R.id.bet_10000:
				if (myMoney >= 1000) {
					bet_num = 1000;
				} else {
					isMoneyEnough = false;
				}

				break;
			case R.id.bet_50000:
				if (myMoney >= 20000) {
					bet_num = 20000;
				} else {
					isMoneyEnough = false;
				}
				break;
			case R.id.bet_100000:
				if (myMoney >= 500000) {
					bet_num = 500000;
				} else {
					isMoneyEnough = false;
				}
				break;
			case R.id.bet_choose:

				if (myMoney >= 100) {
					setBetNum(dice_seekbar.getProgress());
				} else {
					isMoneyEnough = false;
				}
				break;

			default:
				break;
			}
			if (isMoneyEnough) {
				// Compares the bet with silver alone. If the bet needs gold as well, the user must
				// first confirm the gold conversion.
				if (bet_num > userDao.getUser().getSilver()) {
					new NormalDialog(mBaseContext)
							.builder()
							.setMsg("银币余额不足，您的金币将会自动转换为银币，确定要这么做吗？", false)
							.setMsgCenter()
							.setPositiveButton("确定", new OnClickListener() {

								@Override
								public void onClick(View v) {
									diceBet(bet_num);
								}
							})
							.setNegativeButton("取消", new OnClickListener() {

								@Override
								public void onClick(View v) {

								}
							}).show();
				} else {
					diceBet(bet_num);
				}

			} else {
				// 金币银币不够充值
				if (popup.isShowing()) {
					popup.dismiss();
				}
				// unPayDo keeps its last value when the config has none, and a non-null unPayDo
				// changes both the message and the cancel label.
				SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance()
						.getString(SpKey.NewPrice, ""), SellWrap.class);
				if(sellWrap!=null&&sellWrap.getUnPay()!=null)
				unPayDo=sellWrap.getUnPay();
				
				new NormalDialog(mBaseContext)
						.builder()
						.setMsgCenter()
						.setMsg(
								unPayDo==null?
								"余额不足了，充点小钱玩玩吧！":("余额不足，"+unPayDo.getContent()),unPayDo!=null)
						.setPositiveButton("我要充值", new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 自定义事件，进入充值界面
								TCAgent.onEvent(mBaseContext, "进入充值界面",
										"鱼虾蟹游戏(余额不足)", null);
								Intent go_Intent = new Intent(mBaseContext,
										RechargeActivity.class);
								// Request 104 makes onActivityResult refetch once recharge returns
								// RESULT_OK.
								startActivityForResult(go_Intent,
										104);
							}
						}).setNegativeButton(unPayDo==null?"下次再说":"取消", new OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}).show();
			}

		}
	};

	/**
	 * Set by setSeekBar. It is true when wealth reached F.DICE_MAX, and setBetNum then shows the
	 * cap instead of all-in.
	 */
	boolean isMax = false;

	private UnPayDo unPayDo;

	/**
	 * 设置seekbar
	 * 
	 * @param amount
	 * @return
	 */
	public int setSeekBar(long amount) {
		int number = 0;
		if (amount >= F.DICE_MAX) {
			amount = F.DICE_MAX;
			isMax = true;
		} else {
			isMax = false;
		}

		long num = amount / 100;
		if (num >= 10) {
			while (num >= 10) {
				number = number + 9;
				num = num / 10;
			}
			number = (int) (number + (num));
		} else {
			number = (int) num;
		}

		return number;
	}

	/**
	 * The amount the next diceBet call sends. setBetNum, getBetAmount and the preset buttons all
	 * overwrite it.
	 */
	long bet_num = 100l;

	/**
	 * 设置投注数额
	 * 
	 * @param process
	 * @return
	 */
	public String getBetAmount(int process) {
		String amount = "";
		switch (process / 9) {
		case 0:
			bet_num = (process + 1) * 100;
			amount = bet_num + "";
			break;
		case 1:
			bet_num = (process - 9 + 1) * 1000;
			amount = bet_num + "";
			break;
		case 2:
			bet_num = (process - 18 + 1) * 10000;
			amount = (process - 18 + 1) + "万";
			break;
		case 3:
			bet_num = (process - 27 + 1) * 100000;
			amount = (process - 27 + 1) * 10 + "万";
			break;
		case 4:
			bet_num = (process - 36 + 1) * 1000000;
			amount = (process - 36 + 1) * 100 + "万";
			break;
		case 5:
			bet_num = (process - 45 + 1) * 10000000;
			amount = (process - 45 + 1) * 1000 + "万";
			break;
		case 6:
			bet_num = (process - 54 + 1) * 100000000;
			amount = (process - 54 + 1) * 1 + "亿";
			break;
		default:
			bet_num = 100;
			amount = "100";
			break;
		}
		return amount;
	}

	/**
	 * Sends the bet through the shared handler and runnable from HandlerManager and
	 * RunnableManager. The round id and bet type come from the betWrap field set by showBetPopup,
	 * and the parameter hides the field of the same name.
	 */
	public void diceBet(long bet_num) {
		showProgressDialog(mBaseContext);
		HandlerManager.getDiceBetHandler().setData(this);
		RunnableManager.getDiceBetRunnable()
				.setData(betWrap.getBet().getRid(), betWrap.getBet().getBtype(),
						bet_num, HandlerManager.getDiceBetHandler());
		ThreadUtil.execute(RunnableManager.getDiceBetRunnable());
	}

	/**
	 * 押注成功
	 */
	public void betSuccess() {
		if (popup.isShowing()) {
			popup.dismiss();
		}
		showProgressDialog(mBaseContext);
		getData();
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	// dialog
	private Dialog shareDialog = null;
	/**
	 * Root view of the bet dialog. The TextViews and SeekBar below are its children and are bound
	 * again on each showBetPopup call.
	 */
	View view;
	TextView text_title_odds;
	TextView bet_all_human;
	TextView bet_all_silver;
	TextView bet_my_silver;
	TextView bet_my_all_silver;
	TextView bet_choose;
	TextView bet_100000;
	TextView bet_50000;
	TextView bet_10000;
	SeekBar dice_seekbar;
	/**
	 * Full bet list from the last initData. Its last entry is the all-triples bet behind
	 * btn_bao_all.
	 */
	List<BetWrap> betWraps = null;
	BetWrap betWrap = null;

	/**
	 * The parent id picks the list behind the tapped grid, and position indexes that same list. A
	 * dialog opens only when none is showing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BetWrap betWrap = null;
		switch (parent.getId()) {
		case R.id.bet_daxiao_danshuang:
			betWrap = dice_1.get(position);
			break;
		case R.id.bet_zonghe:
			betWrap = dice_2.get(position);
			break;
		case R.id.bet_zonghe_res:
			betWrap = dice_2_res.get(position);
			break;
		case R.id.bet_duizi:
			betWrap = dice_3.get(position);
			break;
		case R.id.bet_baozi:
			betWrap = dice_4.get(position);
			break;
		default:
			break;
		}
		if (betWrap != null && (popup == null || !popup.isShowing())) {
			showBetPopup(betWrap);
		}

	}

	/**
	 * btn_go_on closes the reveal and fetches the next round. btn_refresh shows progress and
	 * fetches again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_recharge:
			index=1;
			TCAgent.onEvent(mBaseContext, "进入充值界面", "鱼虾蟹游戏", null);
			Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
			startActivityForResult(go_Intent, 104);
			
			break;
		case R.id.dice_history:
			Intent go_Intent2 = new Intent(mBaseContext,
					DiceHistoryActivity.class);
			go_Intent2.putExtra("Tuid", F.user.getUid());
			go_Intent2.putExtra("Index",0);
			startActivityForResult(go_Intent2, 104);
			break;

		case R.id.btn_share:
			showShareDialog(diceResult);
			break;
		case R.id.btn_go_on:
			endAnimation();
			getData();
			break;
		case R.id.btn_refresh:
			showProgressDialog(mBaseContext);
			getData();
			break;

		default:
			break;
		}
	}

	/**
	 * Both recharge and history use request 104, and requestCode is not checked, so any RESULT_OK
	 * from them refetches the round.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			index=0;
			getData();
		}
	}

	/**
	 * num is written into the share text. The two WeChat options share the sp field set up here,
	 * while the QQ options each build their own params with a title link and image URL.
	 */
	@SuppressLint("NewApi")
	public void showShareDialog(long num) {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		View view = LayoutInflater.from(mBaseContext).inflate(
				R.layout.view_share_way_dialog, null);
		WindowManager m = (WindowManager) mBaseContext
				.getSystemService(Context.WINDOW_SERVICE);
		// The screen width becomes the minimum width of the sheet so that it spans the display.
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		view.setMinimumWidth(d.getWidth());// 设置对话框的宽度为屏幕的宽度
		share_to_wechat_friend = (RelativeLayout) view
				.findViewById(R.id.share_to_wechat_friend);
		share_to_wechat = (RelativeLayout) view
				.findViewById(R.id.share_to_wechat);
		share_to_QQ = (RelativeLayout) view.findViewById(R.id.share_to_QQ);
		share_to_QQZone = (RelativeLayout) view
				.findViewById(R.id.share_to_QQZone);
		btn_OK = (TextView) view.findViewById(R.id.btn_OK);
		ShareSDK.initSDK(mBaseContext);
		sp.setTitle("起来嗨！在「Hey」等你~");
		sp.setText("其实一开始我是拒绝的~后来一把赢了" + num + "，就决定召唤你一起来玩了~我的HeyID："
				+ F.user.getUid());
		sp.setShareType(Platform.SHARE_TEXT);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setUrl("http://share.example/web/share?uid="
				+ F.user.getUid());
		Bitmap imageData = BitmapFactory.decodeResource(getResources(),
				R.drawable.share_logo);
		sp.setImageData(imageData);
		share_to_wechat_friend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 分享到朋友圈
				plat = ShareSDK.getPlatform("WechatMoments");
				plat.setPlatformActionListener(DiceGameActivity.this);
				plat.share(sp);

			}
		});
		share_to_wechat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 分享到微信
				plat = ShareSDK.getPlatform("Wechat");
				plat.setPlatformActionListener(DiceGameActivity.this);
				plat.share(sp);
			}
		});
		share_to_QQ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// This local sp hides the sp field, so the WeChat params stay as they were.
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle("起来嗨！在「Hey」等你~");
				sp.setTitleUrl("http://share.example/web/share?uid="
						+ F.user.getUid()); // 标题的超链接
				sp.setText("高颜值真会玩，装赌侠耍几盘，谈情享乐上「Hey」，满满都是高逼格");
				sp.setImageUrl("http://share.example/common/image/small/1472033099232597");

				plat = ShareSDK.getPlatform("QQ");
				plat.setPlatformActionListener(DiceGameActivity.this);
				plat.share(sp);
			}
		});
		share_to_QQZone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle("起来嗨！在「Hey」等你~");
				sp.setTitleUrl("http://share.example/web/share?uid="
						+ F.user.getUid()); // 标题的超链接
				sp.setText("高颜值真会玩，装赌侠耍几盘，谈情享乐上「Hey」，满满都是高逼格");
				sp.setImageUrl("http://share.example/common/image/small/1472033099232597");

				plat = ShareSDK.getPlatform("QZone");
				plat.setPlatformActionListener(DiceGameActivity.this);
				plat.share(sp);
			}
		});
		btn_OK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});
		// The sheet sits at the bottom centre of the window with no offset.
		shareDialog = new Dialog(mBaseContext, R.style.ActionSheetDialogStyle);
		shareDialog.setContentView(view);
		Window dialogWindow = shareDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;

		dialogWindow.setAttributes(lp);
		shareDialog.show();
	}

	private RelativeLayout share_to_wechat_friend;
	private RelativeLayout share_to_wechat;
	private RelativeLayout share_to_QQ;
	private RelativeLayout share_to_QQZone;
	private TextView btn_OK;
	/**
	 * Last non-zero profit from setResultData, shown as the amount in the share text.
	 */
	long diceResult=0;
	/**
	 * 分享平台对象
	 */
	private Platform plat = null;
	/**
	 * Reused by every share dialog, with its title, text, URL and image set again on each
	 * showShareDialog call.
	 */
	private Platform.ShareParams sp = new Platform.ShareParams();

	/**
	 * cup_bottom's screen position, filled by startRockAnimation and read again by
	 * startOutAnimation, so the slide depends on the shake having run first.
	 */
	private int[] location = new int[2];
	int width = 0;
	int height = 0;

	/**
	 * Each callback packs the outcome into a Message (arg1 is 1 for success, 2 for error, 3 for
	 * cancel, and arg2 is the action) and posts it to shareHandler, which shows the toast.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		shareHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {

		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		shareHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// For errors, obj carries the Throwable so that shareHandler can choose the message from
		// its class name.
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		shareHandler.sendMessage(msg);
	}

	/**
	 * Gives the default toast text. shareHandler overwrites it for arg1 1, 2 and 3, so it is only
	 * shown for any other value.
	 */
	public String actionToString(int action) {
		String str = "";
		switch (action) {
		case Platform.ACTION_AUTHORIZING:
			str = "ACTION_AUTHORIZING";
			break;
		case Platform.ACTION_FOLLOWING_USER:
			str = "ACTION_FOLLOWING_USER";
			break;
		case Platform.ACTION_GETTING_FRIEND_LIST:
			str = "ACTION_GETTING_FRIEND_LIST";
			break;
		case Platform.ACTION_SENDING_DIRECT_MESSAGE:
			str = "ACTION_SENDING_DIRECT_MESSAGE";
			break;
		case Platform.ACTION_TIMELINE:
			str = "ACTION_TIMELINE";
			break;
		case Platform.ACTION_USER_INFOR:
			str = "ACTION_USER_INFOR";
			break;
		case Platform.ACTION_SHARE:
			str = "ACTION_SHARE";
			break;
		default:
			str = "UNKNOWN";
			break;
		}
		return str;
	}

	/**
	 * Created without a looper argument during field set-up, so it posts to the thread that built
	 * the activity.
	 */
	Handler shareHandler = new Handler() {
		public void handleMessage(Message msg) {
			String text = actionToString(msg.arg2);
			switch (msg.arg1) {
			case 1: {
				text = "分享成功";
			}
				break;
			case 2: {
				// 失败
				if ("WechatClientNotExistException".equals(msg.obj.getClass()
						.getSimpleName())) {
					text = mBaseContext.getResources().getString(
							R.string.wechat_client_inavailable);
				} else if ("WechatTimelineNotSupportedException".equals(msg.obj
						.getClass().getSimpleName())) {
					text = mBaseContext.getResources().getString(
							R.string.wechat_client_inavailable);
				} else {
					text = mBaseContext.getResources().getString(
							R.string.share_failed);
				}
			}
				break;
			case 3: {
				text = "分享取消";
			}
				break;
			}

			Toast.makeText(mBaseContext, text, Toast.LENGTH_LONG).show();
		}

	};

	/**
	 * Stops the dice sound and removes both pending mHandler tasks. The delayed Runnable from
	 * setResultData is posted as a Runnable, so removing these two codes does not cancel it.
	 */
	public void stopHandle() {
		if (player != null) {
			player.stop();
		}

		mHandler.removeMessages(DATA_TASK);
		mHandler.removeMessages(TIMER_TASK);

	}

	/**
	 * Stops countdown and polling while the screen is hidden. onResume starts them again through
	 * getData.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		stopHandle();
	}

	/**
	 * Each tick takes 1000 from time. Above 10 s it updates text_time. From 10 s down to 8 s each
	 * tick refetches, and initData then restarts the count from the server value. Above 3 s
	 * back_time counts down. At 3 s or less the reveal runs. Example: 11000 falls to 10000, which
	 * fetches and shows 7 s on back_time.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIMER_TASK:
				time -= 1 * 1000;
				if (time > 10 * 1000) {
					text_time.setText("剩余："
							+ DateUtil.getHMSByMills(time - 10 * 1000));
					mHandler.sendEmptyMessageDelayed(TIMER_TASK, 1000);
				} else {
					if (time <= 10 * 1000 && time >= 8 * 1000) {
						getData();
					}
					if (time > 3 * 1000) {
						back_time.setVisibility(View.VISIBLE);
						back_time.setText(DateUtil.getHMSByMills(time - 3 * 1000));
						mHandler.sendEmptyMessageDelayed(TIMER_TASK, 1000);
					} else {
						mHandler.removeMessages(TIMER_TASK);
						back_time.setVisibility(View.GONE);
						giveResult(diceWrap);
					}
				}
				break;

			case DATA_TASK:
				getData();
				break;

			default:
				break;
			}
		}

	};
	/**
	 * Milliseconds left in the round, taken from getOvers and counted down locally by TIMER_TASK.
	 */
	long time;

}
