/*
 * Card payment screen: the price of the item chosen by the "sellId" extra is rounded up to a fixed
 * card denomination, then the user picks a card type, enters serial and password, and submits.
 * initData must follow initView, since it wires listeners onto the views initView looks up. The
 * chosen card type (frp), sellId and amt go to PayService on a worker thread. The result comes
 * back on the UI thread: success shows a notice and closes the screen, failure shows the server's
 * error text.
 */
package com.yq.mmya.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.R;
import com.yq.mmya.activity.widget.dialog.ChoseItemDialog;
import com.yq.mmya.activity.widget.dialog.IChoseItem;
import com.yq.mmya.dao.domain.enums.PayFrpEnum;
import com.yq.mmya.dao.domain.enums.SellEnum;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.PayService;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class RechargeableActivity extends SwipeBackActivity implements View.OnClickListener{

	/**
	 * Card type code sent with the payment; starts as "SZX" and is replaced by the frpid of
	 * whatever the card type dialog returns.
	 */
	private String frp;
	/**
	 * Denomination sent as a string, from getAmt; "0" means no denomination fits the price.
	 */
	private String amt;
	private int sellId;
	public static final String SELLID = "sellId";
	View back;
	EditText card_number,password;
	LinearLayout content;
	TextView card_type,none;
	Button submit;
	TextView title;
	TextView toast;
	List<Integer> selected;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_recharge_card);
		initView();
		initData();
	}
	
	private void initView(){
		selected = new ArrayList<Integer>();
		toast = (TextView)findViewById(R.id.toast);
		card_type = (TextView)findViewById(R.id.card_type);
		card_number = (EditText)findViewById(R.id.recharge_number);
		password = (EditText)findViewById(R.id.recharge_password);
		submit = (Button)findViewById(R.id.submit);
		title = (TextView)findViewById(R.id.title_name);
		none = (TextView)findViewById(R.id.none);
		back = findViewById(R.id.back);
		content = (LinearLayout)findViewById(R.id.content);	
	}
	
	private void initData(){
		title.setText("充值卡充值");
		selected.add(1);
		frp = "SZX";
		// A missing extra gives 0, and that id goes to SellEnum.getSellById as is.
		sellId = getIntent().getIntExtra(SELLID, 0);
		SellEnum sell = SellEnum.getSellById(sellId);
		// Integer division drops any remainder before rounding up, e.g. rmb 2500 gives 25 and then
		// 30.
		amt = String.valueOf(getAmt(sell.rmb/100));//支付金额
		if(amt.equals("0")){//没有适合的支付额度
			content.setVisibility(View.GONE);
			none.setVisibility(View.VISIBLE);
		}
		// The label shows the unrounded price, so with 25 the screen reads ￥25 while 30 is sent as
		// amt.
		toast.setText("￥"+String.valueOf(sell.rmb/100));
		card_type.setOnClickListener(this);
		submit.setOnClickListener(this);
		back.setOnClickListener(this);
		// Asks focus for the container rather than a field, so both hints stay until a field is
		// touched.
		content.requestFocus();
		card_number.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any key event on the serial field also empties the password; returning false
				// lets the field still handle the key.
				password.setText("");
				return false;
			}
		});
		card_number.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning false below lets the EditText still take the touch for focus and
				// cursor placement.
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					card_number.setCursorVisible(true);
					card_number.setHint("");
				}
				return false;
			}
		});
		card_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// Puts the hint back only when focus leaves a blank field, undoing the hint
				// cleared on touch.
				if(!arg1&&StringUtil.isBlank(card_number.getText().toString())){
					card_number.setHint("请输入序列号");
				}
			}
		});
		
		password.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					password.setCursorVisible(true);
					password.setHint("");
				}
				return false;
			}
		});
		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(!arg1&&StringUtil.isBlank(password.getText().toString())){
					password.setHint("请输入卡密码");
				}
			}
		});
	}
	
	
	@Override
	public void receiveMessage(Object msg) {
		
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.card_type:
			new ChoseItemDialog(RechargeableActivity.this, false, "选择充值卡类型", PayFrpEnum.DEFAULT, selected, new IChoseItem() {
				
				@Override
				public void chose(List<Integer> items) {
					// Only a single selection updates the label and frp; any other count keeps the
					// previous choice.
					if (items.size() == 1) {
						card_type.setText(PayFrpEnum.getFrpEnumById(items.get(0)).name);
						frp = PayFrpEnum.getFrpEnumById(items.get(0)).frpid;
					}
				}
			}).showTips();
			break;
		case R.id.submit:
			String accountStr = card_number.getText().toString().trim();
			String passwordStr = password.getText().toString().trim();
			// Both values are trimmed, so whitespace-only input counts as blank and shows the
			// toast instead of sending a request.
			if(!StringUtil.isBlank(accountStr) && !StringUtil.isBlank(passwordStr)){
				this.showProgressDialog(mBaseContext);
				payByCard(accountStr, passwordStr);
			}else{
				Toast.makeText(RechargeableActivity.this,"序列号或密码不能为空" , Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		
	}
	
	/** Sends the card to /pay/nonBank off the UI thread; RechargeFinish once the server takes it. */
	private void payByCard(final String card, final String pwd) {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// Blocking network call kept on the ThreadUtil worker; every view update below is
				// posted back with runOnUiThread.
				final PPResultDo rst = PayService.getInstance().payByNonBank(sellId, amt, card, pwd, frp);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Dismissed first so the dialog closes on both success and failure.
						dismissProgressDialog();
						if (rst.isOk()) {
							RechargeFinish();
						} else {
							Toast.makeText(RechargeableActivity.this, rst.getErrorMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	public void RechargeFinish(){
		Toast.makeText(this, "支付申请已提交，请于5分钟后查看您的身份变化", Toast.LENGTH_SHORT).show();
		finish();
	}
	
	private int getAmt(int amt){
		// Rounds up to 10, 30, 50 or 100: 10 or less gives 10, 25 gives 30, 60 gives 100, and
		// anything above 100 gives 0.
		return amt>10?(amt>30?(amt>50?(amt>100?0:100):50):30):10;
	}
}
