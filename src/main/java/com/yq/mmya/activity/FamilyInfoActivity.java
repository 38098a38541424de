/*
 * Shows one family's profile page and, depending on whether the viewer belongs to it, offers entry
 * to its discussion group, an application to join, editing, or leaving. onCreate reads the family
 * id from the intent, sets up the views and buttons in initView, draws any cached copy of the
 * viewer's own family at once, and always asks FamilyInfoTask for fresh data. setFamilyData fills
 * the header, level bar, owner card and member avatars, and caches the data when it belongs to the
 * viewer. Leaving goes through two dialogs and FamilyLogoutTask, and logoutSuccess then clears the
 * cached family and the stored family id.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.dialog.ActionSheetDialog;
import com.yq.mmya.activity.widget.dialog.ActionSheetDialog.OnSheetItemClickListener;
import com.yq.mmya.activity.widget.dialog.ActionSheetDialog.SheetItemColor;
import com.yq.mmya.activity.widget.dialog.AlertDialog;
import com.yq.mmya.activity.widget.glide.GlideCircleTransform;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.family.FamilyDo;
import com.yq.mmya.dao.domain.family.FamilyLevelDo;
import com.yq.mmya.dao.domain.family.FamilyUserWrap;
import com.yq.mmya.dao.domain.family.FamilyWrap;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.net.task.FamilyInfoTask;
import com.yq.mmya.net.task.FamilyLogoutTask;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PPUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.ScreenUtil;
import com.yq.mmya.util.StringUtil;

import java.util.List;

public class FamilyInfoActivity extends SwipeBackActivity implements OnClickListener{
	
	TextView 			back,						// 返回
						edit,						// 家族编辑设置
						family_user_name,			// 家族名称
						text_family_level,			// 等级名称
						text_exp,					// 等级经验 例：20/500
						text_family_intro,			// 家族介绍
						text_family_number,			// 家族人数
						text_family_creator_time,	// 创建时间
						text_btn,					// 进入家族按钮
						level_num,					// 魅力值或者财富值
						family_creator_name,		// 族长名称
						text_age;					// 年龄
	
	ImageView 			image_family_level,			// 家族图片
						image_family_head,			// 家族头像
						image_creator_head,			// 创建人头像
						image_sfz,					// 是否实名认证
						image_sex;					// 性别
	
	LinearLayout		layout_level,				// 魅力值或者财富值
						layout_sex_color;			// 性别和年龄
	
	ProgressBar			bar_exp;					// 经验条
	
	RelativeLayout		layout_family_owner,		// 族长点击跳转信息
						layout_family_member,		// 家族成员点击跳转信息
						btn_go_into_family,			// 申请加入或者进入家族论坛点击按钮
						layout_family_level,		// 家族等级跳转H5
						layout_family_introduce;	// 编辑家族
	
	LinearLayout		layout_teamer;				// 跳过族长之外的成员展示
	
	/**
	 * Id of the family being shown, from the "familyId" intent extra (0 if absent); it is compared
	 * with the viewer's family id to pick which controls appear.
	 */
	int 				familyId=0;
	
	FamilyInfoTask 		infoTask;					// 获取家族信息
	
	FamilyLogoutTask 	logoutTask=null;			// 请求退出家族
	
	/**
	 * Latest data passed to setFamilyData; the edit and introduction click handlers read its owner
	 * to tell the owner from ordinary members.
	 */
	FamilyWrap family;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_family_info);
		
		familyId = getIntent().getIntExtra("familyId", 0);
		
		initView();
		
		// The cache key joins the viewer's family id with the My_Family key; the empty default
		// makes a missing entry count as blank.
		String familyData = PropertiesUtil.getInstance().getString(F.user.getFamilyId() + PropertiesUtil.SpKey.My_Family.text, "");
		// Cached data is drawn only when the page shows the viewer's own family and the cache
		// holds something; any other case shows a progress dialog until data arrives.
		if (!(F.user.getFamilyId() == familyId) || StringUtil.isBlank(familyData)) {
			showProgressDialog(mBaseContext);
		} else {
			setFamilyData(JsonUtil.Json2T(familyData, FamilyWrap.class));
		}
		
		// Runs in both branches, so a page drawn from cache still sends a network request for
		// fresh data.
		getFamilyInfo(familyId);
	}
	
	private void initView(){
		back = (TextView) findViewById(R.id.back);
		edit = (TextView) findViewById(R.id.edit);
		layout_family_level = (RelativeLayout) findViewById(R.id.layout_family_level);
		layout_family_introduce = (RelativeLayout) findViewById(R.id.layout_family_introduce);
		layout_family_owner = (RelativeLayout) findViewById(R.id.layout_family_owner);
		layout_family_member = (RelativeLayout) findViewById(R.id.layout_family_member);
		
		family_user_name = (TextView) findViewById(R.id.family_user_name);
		
		image_family_head = (ImageView) findViewById(R.id.image_family_head);
		image_family_level = (ImageView) findViewById(R.id.image_family_level);
		
		bar_exp = (ProgressBar) findViewById(R.id.bar_exp);
		
		text_family_level = (TextView) findViewById(R.id.text_family_level);
		text_exp = (TextView) findViewById(R.id.text_exp);
		text_family_intro = (TextView) findViewById(R.id.text_family_intro);
		text_family_number = (TextView) findViewById(R.id.text_family_number);
		
		layout_teamer = (LinearLayout) findViewById(R.id.layout_teamer);
		
		text_family_creator_time = (TextView) findViewById(R.id.text_family_creator_time);
		
		text_btn = (TextView) findViewById(R.id.text_btn);
		btn_go_into_family = (RelativeLayout) findViewById(R.id.btn_go_into_family);
		
		image_creator_head = (ImageView) findViewById(R.id.image_creator_head);
		family_creator_name = (TextView) findViewById(R.id.family_creator_name);
		image_sfz = (ImageView) findViewById(R.id.image_sfz);
		layout_sex_color = (LinearLayout) findViewById(R.id.layout_sex_color);
		image_sex = (ImageView) findViewById(R.id.image_sex);
		text_age = (TextView) findViewById(R.id.text_age);
		
		layout_level = (LinearLayout) findViewById(R.id.layout_level);
		level_num = (TextView) findViewById(R.id.level_num);
		
		// Visible by default; the branches below set its final state.
		btn_go_into_family.setVisibility(View.VISIBLE);
		// Three cases: the viewer's own family gets edit and "enter group"; another family while
		// in a family gets neither; no family gets "apply to join".
		if(F.user.getFamilyId() > 0){ //判断登陆着家族id>0
			if(F.user.getFamilyId() == familyId){ //判断家族id是不是登陆者的家族
				btn_go_into_family.setVisibility(View.VISIBLE);
				edit.setVisibility(View.VISIBLE);
				layout_family_introduce.setOnClickListener(this);
				text_btn.setText("进入家族讨论组");
				Drawable btnDrawable = getResources().getDrawable(R.drawable.icon_go_into_family);
				// setCompoundDrawables draws nothing unless the drawable has bounds, so they are
				// set to its minimum size first.
				btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(), btnDrawable.getMinimumHeight());
				text_btn.setCompoundDrawables(btnDrawable, null, null, null);
				btn_go_into_family.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// With the "isFinish" extra true the button only closes this page;
						// otherwise it first opens TabRadioActivity on tab index 1 with a slide-up
						// animation.
						if (!getIntent().getBooleanExtra("isFinish", false)) {
							Intent go_Intent = new Intent(mBaseContext, TabRadioActivity.class);
							go_Intent.putExtra("index",1);
							FamilyInfoActivity.this.startActivity(go_Intent);
							FamilyInfoActivity.this.overridePendingTransition(R.anim.slide_in_from_down,R.anim.scale_out);
						}
						FamilyInfoActivity.this.finish();
					}
				});
			}else{ //登陆者家族id不是当前家族
				edit.setVisibility(View.GONE);
				layout_family_introduce.setOnClickListener(null);
				// A viewer who already belongs to a different family can neither edit nor apply
				// here.
				btn_go_into_family.setVisibility(View.GONE);
			}
		}else{ //登陆者没有家族
			btn_go_into_family.setVisibility(View.VISIBLE);
			edit.setVisibility(View.GONE);
			layout_family_introduce.setOnClickListener(null);
			text_btn.setText("申请加入");
			Drawable btnDrawable = getResources().getDrawable(R.drawable.icon_apply_into_family);
			btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(), btnDrawable.getMinimumHeight());
			text_btn.setCompoundDrawables(btnDrawable, null, null, null);
			btn_go_into_family.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The application screen gets the id of the family being viewed, not the
					// viewer's.
					Intent go_Intent = new Intent(mBaseContext, FamilyApplyActivity.class);
					go_Intent.putExtra("familyId", familyId);
					startActivity(go_Intent);
				}
			});
		}
		
		// The edit and back listeners are set in every case, even when edit is hidden.
		edit.setOnClickListener(this);
		back.setOnClickListener(this);
		
		layout_family_member.setOnClickListener(this);
		layout_family_level.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout_family_level:
			Intent levelIntent=new Intent(mBaseContext, WebViewActivity.class);
			// The level page URL carries the viewer's uid and skey and the family id as query
			// parameters.
			levelIntent.putExtra("url","http://app.example/res/app/web/family?uid=" + F.user.getUid() + "&skey=" + F.user.getSkey() + "&fid=" + familyId);
			levelIntent.putExtra("title", "家族等级");
			startActivity(levelIntent);
			break;
		case R.id.layout_family_introduce:
			// Only the owner opens the introduction editor; for anyone else the click does
			// nothing.
			if(family.getOwner().getUid()==F.user.getUid()){
				Intent intro_Intent = new Intent(mBaseContext, FamilyInfoEditActivity.class);
				startActivity(intro_Intent);
			}
			break;
		case R.id.layout_family_member:
			Intent memberIntent = new Intent(mBaseContext, FamilyMemberActivity.class);
			memberIntent.putExtra("familyId", familyId);
			startActivity(memberIntent);
			break;
		case R.id.edit:
			// Edit is visible only on the viewer's own family; the owner gets settings, and any
			// other member gets the leave-family sheet instead.
			if(family.getOwner().getUid()==F.user.getUid()){
				Intent sett_Intent = new Intent(mBaseContext,FamilySettingActivity.class);
				startActivity(sett_Intent);
			}else{
				showMemberSortPopup();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取家族信息
	 * @param id
	 */
	public void getFamilyInfo(int id) {
		// One task is created lazily and reused for later requests.
		if (infoTask == null) {
			infoTask = new FamilyInfoTask(this);
		}
		infoTask.request(id, true);
	}
	
	public void setFamilyData(FamilyWrap family){
		this.family = family;
		// Stored only when the data's "me" entry is the current user, under a key built from the
		// user's uid.
		if (family != null && family.getMe() != null && family.getMe().getUid() == F.user.getUid()) {
			PropertiesUtil.getInstance().setString(F.user.getUid() + PropertiesUtil.SpKey.My_Family.text, JsonUtil.Object2Json(family));
		}
		if (family!=null) {
			FamilyDo familyDo=family.getFamily();
			if(familyDo!=null){
				this.family_user_name.setText(familyDo.getFnick());
				this.text_family_number.setText(familyDo.getPersons()+"");
				GlideImageUtil.setPhotoFast(this, GlideCircleTransform.getInstance(mBaseContext), familyDo.getFface(), image_family_head, R.drawable.photo_default);
				text_family_intro.setText(familyDo.getIntroduce());
				text_family_creator_time.setText(DateUtil.getyyyyMMdd(familyDo.getCtime()));
				// The level is found from the family's experience; its end value is the target
				// shown in the bar.
				FamilyLevelDo levelDo=PPUtil.getFamilyLevelByExp(familyDo.getExp());
				long MaxExp=levelDo.getEndExp();
				PPUtil.setFamilyImage(image_family_level, levelDo.getLevel());
				PPUtil.setFamilyText(text_family_level, levelDo.getLevel());
				int progress_caifu;
				// A level whose end is Long.MAX_VALUE counts as the top level: the text shows
				// experience over the level's start and the bar is full.
				if(MaxExp==Long.MAX_VALUE){
					this.text_exp.setText(familyDo.getExp()+"/"+levelDo.getStartExp());
					progress_caifu=100;
				}else{
					// The 100L factor makes the product long arithmetic; for example 20 experience
					// with an end of 500 gives 2000 / 500 = 4, so the bar shows 4 of 100 and the
					// text reads "20/500".
					progress_caifu = (int) (familyDo.getExp() * 100L / MaxExp);
					this.text_exp.setText(familyDo.getExp()+"/" + MaxExp);
				}
				bar_exp.setMax(100);
				bar_exp.setProgress(progress_caifu);
			}
			UserDo user=family.getOwner();
			if(user!=null){
				// The fallback head image is chosen from the owner's sex.
				GlideImageUtil.setPhotoFast(this, GlideRoundTransform.getInstance(mBaseContext), user.getFace(), image_creator_head, Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));
				family_creator_name.setText(user.getNick());
				PPUtil.setNickColor(family_creator_name, user.getUid(), user.getVip(), Color.parseColor("#cccccc"));
				image_sfz.setVisibility(user.isSfz()?View.VISIBLE:View.GONE);
				PPUtil.setSex(layout_sex_color, image_sex, text_age, user.getSex(), user.getBirth());
				// Sex value 1 shows the owner's experience; any other value shows charm.
				PPUtil.setLevel(this, layout_level, level_num, user.getSex(), user.getSex()==1?user.getExp():user.getCharm(), false, false);
				// The owner's uid is kept in the view tag so the listener reads it from the
				// clicked view.
				layout_family_owner.setTag(R.id.image_tag, user.getUid());
				layout_family_owner.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						int uid=(Integer) view.getTag(R.id.image_tag);
						// Clicking one's own card opens the personal page; anyone else's opens the
						// other-user page, with From set to 106.
						Intent intent = new Intent(FamilyInfoActivity.this,
								uid == F.user.getUid() ? MyPersonalInfoActivity.class
										: OthersPersonalInfoActivity.class);
						intent.putExtra("From", 106);
						intent.putExtra("Uid", uid);
						startActivity(intent);
					}
				});
			}
			List<FamilyUserWrap>fusers=family.getMembers();
			setFamilyMember(fusers);
		}
	}
	
	private void setFamilyMember(List<FamilyUserWrap> fusers){
		// Runs only for lists of two or more members; a null, empty or single-entry list adds no
		// avatars.
		if(fusers!=null&&fusers.size()!=0&&fusers.size()!=1){
			int nowSize = 0;
			UserDo userDo = null;
			ImageView image = null;
			for (int i = 0,size = fusers.size(); i < size; i++) {
				// A member whose uid equals the family record's uid is skipped and does not count
				// toward the limit.
				if (fusers.get(i).getMember().getUid() == family.getFamily().getUid()) {
					continue;
				}
				FamilyUserWrap userWrap = fusers.get(i);
				image = new ImageView(mBaseContext);
				GlideImageUtil.setPhotoFast(this, GlideRoundTransform.getInstance(mBaseContext), userWrap.getUser().getFace(), image, Protocol.getUserHeadDefaultCirclePhoto(fusers.get(i).getUser().getSex()));
				userDo=fusers.get(i).getUser();
				image.setTag(R.id.image_tag, userDo);
				// Each avatar is a 40dp square with a 10dp gap on its right.
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(mBaseContext, 40), ScreenUtil.dip2px(mBaseContext, 40));
				llp.rightMargin = ScreenUtil.dip2px(mBaseContext, 10);
				image.setLayoutParams(llp);
				layout_teamer.addView(image);
				nowSize++;
				// The count is checked after adding, so the loop stops after the fourth avatar:
				// with six eligible members, nowSize reaches 4 and the break fires.
				if(nowSize > 3){
					break;
				}
			}
		}
	}
	
	/**
	 * Builds a cancelable action sheet with a single "leave family" item; choosing it opens a
	 * confirmation dialog that warns the contribution record is cleared and the user cannot join
	 * any family for three days.
	 */
	public void showMemberSortPopup() {
		new ActionSheetDialog(mBaseContext).builder()
		.setCancelable(true)
		.setCanceledOnTouchOutside(true)
		.addSheetItem("退出家族", SheetItemColor.Blue,
				new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						AlertDialog dialog = new AlertDialog(mBaseContext).builder();
						dialog.setTitle("退出家族")
						.setMsg("请谨慎考虑，退出该家族后你的贡献记录将清空，且在3天内不得再加入任何家族，确定还要退出吗？")
						.setCancelable(true)
						.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The progress dialog is shown before the request so the wait is
								// visible; the task is created once and reused.
								showProgressDialog(mBaseContext);
								if (logoutTask == null) {
									logoutTask = new FamilyLogoutTask(FamilyInfoActivity.this);
								}
								// The leave request uses the viewer's own family id from F.user,
								// not the familyId field.
								logoutTask.request(F.user.getFamilyId());
							}
						})
						.setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
					}
				})
		.show();
	}
	
	/**
	 * 退出家族成功
	 */
	public void logoutSuccess() {
		// Clears the cached family under the uid key, then sets the family id to 0 in both the
		// stored user and the in-memory F.user, so later checks see no family.
		PropertiesUtil.getInstance().setString(F.user.getUid() + PropertiesUtil.SpKey.My_Family.text, "");
		UserDo user = UserDao.getInstance(this).getUser();
		user.setFamilyId(0);
		UserDao.getInstance(this).updateUser(user);
		F.user.setFamilyId(0);
		// The main tab's family view is refreshed only if that activity is still around.
		if (getActivity(TabMainActivity.class) != null) {
			getActivity(TabMainActivity.class).familyMainView.requestFamilyInfo(0, true);
		}
		finish();
	}
	
	@Override
	public void receiveMessage(Object msg) {
		
	}
	
}
