/*
 * Runs one round of the bull card game from the CardWrap passed in the intent. initRoom works out
 * whether the user is the dealer or seated and draws every group. mHandler then ticks once a
 * second: every fifth tick it refreshes the room through the shared enter-room handler and
 * runnable, and once the local deadline passes it asks for the open. The public methods
 * timingRefresh, refreshCardWrap, gamblerGetRoom, AddMoneySuccess and openCards rewrite cardWrap,
 * or the flags isSetDown, seatnumber, isOpening and isOpened, which every view method reads.
 * Taking a seat and raising go out through GetCardSeatRunnable and DnRaiseBetRunnable.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.yq.mmya.F;
import com.yq.mmya.HandlerManager;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.RunnableManager;
import com.yq.mmya.activity.widget.dialog.NormalDialog;
import com.yq.mmya.activity.widget.glide.GlideCircleTransform;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.SellWrap;
import com.yq.mmya.dao.domain.UnPayDo;
import com.yq.mmya.dao.domain.card.CardGroupDo;
import com.yq.mmya.dao.domain.card.CardMyRound;
import com.yq.mmya.dao.domain.card.CardWrap;
import com.yq.mmya.dao.domain.card.enums.CardBlueEnum;
import com.yq.mmya.dao.domain.card.enums.CardState;
import com.yq.mmya.handler.DnRaiseBetHandler;
import com.yq.mmya.handler.GetCardSeatHandler;
import com.yq.mmya.runnable.DnRaiseBetRunnable;
import com.yq.mmya.runnable.GetCardSeatRunnable;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 斗牛房间：庄家（cardGroups 第 0 组）和四个座位（第 1..4 组）。
 * 开庄（DEALER_CARDS）或进入房间（ENTER_CARD_ROOM）时带入 CardWrap。闲家点空位入座（押底注），
 * 入座后可加注（每次一个底注，合计至多三个底注）；倒计时内每 5 秒刷新一次房间，时间到请求开牌，
 * 开牌成功后亮出各家的牌、牛型和输赢。
 */
public class BullfightActivity extends SwipeBackActivity implements OnClickListener {

	/** 发起坐庄后进入房间，extra 为 CardWrap */
	public static final String DEALER_CARDS = "DealerCards";
	/** 进入别人的房间，extra 为 CardWrap */
	public static final String ENTER_CARD_ROOM = "EnterCardRoom";

	/** 每位闲家的押注（底注加加注）上限，以底注计 */
	private static final int MAX_BET_TIMES = 3;

	/**
	 * This is the only message code mHandler acts on; any other code is ignored.
	 */
	private static final int TIMER_TASK = 1;
	/** 倒计时中每隔几秒刷新一次房间 */
	private static final int REFRESH_SECONDS = 5;

	/** 当前用户已入座（GetCardSeatHandler 置位） */
	public boolean isSetDown = false;
	/** 四个座位的牌组 id（cardGroups 第 1..4 组） */
	public int seat1, seat2, seat3, seat4;
	/** 当前用户的座位 1..4，0 为未入座 */
	public int seatnumber = 0;

	private CardWrap cardWrap;
	private boolean isDealer = false;
	/** 本局结束的本地时间 */
	private long endTime;
	/**
	 * isOpening keeps the open request from being sent more than once per timeout; isOpened stops
	 * the timer and blocks every seat and raise action once results are shown.
	 */
	private boolean isOpening = false;
	private boolean isOpened = false;
	/**
	 * Counts seconds ticked since creation and is never reset, so the refresh cadence carries
	 * across pause and resume.
	 */
	private int tick = 0;

	private TextView back, title_name;
	private TextView text_gold, text_silver, btn_recharge;
	private TextView text_time, text_result;
	private TextView text_add_money, btn_add_money;
	private View dn_dealer;
	/**
	 * Index 0 is the dealer view and 1..4 are the seats, matching positions in cardGroups; this is
	 * also why seatnumber uses 0 to mean not seated.
	 */
	private View[] seatViews = new View[5];

