/*
 * Lets the user build a batch of morra games, each with a random task from 1 to 3, pick gold or
 * silver and a per-game stake, and then post the games one at a time. The list morras holds one
 * row per game plus a trailing type-0 row, and only addMorra changes its size, so the game count
 * is always morras.size() - 1. On create the activity loads a server count through mHandler. A
 * post click checks the balance and the network, then postMorra sends the game at position, and
 * hasMorraFinish or hasMorraFail advance position and post the next one.
 */
package com.yq.mmya.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.yq.mmya.F;
import com.yq.mmya.HandlerManager;
import com.yq.mmya.R;
import com.yq.mmya.RunnableManager;
import com.yq.mmya.activity.widget.dialog.NormalDialog;
import com.yq.mmya.adapter.MorraAdapter;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.SellWrap;
import com.yq.mmya.dao.domain.UnPayDo;
import com.yq.mmya.dao.domain.chat.ChatMorraDo;
import com.yq.mmya.dao.domain.morra.MorraCount;
import com.yq.mmya.dao.domain.morra.MorraDo;
import com.yq.mmya.dao.domain.morra.MorraTaskEnum;
import com.yq.mmya.dao.domain.morra.MorraWrap;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.SystemUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.util.VipUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PostMorraActivity extends SwipeBackActivity implements View.OnClickListener {

	public static final int FROM_CHAT = 0;
	public static final int FROM_RADIO = 1;
	public static final int FROM_GROUP = 2;

	TextView title_name, post, back;
	public TextView post_morra;
	TextView type_gold, type_silver, text_amount, text_amount_whole, btn_recharge;
	RelativeLayout layout_set_amount;
	TextView text_gold, text_silver;
	ImageView morra_type_icon, morra_type_icon_whole;
	/**
	 * Also decides which balance the post check compares against and which of the two runnable
	 * amount slots receives amount.
	 */
	int coinType = 1; // 0-金币 1-银币
	long amount = 1000; // 每局押注数量
	int from = -1; // 来源 0-聊天 1-电台 2-群组

	ListView list_morra;
	MorraAdapter morraAdapter;
	List<MorraDo> morras = new ArrayList<MorraDo>();

	Dialog popup;
	View view;
	TextView morra_bet_type, bet_choose, bet_10000, bet_5000, bet_1000;
	SeekBar morra_seekbar;

	private UnPayDo unPayDo;

	/**
	 * Receives the count request result. When what is 0, it parses the JSON result into a
	 * MorraWrap and keeps its count, which hasMorraFinish later attaches to each returned
	 * ChatMorraDo. When what is -1, it shows the server message or a default retry text. The
	 * progress dialog is dismissed for every message.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
			switch (msg.what) {
			case 0:
				String result = aprd.getResult().toString();
				count = JsonUtil.Json2T(result, MorraWrap.class).getCount();
				break;
			case -1:
				String errorString = "请求失败，请重试";
				if (aprd.getErrorMsg() != null)
					errorString = aprd.getErrorMsg();
				Toast.makeText(mBaseContext, errorString, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	private UserDao userDao;
	/**
	 * Starts as a fresh MorraCount so that games finishing before the count request returns still
	 * carry a count object.
	 */
	private MorraCount count = new MorraCount();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_post_morra_2);

		// The saved price config can set the silver stake limit; when the parsed config or its bet
		// section is null, F.MORRA_MAX_SILVER keeps its current value.
		SellWrap sellWrap = JsonUtil.Json2T(
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
		if (sellWrap != null && sellWrap.getBet() != null) {
			F.MORRA_MAX_SILVER = sellWrap.getBet().getMax();
		}
		// The From extra decides the scene id sent with each game and which screen receives the
		// result.
		from = getIntent().getExtras().getInt("From");
		initView();
		// Starts the batch with one random game plus the trailing row.
		addMorra(1);
		// 获取警匪斗数据
		showProgressDialog(mBaseContext);
		// The shared runnable is given this activity's handler before it is queued, so its result
		// arrives in mHandler.
		RunnableManager.getGetMorraCountRunnable().setData(mHandler);
		ThreadUtil.execute(RunnableManager.getGetMorraCountRunnable());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Balances and the round limit are refreshed on every resume, including the return from
		// the recharge screen. This is also where userDao is first set, before any click reads it.
		setMoney();
	}

	@Override
	public void receiveMessage(Object object) {

	}

	public void setMoney() {
		userDao = UserDao.getInstance(this);
		// Speed VIPs get a round limit of 10 and everyone else gets 3; F.MORRA_MAX_ROUND is a
		// static in F, so any code that reads it sees the new value.
		if (VipUtil.isSpeed(userDao.getUser().getVip())) { // 速度豪豪
			F.MORRA_MAX_ROUND = 10;
		} else { // 正常
			F.MORRA_MAX_ROUND = 3;
		}
		text_gold.setText(new StringBuilder(String.valueOf(userDao.getUser().getGold())).toString()); // 金币
		text_silver.setText(new StringBuilder(String.valueOf(userDao.getUser().getSilver())).toString()); // 银币
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("发起警匪斗");
		post = (TextView) findViewById(R.id.post);
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		text_gold = (TextView) findViewById(R.id.text_gold);
		text_silver = (TextView) findViewById(R.id.text_silver);
		btn_recharge = (TextView) findViewById(R.id.btn_recharge);
		list_morra = (ListView) findViewById(R.id.list_morra);
		morraAdapter = new MorraAdapter(this, morras);
		list_morra.setAdapter(morraAdapter);
		type_gold = (TextView) findViewById(R.id.type_gold);
		type_silver = (TextView) findViewById(R.id.type_silver);
		morra_type_icon = (ImageView) findViewById(R.id.morra_type_icon);
		text_amount = (TextView) findViewById(R.id.text_amount);
		layout_set_amount = (RelativeLayout) findViewById(R.id.layout_set_amount);
		morra_type_icon_whole = (ImageView) findViewById(R.id.morra_type_icon_whole);
		text_amount_whole = (TextView) findViewById(R.id.text_amount_whole);
		post_morra = (TextView) findViewById(R.id.post_morra);

		back.setOnClickListener(this);
		post.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
		type_gold.setOnClickListener(this);
		type_silver.setOnClickListener(this);
		layout_set_amount.setOnClickListener(this);
		post_morra.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: // 返回
			finish();
			break;
		case R.id.post: // 帮助
			Intent go_Intent = new Intent(mBaseContext, WebViewActivity.class);
			go_Intent.putExtra("url", "http://app.example/res/pp_wap/help_morra.html");
			go_Intent.putExtra("title", "系统帮助");
			startActivity(go_Intent);
			break;
		case R.id.post_morra: // 发起警匪斗
			// The stake for the whole batch is amount times the game count, excluding the trailing
			// row. In silver mode each gold counts as 10 silver: with 50 gold, 200 silver and 3
			// games at 1000, the 700 available is below 3000, so the post is refused.
			boolean isOK = true;
			long silver = userDao.getUser().getSilver();
			long gold = userDao.getUser().getGold();
			switch (coinType) {
			case 0:
				if (gold < (morras.size() - 1) * amount)
					isOK = false;
				break;
			case 1:
				if (gold * 10 + silver < (morras.size() - 1) * amount)
					isOK = false;
				break;
			}
			// 余额不足
			if (!isOK) {
				// On a short balance the dialog offers a recharge, and the break below stops the
				// post. An unpaid offer from the saved config, when present, changes both the
				// message and the cancel label.
				SellWrap sellWrap = JsonUtil.Json2T(
						PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
				if (sellWrap != null && sellWrap.getUnPay() != null)
					unPayDo = sellWrap.getUnPay();
				new NormalDialog(mBaseContext)
						.builder()
						.setMsgCenter()
						.setMsg(unPayDo == null ? "余额不足了，充点小钱玩玩吧！" : ("余额不足，" + unPayDo.getContent()),
								(unPayDo != null ? true : false))
						.setPositiveButton("我要充值", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TCAgent.onEvent(mBaseContext, "进入充值界面", "广播发起警匪斗(余额不足)", null);
								Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
								startActivityForResult(go_Intent, 104);
							}
						}).setNegativeButton((unPayDo == null ? "下次再说" : "取消"), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
				break;
			}
			// Runs after the balance check, so a short balance shows the recharge dialog even when
			// offline.
			if (!SystemUtil.isNetworkConnected(mBaseContext)) {
				Toast.makeText(mBaseContext, getResources().getString(R.string.network_false), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The post button stays disabled while the batch runs, which keeps a second click from
			// starting another chain over the same position counter.
			post_morra.setClickable(false);
			showProgressDialog(mBaseContext);
			// Resetting position makes every batch start at the first game.
			position = 0;
			postMorra();
			break;
		case R.id.type_gold: // 金币
			coinType = 0;
			setCoinType();
			break;
		case R.id.type_silver: // 银币
			coinType = 1;
			setCoinType();
			break;
		case R.id.layout_set_amount: // 设置单次金额
			// A new dialog is built only when none is showing, so repeated taps do not stack
			// popups.
			if (popup != null) {
				if (!popup.isShowing()) {
					showBetPopup();
				}
			} else {
				showBetPopup();
			}
			break;
		case R.id.btn_recharge: // 点击充值按钮
			TCAgent.onEvent(mBaseContext, "进入充值界面", "广播发起警匪斗", null);
			Intent go_recharge_Intent = new Intent(mBaseContext, RechargeActivity.class);
			startActivityForResult(go_recharge_Intent, 104);
			break;
		}
	}

	// 设置赌注
	long num = 0;
	/**
	 * Each choice writes num, either directly for the preset buttons or through setBetNum for the
	 * slider button. It then copies num into amount and refreshes the labels. Because num is
	 * shared with setBetNum and getBetAmount, the slider's last position is what bet_choose
	 * commits.
	 */
	View.OnClickListener betListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bet_choose:
				setBetNum(morra_seekbar.getProgress());
				break;
			case R.id.bet_1000:
				num = 1000;
				break;
			case R.id.bet_5000:
				num = 5000;
				break;
			case R.id.bet_10000:
				num = 10000;
				break;
			}
			if (popup.isShowing())
				popup.dismiss();
			amount = num;
			setCoinType();
		}
	};

	/**
	 * The view and dialog are rebuilt on every call, so the button colours, the coin suffix and
	 * the slider maximum follow the current coinType. The slider maximum comes from setSeekBar,
	 * which also sets isMax.
	 */
	public void showBetPopup() { // 显示自定义赌注弹窗
		view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_morra_amount_dialog, null);
		morra_bet_type = (TextView) view.findViewById(R.id.morra_bet_type);
		morra_bet_type.setText("各局平局押注(" + (coinType == 0 ? "金币" : "银币") + ")");
		bet_choose = (TextView) view.findViewById(R.id.bet_choose);
		bet_choose.setBackgroundResource(coinType == 0 ? R.drawable.btn_choose_gold_selector
				: R.drawable.btn_choose_silver_selector);
		bet_choose.setText(new StringBuilder(String.valueOf(100)).append((coinType == 0 ? "金" : "银")).toString());
		bet_1000 = (TextView) view.findViewById(R.id.bet_1000);
		bet_1000.setBackgroundResource(coinType == 0 ? R.drawable.btn_choose_gold_selector
				: R.drawable.btn_choose_silver_selector);
		bet_1000.setText(new StringBuilder(String.valueOf(1000)).append((coinType == 0 ? "金" : "银")).toString());
		bet_5000 = (TextView) view.findViewById(R.id.bet_5000);
		bet_5000.setBackgroundResource(coinType == 0 ? R.drawable.btn_choose_gold_selector
				: R.drawable.btn_choose_silver_selector);
		bet_5000.setText(new StringBuilder(String.valueOf(5000)).append((coinType == 0 ? "金" : "银")).toString());
		bet_10000 = (TextView) view.findViewById(R.id.bet_10000);
		bet_10000.setBackgroundResource(coinType == 0 ? R.drawable.btn_choose_gold_selector
				: R.drawable.btn_choose_silver_selector);
		bet_10000.setText(new StringBuilder(String.valueOf(10000)).append((coinType == 0 ? "金" : "银")).toString());
		morra_seekbar = (SeekBar) view.findViewById(R.id.morra_seekbar);
		morra_seekbar.setThumb(getResources().getDrawable(R.drawable.dice_seekbar_thumb_selector));
		morra_seekbar.setMax(setSeekBar(coinType == 0 ? F.MORRA_MAX_GOLD : F.MORRA_MAX_SILVER));
		morra_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				// Dragging only updates num and the label; amount changes only when one of the
				// buttons is tapped.
				setBetNum(arg1);
			}
		});
		bet_choose.setOnClickListener(betListener);
		bet_1000.setOnClickListener(betListener);
		bet_5000.setOnClickListener(betListener);
		bet_10000.setOnClickListener(betListener);
		popup = new Dialog(mBaseContext, R.style.AlertDialogStyle);
		popup.setContentView(view);
		popup.show();
	}

	// 设置赌注
	boolean isMax = false;

	/**
	 * At the top slider step the stake is all-in. With isMax set it is the coin limit, shown in
	 * units of 10000; otherwise it is the whole balance, and silver mode adds gold times F.Div to
	 * the silver. Any lower step takes its value and label from getBetAmount.
	 */
	public void setBetNum(int progress) {
		if (progress == morra_seekbar.getMax()) { // 全下
			if (isMax) {
				bet_choose.setText((coinType == 0 ? new StringBuilder(
						String.valueOf(F.MORRA_MAX_GOLD / 10000)).append("万金").toString()
						: new StringBuilder(String.valueOf(F.MORRA_MAX_SILVER / 10000)).append("万银")
								.toString()));
				num = coinType == 0 ? F.MORRA_MAX_GOLD : F.MORRA_MAX_SILVER;
			} else {
				bet_choose.setText("全下");
				num = coinType == 0 ? userDao.getUser().getGold() : userDao.getUser().getGold() * F.Div
						+ userDao.getUser().getSilver();
			}
		} else { // 正常
			bet_choose.setText(new StringBuilder(String.valueOf(getBetAmount(progress))).append((coinType == 0 ? "金"
					: "银")).toString());
		}
	}

	/**
	 * Maps a stake ceiling to a slider step count on a log scale that starts at 100. The ceiling
	 * is capped at the coin limit, which sets isMax, and is divided by 100. Each full decade then
	 * adds 9 steps and the leading digit adds the rest. For 50000: 500 gives 9, 50 gives 18, and
	 * the remaining 5 makes 23 steps.
	 */
	public int setSeekBar(long line) { // 设置seekBar最大值
		int max = 0;
		if (line >= (coinType == 0 ? F.MORRA_MAX_GOLD : F.MORRA_MAX_SILVER)) { // 超过限额，等于限额
			isMax = true;
			if (coinType == 0)
				line = F.MORRA_MAX_GOLD;
			else
				line = F.MORRA_MAX_SILVER;
		} else {
			isMax = false;
		}
		long seekbar = line / 100; // 除以最小值
		if (seekbar >= 10) { // 每个数量级占9格
			while (seekbar >= 10) {
				max += 9;
				seekbar = seekbar / 10;
			}
			max += seekbar;
		} else {
			max = (int) seekbar;
		}
		return max;
	}

	/**
	 * Reverses the slider scale. progress / 9 picks the decade and the remainder plus one picks
	 * its multiple; the stake is written to num, and from the third band on the label switches to
	 * units of 10000. Progress 20 gives band 2, num 30000 and the label 3万. Steps of 54 and above
	 * fall back to 100.
	 */
	public String getBetAmount(int progress) { // 获取赌注
		String result = "100";
		switch (progress / 9) { // 取整
		case 0: // 0-8
			num = 100 * (progress + 1);
			result = new StringBuilder(String.valueOf(num)).toString();
			break;
		case 1: // 9-17
			num = 1000 * (progress - 9 + 1);
			result = new StringBuilder(String.valueOf(num)).toString();
			break;
		case 2: // 18-26
			num = 10000 * (progress - 18 + 1);
			result = new StringBuilder(String.valueOf(progress - 18 + 1)).append("万").toString();
			break;
		case 3: // 27-35
			num = 100000 * (progress - 27 + 1);
			result = new StringBuilder(String.valueOf((progress - 27 + 1) * 10)).append("万").toString();
			break;
		case 4: // 36-44
			num = 1000000 * (progress - 36 + 1);
			result = new StringBuilder(String.valueOf((progress - 36 + 1) * 100)).append("万").toString();
			break;
		case 5: // 45-53
			num = 10000000 * (progress - 45 + 1);
			result = new StringBuilder(String.valueOf((progress - 45 + 1) * 1000)).append("万").toString();
			break;
		default:
			num = 100;
			result = "100";
			break;
		}
		return result;
	}

	/**
	 * The trailing type-0 row is removed first and re-added after the new games, so it always
	 * stays last. setCoinType then refreshes the total, which depends on the game count.
	 */
	public void addMorra(int num) { // 添加一个警匪斗
		if (morras.size() > 0)
			morras.remove(morras.size() - 1);
		for (int i = 0; i < num; i++) {
			MorraDo morraDo = new MorraDo();
			morraDo.setType(1);
			morraDo.setTask(randomMorra());
			morras.add(morraDo);
		}
		MorraDo morraDo = new MorraDo();
		morraDo.setType(0);
		morras.add(morraDo);
		morraAdapter.notifyDataSetChanged();
		setCoinType();
	}

	/**
	 * Only the entry at position is updated; a position outside the list changes nothing but still
	 * refreshes the adapter.
	 */
	public void changeMorra(int task, int position) { // 修改某个位置的警匪斗状态
		for (int i = 0; i < morras.size(); i++) {
			if (i == position)
				morras.get(i).setTask(task);
		}
		morraAdapter.notifyDataSetChanged();
	}

	/**
	 * The last entry is skipped because it is the trailing type-0 row, not a game.
	 */
	public void randomList() { // 随机列表
		for (int i = 0; i < morras.size(); i++) {
			if (morras.size() - 1 != i)
				morras.get(i).setTask(randomMorra());
		}
		morraAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns 1, 2 or 3; the final pick is a uniform random index, so each value is equally
	 * likely.
	 */
	private int randomMorra() { // 警匪斗随机
		List<Integer> morraType = new ArrayList<Integer>();
		for (int i = 0; i < 3; i++) {
			morraType.add(i + 1);
		}
		for (int i = 0; i < 10; i++) {
			Collections.shuffle(morraType);
		}
		return morraType.get((int) (Math.random() * 3));
	}

	/**
	 * Redraws both coin tabs, the per-game label and the total, which is amount times the game
	 * count. For 2 games at 1000 in gold mode it shows 1000金 and 2000金. It must run after amount
	 * or coinType changes, since no other code here updates these views.
	 */
	public void setCoinType() { // 设置cointype
		switch (coinType) {
		case 0: // 设置coinType为金币时
			type_gold.setBackgroundResource(R.drawable.morra_type_gold_p); // 金币模式
			type_gold.setTextColor(Color.parseColor("#ffffff"));
			type_silver.setBackgroundResource(R.drawable.morra_type_silver_n); // 银币模式
			type_silver.setTextColor(Color.parseColor("#cccccc"));
			morra_type_icon.setImageResource(R.drawable.gold); // 金币标识
			text_amount.setTextColor(getResources().getColor(R.color.gold)); // 金币字体颜色
			text_amount.setText(new StringBuilder(String.valueOf(amount)).append("金").toString()); // 设置押注
			layout_set_amount.setBackgroundResource(R.drawable.btn_morra_type_gold); // 金币背景
			morra_type_icon_whole.setImageResource(R.drawable.gold); // 全押。。。
			text_amount_whole.setText(new StringBuilder(String.valueOf(amount * (morras.size() - 1))).append("金")
					.toString());
			break;
		case 1: // 设置coinType为银币时
			type_gold.setBackgroundResource(R.drawable.morra_type_gold_n);
			type_gold.setTextColor(Color.parseColor("#cccccc"));
			type_silver.setBackgroundResource(R.drawable.morra_type_silver_p);
			type_silver.setTextColor(Color.parseColor("#ffffff"));
			morra_type_icon.setImageResource(R.drawable.silver);
			text_amount.setTextColor(getResources().getColor(R.color.silver));
			text_amount.setText(new StringBuilder(String.valueOf(amount)).append("银").toString());
			layout_set_amount.setBackgroundResource(R.drawable.btn_morra_type_silver);
			morra_type_icon_whole.setImageResource(R.drawable.silver);
			text_amount_whole.setText(new StringBuilder(String.valueOf(amount * (morras.size() - 1))).append("银")
					.toString());
			break;
		}
	}

	/**
	 * position is the index of the game being posted; failNum counts games whose post failed and
	 * is reported when the batch ends.
	 */
	int position = 0;
	int failNum = 0;

	/**
	 * Posts the game at position only if it is a real game, not the trailing row. The handler gets
	 * the index, the last game index morras.size() - 2 and this activity. The runnable gets amount
	 * in the gold or silver slot with the other set to zero; chat and group screens send the TALK
	 * id and the rest send RADIO. Each call queues at most one request, and the next comes only
	 * when hasMorraFinish or hasMorraFail calls back here.
	 */
	public void postMorra() {
		if (position < morras.size() - 1) {
			HandlerManager.getPostMorraHandler().setData(morras.get(position).getTask(), coinType, amount, position,
					morras.size() - 2, this);
			RunnableManager.getPostMorraRunnable().setData(coinType == 0 ? amount : 0, coinType == 1 ? amount : 0,
					morras.get(position).getTask(),
					(from == FROM_CHAT || from == FROM_GROUP) ? MorraTaskEnum.TALK.id : MorraTaskEnum.RADIO.id, 0,
					HandlerManager.getPostMorraHandler());
			ThreadUtil.execute(RunnableManager.getPostMorraRunnable());
		}
	}

	/**
	 * Collects each posted game in order for the result intent.
	 */
	ArrayList<ChatMorraDo> chatMorraDos = new ArrayList<ChatMorraDo>();

	/**
	 * With ChatClose set, games are posted in turn, and the final one closes the chat and mission
	 * screens, moves the radio tab screen to tab 2 and finishes this screen. Otherwise each game
	 * is tagged with its type and the loaded count and collected. After the last game, the list is
	 * returned to the group or chat screen under ChatMorra.
	 */
	public void hasMorraFinish(ChatMorraDo chatMorraDo, int morraType, boolean isFinish) { // 每个警匪斗结束时调用
		if (getIntent().getExtras().getBoolean("ChatClose", false)) { // 发起完成后关闭会话
			if (!isFinish) {
				position += 1;
				postMorra();
			} else {
				if (BaseActivity.getActivity(ChatActivity.class) != null)
					BaseActivity.getActivity(ChatActivity.class).finish();
				if (BaseActivity.getActivity(MissionActivity.class) != null)
					BaseActivity.getActivity(MissionActivity.class).finish();
				if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
					BaseActivity.getActivity(TabRadioActivity.class).setTab(2);
				}
				dismissProgressDialog();
				finish();
			}
		} else {
			chatMorraDo.setType(morraType);
			chatMorraDo.setCount(count);
			chatMorraDos.add(chatMorraDo);
			if (isFinish) {
				dismissProgressDialog();
				if (failNum > 0)
					Toast.makeText(mBaseContext, "你有个" + failNum + "警匪斗发起不成功!", Toast.LENGTH_SHORT).show();
				Intent back_Intent = null;
				switch (getIntent().getExtras().getInt("From")) {
				case FROM_GROUP:
					back_Intent = new Intent(mBaseContext, ChatGroupActivity.class);
					break;
				case FROM_CHAT:
					back_Intent = new Intent(mBaseContext, ChatActivity.class);
					break;
				}
				back_Intent.putExtra("ChatMorra", chatMorraDos);
				setResult(RESULT_OK, back_Intent);
				finish();
			} else {
				position += 1;
				postMorra();
			}
		}
	}

	/**
	 * Counts the failure and moves on to the next game. Once position reaches the trailing row,
	 * postMorra does nothing, so the chain stops there.
	 */
	public void hasMorraFail() {
		failNum++;
		if (position < morras.size() - 1)
			position += 1;
		postMorra();
	}

}
