/*
 * Shows whether the current user may create a family and, if so, lets them go on to the creation
 * screen. onCreate shows a progress dialog and asks FamilyFeeInfoTask for the conditions. initData
 * renders a FamilyFeeInfo into either the capacity-and-cost sentence or the unmet-conditions
 * block, and setBtn sets the create button to match. Pressing the enabled button opens
 * FamilyCreateActivity and finishes this screen, and a popup anchored under the more view is built
 * once and reused.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.widget.dialog.ActionSheetDialog;
import com.yq.mmya.dao.domain.family.FamilyFeeInfo;
import com.yq.mmya.net.task.FamilyFeeInfoTask;
import com.yq.mmya.util.NumericUtil;
import com.yq.mmya.util.PPUtil;

public class FamilyCreateConditionsActivity extends SwipeBackActivity implements View.OnClickListener {

	/**控件**/
	TextView back;
	TextView more;
	TextView btn_family_create;
	TextView text_conditions;//条件
	LinearLayout layout_conditions;//不符合条件
	TextView text_conditions_level;//个人等级
	TextView text_conditions_cost;//费用
	TextView title_name;
	
	/*******  popup  ******/
	PopupWindow popup;
	View view = null;
	int popupWidth = 0;
	int popupHeight = 0;
	
	/****** Task *********/
	FamilyFeeInfoTask feeInfoTask = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_family_create_conditions);
		initView();
		showProgressDialog(mBaseContext);
		getFamilyConditions();
	}
	
	private void initView(){
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_name)).setText("创建家族");
		btn_family_create = (TextView) findViewById(R.id.btn_family_create);
		text_conditions = (TextView) findViewById(R.id.text_conditions);
		layout_conditions = (LinearLayout) findViewById(R.id.layout_conditions);
		text_conditions_level = (TextView) findViewById(R.id.text_conditions_level);
		text_conditions_cost = (TextView) findViewById(R.id.text_conditions_cost);
		
		back.setOnClickListener(this);
		btn_family_create.setOnClickListener(this);
	}
	
	/**
	 * Shared by both popup choices; each one just closes the popup.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(popup!=null){
				popup.dismiss();
			}
		}
	};
	
	/**
	 * 获取家族创建条件
	 */
	public void getFamilyConditions(){
		// The task is created once and reused if the conditions are requested again.
		if(feeInfoTask == null){
			feeInfoTask = new FamilyFeeInfoTask(this);
		}
		feeInfoTask.request(0, 0L);	
	}
	
	/**
	 * 显示家族创建条件
	 */
	public void initData(FamilyFeeInfo feeInfo){
		// A null fee info leaves the screen unchanged. The level list must hold at least one
		// entry: its first number is shown as the starting capacity and its last as the highest.
		if(feeInfo != null) {
			setBtn(feeInfo.isFamily());//家族创建按钮
			
			// Cleared first so that the two following calls build the sentence from empty.
			text_conditions.setText("");
           PPUtil.setColorfulText(text_conditions, "家族可容纳", 
        		   String.valueOf(feeInfo.getFlevels().get(0).getNumber()), "人，家族等级提升后最高可达", 
        		   getResources().getColor(R.color.text_red));
           // The fee shows gold when it is neither null nor zero, otherwise silver divided by
           // 10000 with the 万银币 unit. For example, gold 0 and silver 50000 takes the silver branch
           // and divides by 10000.
           PPUtil.setColorfulText(text_conditions, "", 
        		   String.valueOf(feeInfo.getFlevels().get(feeInfo.getFlevels().size()-1).getNumber()), 
        		   "人\n成功创建需支付"+(NumericUtil.isNotNullOr0(feeInfo.getGold())? feeInfo.getGold()+"金币": feeInfo.getSilver()/10000+"万银币"), 
        		   getResources().getColor(R.color.text_red));
           
           PPUtil.setColorfulText(text_conditions_level, "个人等级大于", 
        		   feeInfo.getLevel()+"级", "以上;", 
        		   getResources().getColor(R.color.text_red));
           // Uses the same gold-or-silver choice as the sentence above, so both places show the
           // same fee.
           PPUtil.setColorfulText(text_conditions_cost, "支付", 
        		   (NumericUtil.isNotNullOr0(feeInfo.getGold())? feeInfo.getGold()+"金币": feeInfo.getSilver()/10000+"万银币"), ";", 
        		   getResources().getColor(R.color.text_red));
		}
	}
	
	/**
	 * Eligibility sets four things at once: whether the button is enabled, its colour, its label,
	 * and whether the sentence or the unmet-conditions layout is visible.
	 */
	private void setBtn(boolean isFamily){
		btn_family_create.setEnabled(isFamily);
		btn_family_create.setTextColor(isFamily?getResources().getColor(R.color.title_bg_color):getResources().getColor(R.color.c_99));
		btn_family_create.setText(isFamily?"我要创建":"不满足条件");
		text_conditions.setVisibility(isFamily?View.VISIBLE:View.GONE);
		layout_conditions.setVisibility(isFamily?View.GONE:View.VISIBLE);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.more:
			showMemberSortPopup();
			break;

		case R.id.btn_family_create:
			//满足创建家族条件的跳转界面
			Intent go_Intent = new Intent(mBaseContext, FamilyCreateActivity.class);
			startActivity(go_Intent);
			finish();
			break;
		}
	}

	@Override
	public void receiveMessage(Object msg) {
		
	}
	
	public void familyMemberManager() {
		new ActionSheetDialog(this)
		.builder()
		.setCancelable(true)
		.setCanceledOnTouchOutside(true)
		.addSheetItem("禁言", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
					}
				})
		.addSheetItem("踢出", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
					}
				}).show();
	}

	
	
	/**
	 * popup
	 */
	public void showMemberSortPopup() {
		// The popup content is inflated once; later calls reuse it along with its listeners.
		if (view == null) {
			view = LayoutInflater.from(mBaseContext).inflate(
					R.layout.view_family_member_sort_popup, null);
			view.findViewById(R.id.choose_today).setOnClickListener(onClickListener);
			view.findViewById(R.id.choose_all).setOnClickListener(onClickListener);
		}
		int[] location = new int[2];
		if (popup == null) {
			popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A background drawable is set so that touches outside the popup can dismiss it.
			popup.setBackgroundDrawable(new BitmapDrawable());
			//点击外部，popueWindow消失  
            popup.setOutsideTouchable(true);  
            //popupWindow可触摸  
            popup.setTouchable(true);  
			popup.setAnimationStyle(R.style.Animation1);
		}
		// Measuring with 0 specs (unspecified) gives the wrap-content size needed for centring,
		// even before the popup has been laid out.
		view.measure(0, 0);
		popupWidth = view.getMeasuredWidth();
		popupHeight = view.getMeasuredHeight();
		more.getLocationOnScreen(location);
		// Centres the popup under more. For example, more at x 600 with width 80 and a 200-wide
		// popup gives x 600+40-100 = 540, and y is more's top plus its height. A popup already
		// showing is left in place.
		if (!popup.isShowing()) {
			popup.showAtLocation(more, Gravity.NO_GRAVITY, location[0]
					+ more.getWidth() / 2 - popupWidth / 2, location[1]
					+ more.getHeight());
		}
	}
}
