package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.dialog.NormalDialog;
import com.yq.mmya.adapter.ShopPropAdapter;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.prop.MealDo;
import com.yq.mmya.dao.domain.prop.PropState;
import com.yq.mmya.dao.domain.prop.PropWrap;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.net.task.PropBuyTask;
import com.yq.mmya.net.task.PropInfoTask;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.NumericUtil;

import java.util.List;

/**
 * 购买一件道具给自己（道具商城、“谁看过我”缺道具、警匪斗局数上限）。
 * <p>Extra "Prop" = the prop id. PropInfoTask (/mall/prop/info) brings the prop with its meals and
 * what the user holds of it; the meals are offered smallest first (the reverse of the server's
 * list, as in the gift screens) starting on the prop's first meal. Buying checks the cached
 * balance, then PropBuyTask (/mall/prop/buy, tuid = me) buys the meal; on success that task
 * toasts "购买成功", reloads the user (whose vip bits the prop may set) and the wealth, which comes
 * back here in setMoney: the balance is shown again, the prop is reloaded to show what is now held,
 * and the caller gets RESULT_OK.
 */
public class ShopPropBuyActivity extends SwipeBackActivity implements OnClickListener {

	private TextView title_name, back, text_gold, text_silver, btn_recharge;
	private ImageView image_prop;
	private TextView text_prop_name, text_prop_remark, text_prop_hold, text_prop_price, btn_buy;
	private RadioGroup group_meal;

