/*
 * Runs a swipeable four-page intro: each page layout is inflated into a ViewPager, and a row of
 * three dots tracks the first three pages. The last page holds the start button, which fades in
 * when that page is selected. Pressing it loads the cached user into F.user, opens MainActivity
 * and records the guide as seen. Page changes drive the dots through onPageSelected and
 * setIndicator.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.ViewPaperAdapter;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.NetworkUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.ScreenUtil;

import java.util.ArrayList;

/**
 * 欢迎向导页面
 */
public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	
	private PagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private ArrayList<View> views;
	private LinearLayout indicator;
	private Button startButton;
	/**
	 * Layout ids in page order. The last index, 3, must match the i==3 check in initView and case
	 * 3 in onPageSelected.
	 */
	private int[] wel_views;
	
	private RelativeLayout bg_color;
	
	private int[] colored;
	
	private int pixels = 0;
	
	private int index = 0;

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_welcome);
        colored = new int[3];
        colored[0] = 134;//86
        colored[1] = 110;//6e
        colored[2] = 223;//df
        initView();
    }
	
	
	private void initView(){
		bg_color = (RelativeLayout) findViewById(R.id.bg_color);
		indicator = (LinearLayout) findViewById(R.id.indicator);
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		wel_views = new int[]{ 
							R.layout.pp_welcome_item_1,
							R.layout.pp_welcome_item_3, 
							R.layout.pp_welcome_item_4, 
							R.layout.pp_welcome_item_5
							};
		
		// 初始化引导页
		views = new ArrayList<View>();
		// The dot row is emptied first so its children line up with page indices 0 to 2.
		indicator.removeAllViews();
		for (int i = 0; i < wel_views.length; i++) 
		{
			View view = LayoutInflater.from(mBaseContext).inflate(wel_views[i], null);
			// Only the fourth layout, at index 3, is searched for start_Button, so that layout
			// must contain it; onPageSelected reads startButton.
			if(i==3){
				startButton = (Button) view.findViewById(R.id.start_Button);
				startButton.setOnClickListener(this);
			}
		    views.add(view);
		    
		    // The last page gets no dot. With four layouts, i = 0, 1 and 2 give three dots, which
		    // setIndicator addresses as children 0 to 2; the first dot starts selected.
		    if(i!=wel_views.length-1){
		    	ImageView point = new ImageView(mBaseContext);
		    	if(i==0) point.setBackgroundResource(R.drawable.welcom_page_point_p);
		    	else point.setBackgroundResource(R.drawable.welcom_page_point_n);
		    	// Each dot is 6dp square with 9dp side margins, converted to pixels for this
		    	// screen.
		    	LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(mBaseContext, 6), ScreenUtil.dip2px(mBaseContext, 6));  
		    	llp.setMargins(ScreenUtil.dip2px(mBaseContext, 9), 0, ScreenUtil.dip2px(mBaseContext, 9), 0);
		    	point.setLayoutParams(llp);
		    	indicator.addView(point);
		    }
		}
		
	    // 设置数据
	    pagerAdapter = new ViewPaperAdapter(views);
	    viewPager.setAdapter(pagerAdapter);
	    viewPager.setOnPageChangeListener(this);
	 }
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_Button:
			//获取缓存user对象
			UserDo user = UserDao.getInstance(mBaseContext).getUser();
	        //当前网络状态
	        NetworkUtil.NetState net = NetworkUtil.CheckNetworkState(this);
	        Log.d("network state", ""+net);
	        
	        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
			// The REGISTER flag is passed on from the launching Intent, defaulting to false.
			intent.putExtra("REGISTER", getIntent().getBooleanExtra("REGISTER", false));
	        F.user = user;
	        if (net != NetworkUtil.NetState.NONE) {// 有网络时才开启自动登录
	        	intent.putExtra("intentIsAutoLogin", true);
	        }
			startActivity(intent);
			finish();
			// Writes Show_Guide_Page as false, the same key WebViewActivity.checkIsGoLogin reads.
			PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.Show_Guide_Page, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int arg0) 
	{
		// Pages 0 to 2 select their dot; page 3 hides the whole dot row.
		switch (arg0) {
		case 0:
			indicator.setVisibility(View.VISIBLE);
			setIndicator(0);
			break;
		case 1:
			indicator.setVisibility(View.VISIBLE);
			setIndicator(1);
			break;
		case 2:
			indicator.setVisibility(View.VISIBLE);
			setIndicator(2);
			break;
		case 3:
			indicator.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// The isShown check runs the one-second fade from transparent to opaque only while the
		// button is not yet visible, so returning to the last page does not replay it;
		// setFillAfter keeps the opaque end state.
		if (arg0 == views.size() - 1 && !startButton.isShown()) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setDuration(1000);
			alphaAnimation.setFillAfter(true);
			startButton.setAnimation(alphaAnimation);
			alphaAnimation.startNow();
			startButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Assumes exactly three dot children, as built in initView. The dot matching the given
	 * position gets the selected drawable and the others the unselected one.
	 */
	private void setIndicator(int position) {
		indicator.getChildAt(0).setBackgroundResource(position==0? R.drawable.welcom_page_point_p : R.drawable.welcom_page_point_n);
		indicator.getChildAt(1).setBackgroundResource(position==1? R.drawable.welcom_page_point_p : R.drawable.welcom_page_point_n);
		indicator.getChildAt(2).setBackgroundResource(position==2? R.drawable.welcom_page_point_p : R.drawable.welcom_page_point_n);
	}

	@Override
	public void receiveMessage(Object body) {
		
	}

}
