/*
 * Lets the user spend points on coins, in units of one product, with the count set by +/- buttons.
 * Each unit costs productDo.getPoint() points. The buy click compares balance against count × that
 * cost. If enough, it shows a progress dialog and runs BuyCoinRunnable on a worker thread, with a
 * flag that is true only when the product type equals the COIN type. updateUserPoint deducts count
 * × cost from the stored user and refreshes the score label.
 */
package com.yq.mmya.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.R;
import com.yq.mmya.activity.widget.image.RoundedCornerImageView;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.ProductDo;
import com.yq.mmya.dao.domain.enums.ProductType;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.handler.BuyCoinHandler;
import com.yq.mmya.runnable.BuyCoinRunnable;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.ThreadUtil;

public class ShopGoldExchangeActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private TextView back, btn_buy,  text_gift_intro, text_gift_subtract,  text_gift_num, text_gift_add, title_name, text_score,text_cost_point;
	
	private UserDao userDao;
	private ProductDo productDo=null;
	private RoundedCornerImageView image_gift;
	private int buy_num=1;//购买的礼品数量
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_shop_gold_exchange);
		// The product must arrive under the "product" extra; initData and every cost calculation
		// dereference it.
		productDo = (ProductDo) this.getIntent().getSerializableExtra("product");
		initView();
		initData();
	}
    
	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("金币兑换");

		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);

		text_score = (TextView) findViewById(R.id.text_score);
		image_gift = (RoundedCornerImageView) findViewById(R.id.image_gift);
		text_gift_intro = (TextView) findViewById(R.id.text_gift_intro);
		text_gift_subtract = (TextView) findViewById(R.id.text_gift_subtract);	
		text_gift_num = (TextView) findViewById(R.id.text_gift_num);
		text_gift_add = (TextView) findViewById(R.id.text_gift_add);
		btn_buy = (TextView) findViewById(R.id.btn_buy);
		text_cost_point=(TextView)findViewById(R.id.text_cost_point);	
		back.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		text_gift_add.setOnClickListener(this);
		text_gift_subtract.setOnClickListener(this);
    }

	
	public void initData() {
		userDao = UserDao.getInstance(this);
		ImageUtil.setImageFast(productDo.getImagePath(), image_gift, ImageUtil.PhotoType.SMALL);
		text_gift_intro
		 .setText("每"+productDo.getPoint()+"积分可兑换"+
				 (productDo.getType()==ProductType.COIN.type?(int)productDo.getJdPrice()+"金币":"200000"+"银币")
				 );
		// The initial cost label is one unit's cost, matching the starting count of 1.
		text_cost_point.setText(productDo.getPoint()+"积分");	
	}

	@Override
	protected void onResume() {
		super.onResume();
		text_score.setText("积分：" + userDao.getUser().getPoint());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 购买按钮
		case R.id.btn_buy:
			// Example: a product costing 100 points with a count of 3 needs at least 300 points,
			// or the purchase is refused.
			if (userDao.getUser().getPoint() < buy_num*productDo.getPoint()) 
				Toast.makeText(mBaseContext, "您的积分已不足！", Toast.LENGTH_SHORT)
						.show();
			else 
			{
				showProgressDialog(mBaseContext);
				ThreadUtil.execute(new BuyCoinRunnable(buy_num, productDo.getType()==ProductType.COIN.type?true:false, new BuyCoinHandler(this)));
			}
			break;

		case R.id.back:
			this.finish();
			break;

		case R.id.text_gift_subtract:
			
			// Keeps the count at 1 or more; pressing subtract at 1 does nothing.
			if (buy_num > 1) 
			{
				text_gift_num.setText("" + --buy_num);
				text_cost_point.setText(buy_num*productDo.getPoint()+"积分");
			}
			break;
		case R.id.text_gift_add:		
			text_gift_num.setText("" + ++buy_num);
			text_cost_point.setText(buy_num*productDo.getPoint()+"积分");
			break;
		}
	}
	/**
	 * 更新用户积分
	 */
	public void updateUserPoint()
	{
		UserDo user = userDao.getUser();
		// This uses the current buy_num, the same product the buy check used.
		user.setPoint(user.getPoint()-buy_num*productDo.getPoint());
		userDao.updateUser(user);
		text_score.setText("积分：" + userDao.getUser().getPoint());
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
