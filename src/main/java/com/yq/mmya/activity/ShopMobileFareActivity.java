/*
 * Lets the user spend points on a phone top-up. Each edit of the number field classifies the
 * carrier, the worth dialog sets how many points the top-up costs, and the area dialog sets the
 * number's home region. On the buy button, checks run in order, and only when all pass is a
 * BuyMobileFareRunnable started on a background thread, with a BuyMobileFareHandler bound to this
 * activity. updateUserPoint deducts the cost from the locally stored user and refreshes the score
 * label. The isp, area and point fields are the state shared between these steps and read at buy
 * time.
 */
package com.yq.mmya.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.R;
import com.yq.mmya.activity.widget.dialog.ChoseItemDialog;
import com.yq.mmya.activity.widget.dialog.IChoseItem;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.ProductDo;
import com.yq.mmya.dao.domain.enums.AreaEnum;
import com.yq.mmya.dao.domain.enums.WorthEnum;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.handler.BuyMobileFareHandler;
import com.yq.mmya.runnable.BuyMobileFareRunnable;
import com.yq.mmya.util.NumericUtil;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;

import java.util.List;

/**
 * 手机充值卡兑换
 */
public class ShopMobileFareActivity extends SwipeBackActivity implements View.OnClickListener
{
	private TextView title_name;
	private TextView back;
	private TextView text_score, btn_buy;
	private TextView text_mobile_type;
	private EditText text_mobile_phone;
	private RelativeLayout layout_rechargecard_worth;

	private TextView text_worth, text_cost_point;
	private RelativeLayout layout_mobile_location;
	private TextView text_location;
	
	/**
	 * Read from the "product" intent extra; nothing else in this class reads it.
	 */
	private ProductDo productDo;
	/**
	 * Only ever set to a WorthEnum id times 50, so dividing by 50 gives back the face value; the
	 * default 500 gives 10.
	 */
	private long point = 10 * 50;		//消耗积分	默认10
	/**
	 * Overwritten after every edit of the phone field, so it always matches the current text.
	 */
	private int isp = -1;				//默认未选中运营商	0：联通 1：移动 2：电信
	/**
	 * Holds the id picked in the area dialog; it stays 0 until exactly one item is chosen, and 0
	 * blocks buying.
	 */
	private int area = 0;				//归属地	0：未选择
	
