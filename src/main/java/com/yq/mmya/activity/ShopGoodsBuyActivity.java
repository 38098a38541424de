/*
 * Redeems one physical product for points through a four-field recipient form. On the buy click
 * each field is checked for non-blank in order, and the first empty one stops with its own toast.
 * The confirmation dialog echoes the values back. Its confirm button checks the cached user's
 * points against the product cost, then either starts BuyGoodsRunnable with a BuyGoodsHandler or
 * shows the insufficient-points dialog. exchangeSuccess deducts the cost and shows the result
 * dialog. The single UserDo loaded in initData is the object later modified and saved.
 */
package com.yq.mmya.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.R;
import com.yq.mmya.activity.widget.dialog.AlertDialog;
import com.yq.mmya.activity.widget.image.RoundedCornerImageView;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.ProductDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.handler.BuyGoodsHandler;
import com.yq.mmya.runnable.BuyGoodsRunnable;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;

public class ShopGoodsBuyActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private TextView back,  text_gift_intro, title_name, text_score,text_cost_point,text_gift_name;
	private EditText text_goods_username,text_goods_phone,text_goods_adress,text_goods_postalcode;
	private TextView btn_buy;
	private UserDao userDao;
	private ProductDo productDo=null;
	/**
	 * Loaded once in initData; the confirm-time balance check and updateUserPoint both use this
	 * cached instance.
	 */
	private UserDo user=null;
	private RoundedCornerImageView image_gift;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_goods_buy);
		initView();
		initData();
	}
    
	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		
		title_name = (TextView) findViewById(R.id.title_name);
		text_score = (TextView) findViewById(R.id.text_score);
			
		title_name.setText("礼物名称");
		
		image_gift = (RoundedCornerImageView) findViewById(R.id.image_gift);
		text_gift_name = (TextView) findViewById(R.id.text_gift_name);
		text_gift_intro = (TextView) findViewById(R.id.text_gift_intro);
		
		text_cost_point = (TextView) findViewById(R.id.text_cost_point);
		
		text_goods_username=(EditText) findViewById(R.id.text_goods_username);
		text_goods_phone=(EditText) findViewById(R.id.text_goods_phone);
		text_goods_adress=(EditText) findViewById(R.id.text_goods_adress);
		text_goods_postalcode=(EditText) findViewById(R.id.text_goods_postalcode);
		
		btn_buy=(TextView) findViewById(R.id.btn_buy);
		back.requestFocus();
		back.setFocusableInTouchMode(true);
		back.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
    }

	private void initData() {
		userDao = UserDao.getInstance(this);
		user=userDao.getUser();
		// Reads the product through getExtras(), so the launching Intent must carry the "product"
		// extra.
		productDo = (ProductDo) this.getIntent().getExtras().getSerializable("product");
		// 支付宝红包
		if(10<=productDo.getSku()&&productDo.getSku()<=13){
			text_goods_username.setHint("请输入支付宝帐号");
			text_goods_phone.setHint("请输入手机号码");
			text_goods_adress.setHint("请输入支付宝昵称");
			text_goods_postalcode.setHint("请输入所在地邮编");
		}
		
		ImageUtil.setImageFast(productDo.getImagePath(), image_gift, ImageUtil.PhotoType.BIG);
		text_score.setText("积分：" +user.getPoint());
		title_name.setText(productDo.getName());
		text_gift_name.setText(productDo.getName());
		// Turns literal backslash-n sequences in the introduction into real line breaks, so "a\nb"
		// typed as text shows as two lines.
		String temp=productDo.getIntroduction().replace("\\n", "\n");
		 text_gift_intro
		 .setText(temp);
		text_cost_point.setText(productDo.getPoint()+"");	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 立即兑换
		case R.id.btn_buy:
			
			// Only blankness is checked here; unlike the gift card screen, the phone number's
			// format is not validated.
			if(StringUtil.isBlank(text_goods_username.getText().toString())){
				Toast.makeText(mBaseContext, "收件人姓名不能为空！", Toast.LENGTH_SHORT).show();
				break;
			}
			if(StringUtil.isBlank(text_goods_phone.getText().toString())){
				Toast.makeText(mBaseContext, "收件人手机号码不能为空！", Toast.LENGTH_SHORT).show();
				break;
			}
			if(StringUtil.isBlank(text_goods_adress.getText().toString())){
				Toast.makeText(mBaseContext, "收件人地址不能为空！", Toast.LENGTH_SHORT).show();
				break;
			}
			if(StringUtil.isBlank(text_goods_postalcode.getText().toString())){
				Toast.makeText(mBaseContext, "邮政编码不能为空！", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// The values are captured now as final strings, so edits made while the dialog is open
			// do not affect the request.
			showEditDialog(text_goods_username.getText().toString(),text_goods_phone.getText().toString(),
					text_goods_adress.getText().toString(),text_goods_postalcode.getText().toString(),productDo.getSku());
				
			break;

		case R.id.back:
			this.finish();
			break;

		}
	}

	/**
	 * Kept in a field so the dialog's own button listeners can dismiss it. Each call to
	 * showEditDialog replaces it with a new dialog.
	 */
	private Dialog address_edit_Dialog = null;

	public void showEditDialog(final String name,final String phone, 
			final String address,final String postalcode, final long sku) {
		final View photo_view = LayoutInflater.from(mBaseContext).inflate(
				R.layout.view_goods_exchange_dialog, null);
		((TextView)photo_view.findViewById(R.id.name)).setText("姓名："+name);
		((TextView)photo_view.findViewById(R.id.phone)).setText("手机："+phone);
		((TextView)photo_view.findViewById(R.id.postalcode)).setText("邮编："+postalcode);
		((TextView)photo_view.findViewById(R.id.adress)).setText(address);
		photo_view.findViewById(R.id.btn_pos).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						address_edit_Dialog.dismiss();
						// The balance is checked only at confirm time, against the cached user.
						// Example: 800 points against a 1000-point product goes to exchangeFail.
						if (user.getPoint() >= productDo.getPoint()) 
						{
							showProgressDialog(mBaseContext);
							ThreadUtil.execute(new BuyGoodsRunnable(name, phone, address,postalcode, sku, new BuyGoodsHandler(ShopGoodsBuyActivity.this)));
						}else{
							// Posts to the UI thread, sleeps 300 ms there, then shows the failure
							// dialog.
							runOnUiThread(new Runnable() {									
								@Override
								public void run() {
									try {
										Thread.sleep(300);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									exchangeFail();	
								}
							});		
						}
				}});
		photo_view.findViewById(R.id.btn_neg).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						address_edit_Dialog.dismiss();
					}
				});
		Dialog dialog = new Dialog(mBaseContext, R.style.AlertDialogStyle);
		// Assigned before show(), so the button listeners never see a null field when clicked.
		address_edit_Dialog = dialog;
		dialog.setContentView(photo_view);
		dialog.show();
	}
	
    /**
     * The points are deducted before the success dialog appears; its button's listener adds no
     * action of its own.
     */
    public void exchangeSuccess(){
    	updateUserPoint();
    	new AlertDialog(mBaseContext).builder().setMsgCenter().setMsg("我们将在7个工作日内为你处理并通过系统消息告知，请耐心等待，谢谢！") 
	       .setTitle("恭喜，兑换成功").
	       setPositiveButton("知道了", new View.OnClickListener() {
	           @Override  
	           public  void  onClick(View  v)  {
	            }
	     }).show();
    }
    public void exchangeFail(){
    	new AlertDialog(mBaseContext).builder().setMsgCenter().setMsg("很抱歉，你的积分余额不足，无法兑换该礼品，和大家互动多多赚积分哦！") 
	       .setTitle("积分余额不足").
	       setPositiveButton("知道了", new View.OnClickListener() {
	           @Override  
	           public  void  onClick(View  v)  {
	            }
	     }).show();
    }
    
	/**
	 * 更新用户积分
	 */
	public void updateUserPoint()
	{
		// Deducts exactly one unit's cost, for example 5000 − 1200 = 3800, then saves the same
		// object through the DAO.
		user.setPoint(user.getPoint()-productDo.getPoint());
		userDao.updateUser(user);
		// The label is re-read from UserDao rather than from the local object.
		text_score.setText("积分：" + userDao.getUser().getPoint());
	}  

	@Override
	public void receiveMessage(Object msg) {
	}
}
