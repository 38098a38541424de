package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.dialog.NormalDialog;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.prop.VipDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.net.task.UserInfoTask;
import com.yq.mmya.service.MallServer;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.util.VipUtil;

/**
 * 会员中心：购买贵宾席（banner EDIT、JumpEnum.FOCUS）。
 * <p>The seats on sale are SEATS (ids agreed with the server). Buying checks the cached gold, then
 * MallServer.buy_vip (/mall/focus/buy) runs on a worker thread; its result is the seat bought
 * (VipDo, with its end time). On success the user is reloaded (a seat shows as the red nick, vip
 * bit V_NICK_RED) and the wealth is read again, which comes back in buySuccess.
 */
public class VIPActivity extends SwipeBackActivity implements OnClickListener {

	/** A seat on sale: its id for /mall/focus/buy, how long it lasts and its price in gold. */
	private static class Seat {
		final int id;
		final int days;
		final long gold;

		Seat(int id, int days, long gold) {
			this.id = id;
			this.days = days;
			this.gold = gold;
		}
	}

	/**
	 * Order matters: a seat's button id is its index plus 1. The id goes to /mall/focus/buy, the
	 * days label the button, and the gold is checked against the cached balance.
	 */
	private static final Seat[] SEATS = { new Seat(1, 7, 100), new Seat(2, 30, 300), new Seat(3, 90, 800) };

	private TextView title_name, back, text_gold, btn_recharge, text_vip_state, text_seat_price, btn_buy;
	private RadioGroup group_seat;
	private int seatIndex = 0;
	/** The seat just bought, shown once the wealth has been read again. */
	private VipDo vipDo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_vip);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showMoney();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("会员中心");
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		text_gold = (TextView) findViewById(R.id.text_gold);
		btn_recharge = (TextView) findViewById(R.id.btn_recharge);
		text_vip_state = (TextView) findViewById(R.id.text_vip_state);
		group_seat = (RadioGroup) findViewById(R.id.group_seat);
		text_seat_price = (TextView) findViewById(R.id.text_seat_price);
		btn_buy = (TextView) findViewById(R.id.btn_buy);
		back.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
		btn_buy.setOnClickListener(this);

		// Read once from the cached user when the screen is built. A purchase changes this text
		// only in buySuccess.
		text_vip_state.setText(VipUtil.isNickRedUser(UserDao.getInstance(this).getUser().getVip()) ? "你已是贵宾，续费可延长贵宾席"
				: "开通贵宾席，昵称变红，尊贵身份一眼可见");
		for (int i = 0; i < SEATS.length; i++) {
			RadioButton button = new RadioButton(this);
			// A button's id is its index in SEATS plus 1.
			button.setId(i + 1);
			button.setText("贵宾席" + SEATS[i].days + "天");
			button.setTextColor(getResources().getColor(R.color.text_dark));
			group_seat.addView(button);
		}
		group_seat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ids outside 1..SEATS.length, such as the -1 a cleared group reports, leave
				// seatIndex and the price as they were.
				if (checkedId >= 1 && checkedId <= SEATS.length) {
					seatIndex = checkedId - 1;
					text_seat_price.setText(SEATS[seatIndex].gold + "金币");
				}
			}
		});
		// This must come after the listener is set, so checking the first seat also sets seatIndex
		// to 0 and fills in its price.
		group_seat.check(1);
	}

	private void showMoney() {
		text_gold.setText(UserDao.getInstance(this).getUser().getGold() + "");
	}

	private void buyVip() {
		// Kept final so the worker thread sends the seat chosen at click time, even if the
		// selection changes meanwhile.
		final Seat seat = SEATS[seatIndex];
		UserDo user = UserDao.getInstance(this).getUser();
		// Only the cached gold is checked here. For example, with 250 gold the 30-day seat (300)
		// opens the recharge dialog and sends no request.
		if (user.getGold() < seat.gold) {
			TCAgent.onEvent(mBaseContext, "余额不足", "会员中心", null);
			new NormalDialog(mBaseContext).builder().setMsgCenter().setMsg("金币余额不足请充值", false)
					.setPositiveButton("我要充值", new OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(mBaseContext, RechargeActivity.class));
						}
					}).setNegativeButton("下次再说", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			return;
		}
		// The progress dialog stays up until the failure branch below or buySuccess dismisses it.
		showProgressDialog(mBaseContext);
		// The handler is bound to the main looper, so handleMessage may touch the views.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				PPResultDo aprd = (PPResultDo) msg.obj;
				if (aprd.isOk()) {
					// With no result, vipDo stays null and buySuccess leaves the state text
					// unchanged.
					vipDo = aprd.getResult() == null ? null : JsonUtil.Json2T(aprd.getResult().toString(), VipDo.class);
					new UserInfoTask(VIPActivity.this).request(F.user.getUid());
					// On success the dialog is not dismissed here; reading the wealth again leads
					// to buySuccess, which does it.
					getMyWealth(VIPActivity.this);
				} else {
					dismissProgressDialog();
					// Falls back to a fixed message when the server gives no error text.
					Toast.makeText(mBaseContext, aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "购买失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// The network call runs off the main thread; its result goes back through the
				// handler.
				PPResultDo aprd = MallServer.getInstance().buy_vip(F.user.getUid(), F.user.getSkey(), seat.id);
				handler.sendMessage(handler.obtainMessage(0, aprd));
			}
		});
	}

	/** Called by MyWealthTask once the balance was read again after a purchase. */
	public void buySuccess() {
		dismissProgressDialog();
		// Shows the cached gold, so it reflects the purchase only once the wealth has been read
		// again.
		showMoney();
		if (vipDo != null) {
			text_vip_state.setText("贵宾席有效期至" + DateUtil.getyyyyMMdd(vipDo.getEtime()));
		}
		Toast.makeText(mBaseContext, "购买成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_recharge:
			TCAgent.onEvent(mBaseContext, "进入充值界面", "会员中心", null);
			startActivity(new Intent(mBaseContext, RechargeActivity.class));
			break;
		case R.id.btn_buy:
			buyVip();
			break;
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