	private int propId;
	private PropWrap propWrap;
	/** Meals in the order offered: index i is meals.get(size - 1 - i). */
	private List<MealDo> meals;
	private int mealIndex = 0;
	/** A purchase was sent and its wealth refresh has not come back yet. */
	private boolean bought = false;
	private PropInfoTask propInfoTask = null;
	private PropBuyTask propBuyTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_shop_prop_buy);
		// 0 when the caller gave no "Prop" extra; PropInfoTask is asked for it all the same.
		propId = getIntent().getIntExtra("Prop", 0);
		initView();
		showProgressDialog(mBaseContext);
		getPropInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showMoney();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("购买道具");
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		text_gold = (TextView) findViewById(R.id.text_gold);
		text_silver = (TextView) findViewById(R.id.text_silver);
		btn_recharge = (TextView) findViewById(R.id.btn_recharge);
		image_prop = (ImageView) findViewById(R.id.image_prop);
		text_prop_name = (TextView) findViewById(R.id.text_prop_name);
		text_prop_remark = (TextView) findViewById(R.id.text_prop_remark);
		text_prop_hold = (TextView) findViewById(R.id.text_prop_hold);
		group_meal = (RadioGroup) findViewById(R.id.group_meal);
		text_prop_price = (TextView) findViewById(R.id.text_prop_price);
		btn_buy = (TextView) findViewById(R.id.btn_buy);
		back.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		// Stays off until initData has shown a prop that can be bought.
		btn_buy.setEnabled(false);
		group_meal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A button's id is its index in the offered order plus 1.
				if (checkedId >= 1 && meals != null && checkedId <= meals.size()) {
					mealIndex = checkedId - 1;
					showPrice();
				}
			}
		});
	}

	private void getPropInfo() {
		if (propInfoTask == null) {
			propInfoTask = new PropInfoTask(this);
		}
		propInfoTask.request(propId, F.user.getUid());
	}

	/** Called by PropInfoTask with the prop, its meals and what the user holds of it. */
	public void initData(PropWrap propWrap) {
		dismissProgressDialog();
		this.propWrap = propWrap;
		// A missing prop keeps the buy button off and the meals empty.
		if (propWrap == null || propWrap.getProp() == null) {
			text_prop_name.setText("道具不存在");
			return;
		}
		ImageUtil.setImageFast(propWrap.getProp().getImageurl(), image_prop, R.drawable.photo_default);
		text_prop_name.setText(propWrap.getProp().getName());
		text_prop_remark.setText(propWrap.getProp().getRemark());
		text_prop_hold.setText("我的：" + ShopPropAdapter.holdText(propWrap));
		meals = propWrap.getMeals();
		group_meal.removeAllViews();
		// No meals, or a forbidden prop, shows the forbid tip and keeps buying off.
		if (meals == null || meals.size() == 0 || propWrap.getProp().getState() == PropState.FORBID.state) {
			text_prop_price.setText(PropState.FORBID.tip);
			btn_buy.setEnabled(false);
			return;
		}
		MealDo start = ShopPropAdapter.startMeal(propWrap);
		int checked = 0;
		// i runs in the offered order, so button i+1 holds meal(i); the start meal's index is
		// checked, or 0 (the smallest) when no meal matches its id.
		for (int i = 0; i < meals.size(); i++) {
			MealDo meal = meal(i);
			RadioButton button = new RadioButton(this);
			button.setId(i + 1);
			button.setText(ShopPropAdapter.mealText(propWrap.getProp().getType(), meal));
			button.setTextColor(getResources().getColor(R.color.text_dark));
			group_meal.addView(button);
			if (start != null && start.getId() == meal.getId()) {
				checked = i;
			}
		}
		mealIndex = checked;
		// check fires onCheckedChanged, which sets mealIndex and the price as well.
		group_meal.check(checked + 1);
		showPrice();
		btn_buy.setEnabled(true);
	}

	/** The meal at index i of the offered order. */
	private MealDo meal(int i) {
		// E.g. a server list [a, b, c] is offered as c, b, a: index 0 is c.
		return meals.get(meals.size() - 1 - i);
	}

	private void showPrice() {
		MealDo meal = meal(mealIndex);
		// A meal is priced in gold when its gold is set and non-zero, otherwise in silver; buyProp
		// checks the balance by the same rule.
		text_prop_price.setText(NumericUtil.isNotNullOr0(meal.getGold()) ? meal.getGold() + "金币" : meal.getSilver() + "银币");
	}

	private void showMoney() {
		UserDo user = UserDao.getInstance(this).getUser();
		text_gold.setText(user.getGold() + "");
		text_silver.setText(user.getSilver() + "");
	}

	/** Called by MyWealthTask after the balance was read again (after a purchase). */
	public void setMoney() {
		showMoney();
		// Only a refresh that follows this screen's purchase reports RESULT_OK and reloads what is
		// held; other refreshes just show the balance.
		if (bought) {
			bought = false;
			setResult(RESULT_OK);
			getPropInfo();
		}
	}

	private void buyProp() {
		MealDo meal = meal(mealIndex);
		UserDo user = UserDao.getInstance(this).getUser();
		// E.g. a meal of 0 gold and 500 silver compares the cached silver with 500.
		boolean enough = NumericUtil.isNotNullOr0(meal.getGold()) ? user.getGold() >= meal.getGold()
				: user.getSilver() >= meal.getSilver();
		if (!enough) {
			TCAgent.onEvent(mBaseContext, "余额不足", "购买道具", null);
			showUnEnoughMoneyDialog();
			return;
		}
		showProgressDialog(mBaseContext);
		if (propBuyTask == null) {
			propBuyTask = new PropBuyTask(this);
		}
		// Set before the request so the wealth refresh that follows the purchase is recognised in
		// setMoney.
		bought = true;
		// For oneself: tuid is the buyer and nothing is hidden.
		propBuyTask.request(meal.getId(), 0, F.user.getUid(), false, mealIndex);
	}

	private void showUnEnoughMoneyDialog() {
		new NormalDialog(mBaseContext).builder().setMsgCenter().setMsg("余额不足了，充点小钱玩玩吧！", false)
				.setPositiveButton("我要充值", new OnClickListener() {
					@Override
					public void onClick(View v) {
						TCAgent.onEvent(mBaseContext, "进入充值界面", "购买道具(余额不足)", null);
						startActivity(new Intent(mBaseContext, RechargeActivity.class));
					}
				}).setNegativeButton("下次再说", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_recharge:
			TCAgent.onEvent(mBaseContext, "进入充值界面", "购买道具", null);
			startActivity(new Intent(mBaseContext, RechargeActivity.class));
			break;
		case R.id.btn_buy:
			// Guards a tap before initData has filled the meals.
			if (propWrap != null && meals != null && meals.size() > 0) {
				buyProp();
			}
			break;
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
