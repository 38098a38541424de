package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.R;
import com.yq.mmya.activity.widget.dialog.NormalDialog;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.enums.RedbagType;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.service.MallServer;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;

/**
 * Sends a red packet on the radio (from the radio post box, extra From = 1): a normal packet
 * splits the amount evenly, a lucky one at random; gold or silver; how many shares; a wish. The
 * server takes the amount from the balance and posts the packet as a red-packet radio
 * (MallServer.send_redbag with no group). From a discussion group (extra Gid) the packet is made
 * for that group and handed back (result "Rid", "Text") for the group chat to post.
 */
public class SendRadioRedbagActivity extends SwipeBackActivity implements View.OnClickListener {

	/** Most shares one packet may have. */
	static final int MAX_NUM = 100;
	static final String DEFAULT_TEXT = "恭喜发财，大吉大利";

	private TextView back, title_name, text_balance, btn_send_redbag;
	private RadioGroup group_redbag_type, group_redbag_coin;
	private EditText edit_redbag_amount, edit_redbag_num, edit_redbag_text;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_send_radio_redbag);
		initView();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("发红包");
		text_balance = (TextView) findViewById(R.id.text_balance);
		group_redbag_type = (RadioGroup) findViewById(R.id.group_redbag_type);
		group_redbag_coin = (RadioGroup) findViewById(R.id.group_redbag_coin);
		edit_redbag_amount = (EditText) findViewById(R.id.edit_redbag_amount);
		edit_redbag_num = (EditText) findViewById(R.id.edit_redbag_num);
		edit_redbag_text = (EditText) findViewById(R.id.edit_redbag_text);
		btn_send_redbag = (TextView) findViewById(R.id.btn_send_redbag);

		group_redbag_type.check(R.id.redbag_type_luck);
		group_redbag_coin.check(R.id.redbag_coin_silver);

		back.setOnClickListener(this);
		btn_send_redbag.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserDo user = UserDao.getInstance(this).getUser();
		text_balance.setText("余额：" + user.getGold() + "金币  " + user.getSilver() + "银币");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_send_redbag:
			send();
			break;
		}
	}

	/**
	 * Checks the form (an amount, 1 to MAX_NUM shares, at least 1 coin a share, enough of that
	 * coin) and sends it on a worker thread.
	 */
	private void send() {
		final long amount = parse(edit_redbag_amount.getText().toString());
		final int num = (int) parse(edit_redbag_num.getText().toString());
		if (amount <= 0) {
			Toast.makeText(this, "请输入红包金额", Toast.LENGTH_SHORT).show();
			return;
		}
		if (num <= 0 || num > MAX_NUM) {
			Toast.makeText(this, "红包个数为1到" + MAX_NUM + "个", Toast.LENGTH_SHORT).show();
			return;
		}
		if (amount < num) {
			Toast.makeText(this, "每个红包至少1个币", Toast.LENGTH_SHORT).show();
			return;
		}
		final boolean isGold = group_redbag_coin.getCheckedRadioButtonId() == R.id.redbag_coin_gold;
		UserDo user = UserDao.getInstance(this).getUser();
		if ((isGold ? user.getGold() : user.getSilver()) < amount) {
			showRecharge();
			return;
		}
		final int type = group_redbag_type.getCheckedRadioButtonId() == R.id.redbag_type_normal ? RedbagType.NORMAL.id
				: RedbagType.LUCK.id;
		String wish = edit_redbag_text.getText().toString().trim();
		final String text = StringUtil.isBlank(wish) ? DEFAULT_TEXT : wish;

		btn_send_redbag.setClickable(false);
		showProgressDialog(mBaseContext);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				final PPResultDo aprd = MallServer.getInstance().send_redbag(getIntent().getIntExtra("Gid", 0), 0, type,
						isGold ? amount : 0, isGold ? 0 : amount, text, num);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (aprd.isOk() && aprd.getResult() != null) {
							setResult(RESULT_OK, new Intent().putExtra("Rid", Integer.parseInt(aprd.getResult().toString()))
									.putExtra("Text", text));
						}
						sendFinish(aprd);
					}
				});
			}
		});
	}

	private void sendFinish(PPResultDo aprd) {
		dismissProgressDialog();
		btn_send_redbag.setClickable(true);
		if (aprd.isOk()) {
			Toast.makeText(this, "红包已发出", Toast.LENGTH_SHORT).show();
			BaseActivity.getMyWealth(this);
			finish();
		} else if (aprd.getErrorMsg() != null && aprd.getErrorMsg().contains("不足")) {
			showRecharge();
		} else {
			Toast.makeText(this, aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void showRecharge() {
		new NormalDialog(this).builder().setMsgCenter().setMsg("余额不足", false)
				.setPositiveButton("我要充值", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(SendRadioRedbagActivity.this, RechargeActivity.class), 104);
					}
				}).setNegativeButton("下次再说", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	private static long parse(String s) {
		if (TextUtils.isEmpty(s) || !s.trim().matches("\\d{1,12}")) {
			return 0;
		}
		return Long.parseLong(s.trim());
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