	private UserDao userDao;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pp_shop_mobile_fare_exchange);
		// Can be null if the extra is absent; the view setup below does not depend on it.
		productDo = (ProductDo) this.getIntent().getSerializableExtra("product");
		initView();
		initData();
	}

	private void initView()
	{
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("手机充值卡兑换");
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		text_score = (TextView) findViewById(R.id.text_score);
		btn_buy = (TextView) findViewById(R.id.btn_buy);

		text_mobile_type = (TextView) findViewById(R.id.text_mobile_type);
		text_mobile_phone = (EditText) findViewById(R.id.text_mobile_phone);
		layout_rechargecard_worth = (RelativeLayout) findViewById(R.id.layout_rechargecard_worth);
		text_worth = (TextView) findViewById(R.id.text_worth);
		text_cost_point = (TextView) findViewById(R.id.text_cost_point);
		layout_mobile_location = (RelativeLayout) findViewById(R.id.layout_mobile_location);
		text_location = (TextView) findViewById(R.id.text_location);
		
		

		back.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		layout_rechargecard_worth.setOnClickListener(this);
		layout_mobile_location.setOnClickListener(this);
		
		text_mobile_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Recomputed after each edit, so deleting digits updates the label too; any value
				// other than 0, 1 or 2 shows as unrecognised.
				isp = StringUtil.getPhoneType(s.toString());
				switch(isp)
				{
				case 0: text_mobile_type.setText("中国联通"); break;
				case 1: text_mobile_type.setText("中国移动"); break;
				case 2: text_mobile_type.setText("中国电信"); break;
				default: text_mobile_type.setText("无法识别");
				}
			}
		});
	}

	public void initData()
	{
		userDao = UserDao.getInstance(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Refreshed on every resume, so points changed on other screens show when the user
		// returns.
		text_score.setText("积分：" + userDao.getUser().getPoint());
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_buy:
			// Checks run in this order: blank, format, carrier, area, the Unicom 10 yuan case,
			// then balance. The first failure shows a toast and breaks out without sending
			// anything.
			if(StringUtil.isBlank(text_mobile_phone.getText().toString())) {
				Toast.makeText(mBaseContext, "请输入手机号码！", Toast.LENGTH_SHORT).show();
				break;
			}
			if(!StringUtil.isMobileNO(text_mobile_phone.getText().toString())) {
				Toast.makeText(mBaseContext, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
				break;
			}
			if(-1 == isp) {
				Toast.makeText(mBaseContext, "该运营商不在服务范围内！", Toast.LENGTH_SHORT).show();
				break;
			}
			if(0 == area) {
				Toast.makeText(mBaseContext, "请选择号码归属地！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Rejects Unicom at a 500-point cost (500 / 50 = 10), whether that cost is the default
			// or was picked in the dialog.
			if(0 == isp && 500l == point) {
				Toast.makeText(mBaseContext, "暂不支持联通10元话费充值！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Compares against the locally cached balance read from the dao.
			if(userDao.getUser().getPoint() < point) {
				Toast.makeText(mBaseContext, "您的积分已不足！", Toast.LENGTH_SHORT).show();
				break;
			}
			this.showProgressDialog(mBaseContext);
			// The runnable gets the face value point / 50, not the point cost, together with the
			// carrier code, the area id and the number as typed.
			ThreadUtil.execute(new BuyMobileFareRunnable(isp, area, point / 50, text_mobile_phone.getText().toString(), new BuyMobileFareHandler(this)));
			break;
		case R.id.back:
			this.finish();
			break;
		case R.id.layout_rechargecard_worth:
			showWorthDialog();
			break;
		// 归属地选择
		case R.id.layout_mobile_location:
			// The picker starts from AreaEnum.BEIJING. Its callback accepts only a one-item
			// selection, so any other result keeps the previous area and label.
			new ChoseItemDialog(mBaseContext, false, "归属地选择", AreaEnum.BEIJING, NumericUtil.intToArray(AreaEnum.BEIJING.id), new IChoseItem() {
				@Override
				public void chose(List<Integer> items) {
					if(items.size() == 1) {
						text_location.setText("归属地：" + AreaEnum.getTypeById(items.get(0)).name);
						area = items.get(0);
					}
				}
			}).showTips();
			break;

		}
	}
	
	/**
	 * Subtracts the current point field from the stored balance and saves it. The deduction
	 * therefore uses whatever worth is selected when this runs, and the label is reread from the
	 * dao afterwards.
	 */
	public void updateUserPoint() {
		UserDo userDo = userDao.getUser();
		userDo.setPoint(userDo.getPoint() - point);
		userDao.updateUser(userDo);
		text_score.setText("积分：" + userDao.getUser().getPoint());
	}

	//充值金额对话框提示
	private Dialog dialog = null;
	private View view = null;
	
	/**
	 * Shared by all eight amount buttons; it maps the tapped id to a WorthEnum id times 50 points.
	 * An unlisted id leaves point unchanged but still updates the labels and closes the dialog.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.text_10:
				point = WorthEnum.YUAN10.id * 50;
				break;
			case R.id.text_20:
				point = WorthEnum.YUAN20.id * 50;
				break;
			case R.id.text_30:
				point = WorthEnum.YUAN30.id * 50;
				break;
			case R.id.text_50:
				point = WorthEnum.YUAN50.id * 50;
				break;
			case R.id.text_100:
				point = WorthEnum.YUAN100.id * 50;
				break;
			case R.id.text_200:
				point = WorthEnum.YUAN200.id * 50;
				break;
			case R.id.text_300:
				point = WorthEnum.YUAN300.id * 50;
				break;
			case R.id.text_500:
				point = WorthEnum.YUAN500.id * 50;
				break;
			}
			// Both labels derive from point: with 500 they read "10元" and "消耗积分：500".
			text_worth.setText(point / 50 + "元");
			text_cost_point.setText("消耗积分：" + point);
			dialog.dismiss();
		}
	};

	public void showWorthDialog()
	{
		// Inflates a fresh view on every call, so the listeners are attached again each time the
		// dialog opens.
		view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_mobile_fare_dialog, null);
		view.findViewById(R.id.text_10).setOnClickListener(onClickListener);
		view.findViewById(R.id.text_20).setOnClickListener(onClickListener);
		view.findViewById(R.id.text_30).setOnClickListener(onClickListener);
		view.findViewById(R.id.text_50).setOnClickListener(onClickListener);
		view.findViewById(R.id.text_100).setOnClickListener(onClickListener);
		view.findViewById(R.id.text_200).setOnClickListener(onClickListener);
		view.findViewById(R.id.text_300).setOnClickListener(onClickListener);
		view.findViewById(R.id.text_500).setOnClickListener(onClickListener);

		dialog = new Dialog(mBaseContext, R.style.MyDialog);
		dialog.setContentView(view);
		dialog.show();
	}

}
