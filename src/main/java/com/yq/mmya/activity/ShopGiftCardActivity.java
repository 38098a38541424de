/*
 * Lets the user spend points on gift cards of a chosen face value and quantity. The cost is always
 * face value × count × 50 points, so two cards of 10 cost 1000 points. The buy click checks the
 * balance, then that the phone number is not blank, then its format. It then shows a progress
 * dialog and runs BuyGiftCardRunnable on a worker thread, with a BuyGiftCardHandler bound to this
 * activity. updateUserPoint subtracts the same formula from the stored user. It reads the current
 * worth and buy_num fields, which the denomination dialog and the +/- buttons also change.
 */
package com.yq.mmya.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.R;
import com.yq.mmya.activity.widget.dialog.ChoseItemDialog;
import com.yq.mmya.activity.widget.dialog.IChoseItem;
import com.yq.mmya.activity.widget.image.RoundedCornerImageView;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.ProductDo;
import com.yq.mmya.dao.domain.enums.GiftPriceEnum;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.handler.BuyGiftCardHandler;
import com.yq.mmya.runnable.BuyGiftCardRunnable;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.NumericUtil;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;

import java.util.List;

public class ShopGiftCardActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private TextView back, btn_buy, text_gift_intro, text_gift_subtract,
			text_how_much, text_gift_num, text_gift_add, title_name, text_score,
			text_cost_point;
	private UserDao userDao;
	private ProductDo productDo = null;
	private RelativeLayout layout_rechargecard_worth;

	private RoundedCornerImageView image_gift;
	/**
	 * Starts at 1; the subtract button never lowers it below 1, and the add button has no upper
	 * limit.
	 */
	private int buy_num = 1;// 购买的礼品数量

	/**
	 * Defaults to 10, matching chooseId's default of G_10; the denomination dialog replaces it
	 * with the selected item's value.
	 */
	private int worth = 10;// 选择的礼品卡面额
	private EditText text_goods_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_shop_gift_card_exchange);
		// The caller must pass the product under the "product" key, because initData dereferences
		// it without a null check.
		productDo = (ProductDo) this.getIntent().getSerializableExtra("product");
		// initView must run first, since initData writes into the views it looks up.
		initView();
		initData();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("京东礼品卡兑换");

		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);

		text_score = (TextView) findViewById(R.id.text_score);

		image_gift = (RoundedCornerImageView) findViewById(R.id.image_gift);
		text_gift_intro = (TextView) findViewById(R.id.text_gift_intro);
		text_gift_subtract = (TextView) findViewById(R.id.text_gift_subtract);
		text_gift_num = (TextView) findViewById(R.id.text_gift_num);
		text_gift_add = (TextView) findViewById(R.id.text_gift_add);
		btn_buy = (TextView) findViewById(R.id.btn_buy);
		text_cost_point = (TextView) findViewById(R.id.text_cost_point);

		text_how_much = (TextView) findViewById(R.id.text_how_much);// 礼品卡面额
		text_goods_phone = (EditText) findViewById(R.id.text_goods_phone);// 手机号码

		layout_rechargecard_worth = (RelativeLayout) findViewById(R.id.layout_rechargecard_worth);// 选择礼品卡面额
		back.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		text_gift_add.setOnClickListener(this);
		text_gift_subtract.setOnClickListener(this);
		layout_rechargecard_worth.setOnClickListener(this);
	}

	public void initData() {
		userDao = UserDao.getInstance(this);
		ImageUtil.setImageFast(productDo.getImagePath(), image_gift, ImageUtil.PhotoType.SMALL);
		text_gift_intro
				.setText("京东e卡仅可购买京东网上商城的自营商品，请谨慎兑换，有部分特殊商品无法使用京东e卡，详情请查看京东官网购买页面");
		// Only the face value label is set here; text_cost_point is first filled when the count or
		// denomination changes.
		text_how_much.setText(worth + "元");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so returning to this screen shows the points currently stored
		// by UserDao.
		text_score.setText("积分：" + userDao.getUser().getPoint());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 购买按钮
		case R.id.btn_buy:
			// Example: 3 cards of 10 need 3 × 10 × 50 = 1500 points. Because this check comes
			// first, a short balance is reported before any phone-number problem.
			if (userDao.getUser().getPoint() < buy_num * worth * 50) {
				Toast.makeText(mBaseContext, "您的积分已不足！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtil.isBlank(text_goods_phone.getText().toString())) {
				Toast.makeText(mBaseContext, "请输入手机号！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!StringUtil.isMobileNO(text_goods_phone.getText().toString())) {
				Toast.makeText(mBaseContext, "请输入正确手机号！", Toast.LENGTH_SHORT).show();
				break;
			}

			showProgressDialog(mBaseContext);
			// worth and buy_num are passed by value here, so changes made after this point do not
			// alter the request.
			ThreadUtil.execute(new BuyGiftCardRunnable(worth, buy_num, text_goods_phone.getText().toString(),
								new BuyGiftCardHandler(this)));
			break;

		case R.id.back:
			this.finish();
			break;

		case R.id.layout_rechargecard_worth:
			// The dialog opens with the current selection pre-marked, because chooseId is
			// converted to an array.
			new ChoseItemDialog(mBaseContext, false, "礼品卡面额",
					GiftPriceEnum.G_10, NumericUtil
							.intToArray(chooseId),
					new IChoseItem() {

						@Override
						public void chose(List<Integer> items) {
							// Only a single selection is applied; any other list size leaves
							// worth, chooseId and the labels unchanged.
							if(items.size()==1){
							worth = items.get(0);
							// chooseId is stored so the next time the dialog opens it shows this
							// choice.
							chooseId = GiftPriceEnum.getType(items.get(0)).id;
							text_how_much.setText(GiftPriceEnum.getType(
									items.get(0)).desc);
							
							 // The cost is recomputed with the new face value and the current
							 // count.
							 text_cost_point.setText(worth*buy_num*50+"");
							}

						}
					}).showTips();
			break;
		case R.id.text_gift_subtract:

			if (buy_num > 1) {
				// The pre-decrement makes the label show the new count; the cost on the next line
				// uses that same count.
				text_gift_num.setText("" + --buy_num);
				text_cost_point.setText(buy_num*worth*50+"积分");
			}
			break;
		case R.id.text_gift_add:
			text_gift_num.setText("" + ++buy_num);
			text_cost_point.setText(buy_num*worth*50+"积分");
			break;

		}
	}
	
	
	/**
	 * 更新用户积分
	 */
	public void updateUserPoint()
	{
		UserDo user = userDao.getUser();
		// The amount deducted is recomputed from the current fields, for example 1500 for 3 cards
		// of 10.
		user.setPoint(user.getPoint()-worth*buy_num*50);
		userDao.updateUser(user);
		text_score.setText("积分：" + userDao.getUser().getPoint());
	}

	/**
	 * Although it is declared after the methods, this field is initialized when the object is
	 * built, before onCreate runs.
	 */
	int chooseId = GiftPriceEnum.G_10.id;

	@Override
	public void receiveMessage(Object msg) {
	}
}