	private GetCardSeatHandler getCardSeatHandler;
	private DnRaiseBetHandler dnRaiseBetHandler;
	private UnPayDo unPayDo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_dn_room);
		getCardSeatHandler = new GetCardSeatHandler();
		dnRaiseBetHandler = new DnRaiseBetHandler();
		initView();

		CardWrap dealerWrap = (CardWrap) getIntent().getSerializableExtra(DEALER_CARDS);
		CardWrap enterWrap = (CardWrap) getIntent().getSerializableExtra(ENTER_CARD_ROOM);
		// The dealer extra takes precedence when both are set.
		cardWrap = dealerWrap != null ? dealerWrap : enterWrap;
		initRoom();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("斗牛");
		text_gold = (TextView) findViewById(R.id.text_gold);
		text_silver = (TextView) findViewById(R.id.text_silver);
		btn_recharge = (TextView) findViewById(R.id.btn_recharge);
		btn_recharge.setOnClickListener(this);
		text_time = (TextView) findViewById(R.id.text_time);
		text_result = (TextView) findViewById(R.id.text_result);
		text_add_money = (TextView) findViewById(R.id.text_add_money);
		btn_add_money = (TextView) findViewById(R.id.btn_add_money);
		btn_add_money.setOnClickListener(this);
		dn_dealer = findViewById(R.id.dn_dealer);
		seatViews[0] = dn_dealer;
		seatViews[1] = findViewById(R.id.dn_room_seat_1);
		seatViews[2] = findViewById(R.id.dn_room_seat_2);
		seatViews[3] = findViewById(R.id.dn_room_seat_3);
		seatViews[4] = findViewById(R.id.dn_room_seat_4);
		for (int i = 1; i <= 4; i++) {
			seatViews[i].setOnClickListener(this);
		}
		text_add_money.setVisibility(View.GONE);
		btn_add_money.setVisibility(View.GONE);
		text_result.setVisibility(View.GONE);
	}

	/** 根据带入的 CardWrap 摆好庄家和座位，识别自己的身份 */
	private void initRoom() {
		List<CardGroupDo> groups = cardWrap.getCardGroups();
		// The deadline is kept as absolute local time: 90000 ms remaining sets it 90 s from now on
		// this device's clock.
		endTime = System.currentTimeMillis() + cardWrap.getLessTime();
		setSeatIds();
		CardGroupDo dealer = groups.get(0);
		isDealer = dealer.getDealer() == F.user.getUid();
		if (isDealer) {
			saveMyRound(dealer.getRoundId(), 1);
		}
		for (int i = 1; i < groups.size() && i <= 4; i++) {
			Integer uid = groups.get(i).getUid();
			// The uid is unboxed only after the null check, since empty seats can carry a null
			// uid.
			if (uid != null && uid == F.user.getUid()) {
				isSetDown = true;
				seatnumber = i;
			}
		}
		refreshSeats();
		// A round that is already open skips the raise controls and goes straight to showing
		// results.
		if (groups.get(0).getState() == CardState.OPEN_SUCCESS.value) {
			openCards(cardWrap);
			return;
		}
		if (isSetDown) {
			gamblerShowAddMoney();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setMoney();
		getMyWealth(this);
		if (!isOpened) {
			// 回到房间时若已过开牌时间而牌还没开，再请求一次开牌
			isOpening = false;
			// Removing first keeps a single tick chain even if messages were still queued.
			mHandler.removeMessages(TIMER_TASK);
			mHandler.sendEmptyMessage(TIMER_TASK);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops ticking, and with it the periodic room refresh, while the screen is in the
		// background.
		mHandler.removeMessages(TIMER_TASK);
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	public void setMoney() {
		UserDao userDao = UserDao.getInstance(this);
		text_gold.setText(String.valueOf(userDao.getUser().getGold()));
		text_silver.setText(String.valueOf(userDao.getUser().getSilver()));
	}

	/**
	 * 入座成功后服务端返回的牌组：替换本地同 id 的牌组
	 */
	public void refreshCardWrap(CardGroupDo groupDo) {
		List<CardGroupDo> groups = cardWrap.getCardGroups();
		for (int i = 0; i < groups.size(); i++) {
			// Groups are matched by id, not position; an unknown id leaves the list unchanged.
			if (groups.get(i).getId() == groupDo.getId()) {
				groups.set(i, groupDo);
				break;
			}
		}
		if (groupDo.getUid() != null && groupDo.getUid() == F.user.getUid()) {
			// State 2 is saved only when the returned group belongs to the current user.
			saveMyRound(groupDo.getRoundId(), 2);
		}
	}

	/**
	 * 座位上来了人
	 * 
	 * @param seat
	 *            座位 1..4
	 * @param isMe
	 *            是否当前用户（当前用户的座位会被标出）
	 */
	public void gamblerGetRoom(int seat, boolean isMe) {
		// Both the 1..4 range and the list size are checked, so a room with fewer groups is never
		// indexed past its end.
		if (seat < 1 || seat > 4 || seat >= cardWrap.getCardGroups().size()) {
			return;
		}
		showGroup(seat, cardWrap.getCardGroups().get(seat), false);
		if (isMe) {
			// 自己入座后其他空位不再提示入座
			refreshSeats();
		}
	}

	/** 入座后显示我的押注和加注 */
	public void gamblerShowAddMoney() {
		CardGroupDo my = getMyGroup();
		if (my != null) {
			text_add_money.setText("我的押注：" + my.getBet() + "银");
		}
		text_add_money.setVisibility(View.VISIBLE);
		btn_add_money.setVisibility(canRaise() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 押注变化
	 * 
	 * @param bet
	 *            refresh 为 false 时是刚加注成功的金额；为 true 时是服务端给出的本座位押注总额
	 * @param refresh
	 */
	public void AddMoneySuccess(long bet, boolean refresh) {
		CardGroupDo my = getMyGroup();
		if (my == null) {
			return;
		}
		// A bet of 100 becomes 200 after a successful 100 raise, while a refresh simply takes the
		// server's total.
		my.setBet(refresh ? bet : my.getBet() + bet);
		text_add_money.setText("我的押注：" + my.getBet() + "银");
		btn_add_money.setVisibility(canRaise() ? View.VISIBLE : View.GONE);
		// Also redraws this seat's card view so its bet label matches.
		showGroup(seatnumber, my, false);
	}

	/**
	 * 定时刷新房间：新入座的人、押注和剩余时间
	 */
	public void timingRefresh(CardWrap wrap) {
		if (isOpened) {
			return;
		}
		// The previous groups are kept only to spot seats that were empty before this refresh.
		List<CardGroupDo> old = cardWrap.getCardGroups();
		cardWrap = wrap;
		// The deadline is re-synced on each refresh, correcting any drift between local ticks and
		// the server.
		endTime = System.currentTimeMillis() + wrap.getLessTime();
		setSeatIds();
		List<CardGroupDo> groups = wrap.getCardGroups();
		if (groups.get(0).getState() == CardState.OPEN_SUCCESS.value) {
			openCards(wrap);
			return;
		}
		for (int i = 1; i < groups.size() && i <= 4; i++) {
			// A seat past the end of the old list counts as previously empty.
			boolean wasEmpty = i >= old.size() || isEmpty(old.get(i));
			// The user's own seat is excluded here and drawn through the else branch.
			if (wasEmpty && !isEmpty(groups.get(i)) && i != seatnumber) {
				gamblerGetRoom(i, false);
			} else {
				showGroup(i, groups.get(i), false);
			}
		}
		showGroup(0, groups.get(0), false);
		if (isSetDown && seatnumber > 0 && seatnumber < groups.size()) {
			// Passes refresh=true, so the local bet is replaced by the server's total rather than
			// added to it.
			AddMoneySuccess(groups.get(seatnumber).getBet(), true);
		}
	}

	/**
	 * 开牌：亮出各家的牌和牛型，显示输赢
	 */
	public void openCards(CardWrap wrap) {
		// The flags are set and the timer cancelled before drawing, so a tick that was already
		// queued does nothing afterwards.
		isOpened = true;
		isOpening = false;
		mHandler.removeMessages(TIMER_TASK);
		cardWrap = wrap;
		setSeatIds();
		List<CardGroupDo> groups = wrap.getCardGroups();
		for (int i = 0; i < groups.size() && i <= 4; i++) {
			showGroup(i, groups.get(i), true);
		}
		text_time.setText("已开牌");
		btn_add_money.setVisibility(View.GONE);

		// The dealer's result comes from group 0 and a seated player's from their own seat; anyone
		// else gets the not-participated message.
		CardGroupDo mine = isDealer ? groups.get(0) : getMyGroup();
		text_result.setVisibility(View.VISIBLE);
		if (mine == null) {
			text_result.setText("本局你没有参与");
			text_result.setTextColor(getResources().getColor(R.color.c_99));
		} else {
			long earn = mine.getEarn();
			text_result.setText((isDealer ? "坐庄" : "下注") + "本局盈亏："
					+ (earn >= 0 ? "+" + earn : String.valueOf(earn)) + "银");
			text_result.setTextColor(getResources().getColor(
					earn >= 0 ? R.color.dn_winner_color : R.color.dn_loser_color));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_recharge:
			TCAgent.onEvent(mBaseContext, "进入充值界面", "斗牛房间", null);
			// Uses the same request code as the recharge button in the low-balance dialog.
			startActivityForResult(new Intent(mBaseContext, RechargeActivity.class), 104);
			break;
		case R.id.btn_add_money:
			raiseBet();
			break;
		case R.id.dn_room_seat_1:
			takeSeat(1);
			break;
		case R.id.dn_room_seat_2:
			takeSeat(2);
			break;
		case R.id.dn_room_seat_3:
			takeSeat(3);
			break;
		case R.id.dn_room_seat_4:
			takeSeat(4);
			break;
		default:
			break;
		}
	}

	/** 点空位入座，押一个底注 */
	private void takeSeat(int seat) {
		List<CardGroupDo> groups = cardWrap.getCardGroups();
		if (seat >= groups.size()) {
			return;
		}
		CardGroupDo group = groups.get(seat);
		if (isDealer) {
			Toast.makeText(this, "庄家不能下注哦~", Toast.LENGTH_SHORT).show();
			return;
		}
		if (isSetDown) {
			// Tapping the seat the user already holds is ignored without a message.
			if (seat != seatnumber) {
				Toast.makeText(this, "你已经入座了", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (!isEmpty(group)) {
			Toast.makeText(this, "这个座位已经有人了", Toast.LENGTH_SHORT).show();
			return;
		}
		// This is checked after the seat checks, so an occupied seat reports that instead of the
		// round being over.
		if (isOpened || System.currentTimeMillis() >= endTime) {
			Toast.makeText(this, "本局已结束", Toast.LENGTH_SHORT).show();
			return;
		}
		// Taking a seat needs at least one base bet of silver, the base bet being the dealer
		// group's bet.
		if (UserDao.getInstance(this).getUser().getSilver() < getBaseBet()) {
			showRechargeDialog();
			return;
		}
		showProgressDialog(mBaseContext);
		// The handler is given the seat number and this activity before the request starts; the
		// runnable gets the round and group ids.
		getCardSeatHandler.setData(seat, this);
		ThreadUtil.execute(new GetCardSeatRunnable(group.getRoundId(), group.getId(), getCardSeatHandler));
	}

	/** 加注一个底注 */
	private void raiseBet() {
		CardGroupDo my = getMyGroup();
		if (my == null) {
			return;
		}
		if (isOpened || System.currentTimeMillis() >= endTime) {
			Toast.makeText(this, "本局已结束", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!canRaise()) {
			Toast.makeText(this, "押注已达上限", Toast.LENGTH_SHORT).show();
			return;
		}
		// Each raise is exactly one base bet.
		long bet = getBaseBet();
		if (UserDao.getInstance(this).getUser().getSilver() < bet) {
			showRechargeDialog();
			return;
		}
		showProgressDialog(mBaseContext);
		// The handler created in onCreate is reused for every raise and is given the label, the
		// raise amount and this activity.
		dnRaiseBetHandler.setData(text_add_money, bet, this);
		ThreadUtil.execute(new DnRaiseBetRunnable(my.getRoundId(), my.getId(), bet, dnRaiseBetHandler));
	}

	private void showRechargeDialog() {
		// The cached price setting is parsed on every call; unPayDo is overwritten only when a
		// parse yields a value, so a later failed parse keeps the last one.
		SellWrap sellWrap = JsonUtil.Json2T(
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
		if (sellWrap != null && sellWrap.getUnPay() != null) {
			unPayDo = sellWrap.getUnPay();
		}
		new NormalDialog(mBaseContext).builder().setMsgCenter()
				.setMsg(unPayDo == null ? "银币余额不足请充值" : "余额不足，" + unPayDo.getContent(), unPayDo != null)
				.setPositiveButton("我要充值", new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						TCAgent.onEvent(mBaseContext, "进入充值界面", "斗牛房间(余额不足)", null);
						startActivityForResult(new Intent(mBaseContext, RechargeActivity.class), 104);
					}
				}).setNegativeButton(unPayDo == null ? "下次再说" : "取消", new OnClickListener() {

					@Override
					public void onClick(View arg0) {

					}
				}).show();
	}

	/** 倒计时，每 REFRESH_SECONDS 秒刷新一次房间，时间到请求开牌 */
	Handler mHandler = new Handler() {
		// Built with the no-argument constructor during field setup, so it runs on the UI thread
		// that creates the activity.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message with another code, or any tick after opening, is dropped without
			// rescheduling.
			if (msg.what != TIMER_TASK || isOpened) {
				return;
			}
			long left = endTime - System.currentTimeMillis();
			if (left > 0) {
				text_time.setText("剩余：" + DateUtil.getHMSByMills(left));
				tick++;
				// With REFRESH_SECONDS at 5, ticks 5, 10, 15 and so on trigger a room refresh.
				if (tick % REFRESH_SECONDS == 0) {
					HandlerManager.getEnterCardRoomHandler().setData1(BullfightActivity.this, true);
					RunnableManager.getEnterCardRoomRunnable().setData(getRoundId(),
							HandlerManager.getEnterCardRoomHandler());
					ThreadUtil.execute(RunnableManager.getEnterCardRoomRunnable());
				}
				// The next tick is scheduled only while time remains, so the countdown chain ends
				// once the deadline passes.
				sendEmptyMessageDelayed(TIMER_TASK, 1000);
			} else if (!isOpening) {
				// The open request goes out once; isOpening stays true until openCards or onResume
				// clears it.
				isOpening = true;
				text_time.setText("正在厮杀中！");
				btn_add_money.setVisibility(View.GONE);
				HandlerManager.getEnterCardRoomHandler().setData2(BullfightActivity.this, true, true);
				RunnableManager.getEnterCardRoomRunnable().setData(getRoundId(),
						HandlerManager.getEnterCardRoomHandler());
				ThreadUtil.execute(RunnableManager.getEnterCardRoomRunnable());
			}
		}
	};

	/**
	 * 画一组牌（0 庄家，1..4 座位）
	 * 
	 * @param open
	 *            已开牌：亮出全部的牌、牛型和输赢
	 */
	private void showGroup(int index, CardGroupDo group, boolean open) {
		View seatView = seatViews[index];
		ImageView face = (ImageView) seatView.findViewById(R.id.seat_face);
		TextView nick = (TextView) seatView.findViewById(R.id.seat_nick);
		TextView bet = (TextView) seatView.findViewById(R.id.seat_bet);
		TextView niu = (TextView) seatView.findViewById(R.id.seat_niu);
		TextView earn = (TextView) seatView.findViewById(R.id.seat_earn);
		View cards = seatView.findViewById(R.id.seat_cards);
		ImageView[] card = new ImageView[] { (ImageView) seatView.findViewById(R.id.seat_card_1),
				(ImageView) seatView.findViewById(R.id.seat_card_2),
				(ImageView) seatView.findViewById(R.id.seat_card_3),
				(ImageView) seatView.findViewById(R.id.seat_card_4),
				(ImageView) seatView.findViewById(R.id.seat_card_5) };

		// Index 0 is never highlighted, even for the dealer.
		boolean mine = index > 0 && index == seatnumber;
		seatView.setBackgroundColor(mine ? getResources().getColor(R.color.title_bg_color) : 0);
		if (isEmpty(group)) {
			face.setImageResource(R.drawable.dn_seat_green);
			// The hint depends on canTakeSeat, which is why refreshSeats is needed after the user
			// sits down.
			nick.setText(canTakeSeat() ? "点击入座" : "空位");
			bet.setText("");
			cards.setVisibility(View.GONE);
			niu.setVisibility(View.GONE);
			earn.setVisibility(View.GONE);
			return;
		}
		// Falls back to a default circle photo picked by the group's sex.
		GlideImageUtil.setPhotoFast(this, GlideCircleTransform.getInstance(this), group.getFace(), face,
				Protocol.getUserHeadDefaultCirclePhoto(group.getSex()));
		String name = group.getUid() == F.user.getUid() ? "我" : group.getNick();
		nick.setText(index == 0 ? "庄家 " + name : name);
		bet.setText((index == 0 ? "底注：" : "押注：") + group.getBet() + "银");
		cards.setVisibility(View.VISIBLE);
		// Missing card data is treated as no cards, so all five slots show backs.
		List<Integer> data = group.getData() == null ? new ArrayList<Integer>() : group.getData();
		for (int i = 0; i < card.length; i++) {
			// 未开牌只亮第一张
			if (i < data.size() && (open || i == 0)) {
				// Card faces are loaded by card number from the cards_small images, so number 12
				// loads card_12.png.
				card[i].setImageBitmap(ImageUtil.readBitMap(this, "cards_small/card_" + data.get(i).intValue() + ".png"));
			} else {
				card[i].setImageResource(R.drawable.dn_back_card);
			}
		}
		CardBlueEnum blue = CardBlueEnum.getCardBlueEnumById(group.getBlue());
		// The niu type and earnings appear only when the round is open and the blue id maps to a
		// known CardBlueEnum; NIU_NIU is drawn in the winner colour and any other type in the
		// loser colour.
		if (open && blue != null) {
			niu.setVisibility(View.VISIBLE);
			niu.setText(blue.desc);
			niu.setTextColor(getResources().getColor(
					blue == CardBlueEnum.NIU_NIU ? R.color.dn_winner_color : R.color.dn_loser_color));
			earn.setVisibility(View.VISIBLE);
			earn.setText(group.getEarn() >= 0 ? "+" + group.getEarn() + "银" : group.getEarn() + "银");
			earn.setTextColor(getResources().getColor(
					group.getEarn() >= 0 ? R.color.dn_winner_color : R.color.dn_loser_color));
		} else {
			niu.setVisibility(View.GONE);
			earn.setVisibility(View.GONE);
		}
	}

	private void refreshSeats() {
		List<CardGroupDo> groups = cardWrap.getCardGroups();
		for (int i = 0; i < groups.size() && i <= 4; i++) {
			showGroup(i, groups.get(i), isOpened);
		}
		// Seat views beyond the list are hidden, so 3 groups hide seat views 3 and 4.
		for (int i = groups.size(); i <= 4; i++) {
			seatViews[i].setVisibility(View.GONE);
		}
	}

	private void setSeatIds() {
		List<CardGroupDo> groups = cardWrap.getCardGroups();
		// A missing seat gets id 0.
		seat1 = groups.size() > 1 ? groups.get(1).getId() : 0;
		seat2 = groups.size() > 2 ? groups.get(2).getId() : 0;
		seat3 = groups.size() > 3 ? groups.get(3).getId() : 0;
		seat4 = groups.size() > 4 ? groups.get(4).getId() : 0;
	}

	private boolean canTakeSeat() {
		return !isDealer && !isSetDown && !isOpened && System.currentTimeMillis() < endTime;
	}

	private boolean canRaise() {
		CardGroupDo my = getMyGroup();
		// With a 100 base bet, 100+100 and 200+100 pass, but 300+100=400 exceeds 300, so the bet
		// tops out at three base bets.
		return my != null && !isOpened && System.currentTimeMillis() < endTime
				&& my.getBet() + getBaseBet() <= getBaseBet() * MAX_BET_TIMES;
	}

	private CardGroupDo getMyGroup() {
		List<CardGroupDo> groups = cardWrap.getCardGroups();
		// Returns null unless the user holds a seat that exists in the current list, so a shorter
		// list after a refresh gives null rather than an index error.
		if (!isSetDown || seatnumber < 1 || seatnumber >= groups.size()) {
			return null;
		}
		return groups.get(seatnumber);
	}

	private long getBaseBet() {
		// The base bet is the dealer group's bet, which showGroup labels as the base stake.
		return cardWrap.getCardGroups().get(0).getBet();
	}

	private int getRoundId() {
		return cardWrap.getCardGroups().get(0).getRoundId();
	}

	private static boolean isEmpty(CardGroupDo group) {
		// A null or zero uid marks an empty seat.
		return group.getUid() == null || group.getUid() == 0;
	}

	/**
	 * 记下我在这一局的身份（1 庄家，2 已下注），斗牛大厅据此标记
	 */
	private void saveMyRound(int roundId, int state) {
		List<CardMyRound> rounds = JsonUtil.Json2List(
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.BullfightFieldState, ""),
				CardMyRound.class);
		// A null parse result starts a new list.
		if (rounds == null) {
			rounds = new ArrayList<CardMyRound>();
		}
		for (CardMyRound round : rounds) {
			// An existing entry for the round has its state overwritten and the list is saved at
			// once; otherwise a new entry is appended, so repeated calls for one round do not add
			// duplicate entries.
			if (round.getRoundId() == roundId) {
				round.setState(state);
				PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.BullfightFieldState,
						JsonUtil.Object2Json(rounds));
				return;
			}
		}
		CardMyRound round = new CardMyRound();
		round.setRoundId(roundId);
		round.setState(state);
		rounds.add(round);
		PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.BullfightFieldState,
				JsonUtil.Object2Json(rounds));
	}
}
