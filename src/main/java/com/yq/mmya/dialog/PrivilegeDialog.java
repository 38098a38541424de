/*
 * Builds and shows the current user's privilege dialog. show() inflates the layout and fills in
 * the avatar, the level badge (drawn from the exp given to the constructor) and the privilege
 * count. It then displays the dialog and starts a user-info request. The single button closes the
 * dialog and opens WebViewActivity on a level page, passing the uid and skey from F.user as query
 * parameters. dismiss() only acts while a dialog is held, and playSound() does not depend on
 * show().
 */
package com.yq.mmya.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.WebViewActivity;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.image.CircularImage;
import com.yq.mmya.net.task.UserInfoTask;
import com.yq.mmya.util.PPUtil;

public class PrivilegeDialog{

	private Dialog privilege_Dialog=null;
	private TextView text_privilege;//当前共拥有
	private ImageView image_privilege_type;//恭喜升级
	private CircularImage image_user_head;
	private LinearLayout layout_level;
	private TextView level_num;
	MediaPlayer player=null;
	BaseActivity activity;
	/**
	 * Experience value that PPUtil.setLevel turns into the level badge; privilege is the number
	 * shown in the text line.
	 */
	long exp;
	int  privilege;
	boolean isLevelUp;
	public PrivilegeDialog(BaseActivity activity,long exp,int privilege,boolean isLevelUp) {
		this.activity=activity;
		this.exp=exp;
		this.privilege=privilege;
		this.isLevelUp=isLevelUp;
	}
	
	public void show(){
		View privilege_View=LayoutInflater.from(activity).inflate(R.layout.view_level_privilege_alertdialog, null);
		image_privilege_type=(ImageView)privilege_View.findViewById(R.id.image_privilege_type);
		image_user_head=(CircularImage)privilege_View.findViewById(R.id.image_user_head);
		layout_level=(LinearLayout)privilege_View.findViewById(R.id.layout_level);
		level_num=(TextView)privilege_View.findViewById(R.id.level_num);
		// isLevelUp chooses between the two header images, privilege_dialog__2 when true and
		// privilege_dialog__1 otherwise.
		image_privilege_type.setImageResource(isLevelUp==true?R.drawable.privilege_dialog__2:R.drawable.privilege_dialog__1);
		text_privilege=(TextView)privilege_View.findViewById(R.id.text_privilege);
		GlideImageUtil.setPhotoFast(activity, null, F.user.getFace(), image_user_head, Protocol.getUserHeadDefaultCirclePhoto(F.user.getSex()));
		PPUtil.setLevel(activity, layout_level, level_num, F.user.getSex(), exp, true, true);
		text_privilege.setText("您当前共拥有"+privilege+"个特权");
		privilege_View.findViewById(R.id.btn_pos).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is closed before the web page starts, so it does not stay open behind
				// the new activity.
				privilege_Dialog.dismiss();
				
				Intent go_Intent=new Intent(activity, WebViewActivity.class);
            	go_Intent.putExtra("url", "https://www.example/res/app/web/newlevel?uid="+F.user.getUid()+"&skey="+F.user.getSkey()+"&tuid="+F.user.getUid());
            	go_Intent.putExtra("title", "我的等级");
            	activity.startActivity(go_Intent);
			}
		});
		
		// The field is assigned here, before the dialog is shown, so the button listener always
		// finds it non-null when it calls dismiss.
		privilege_Dialog=new Dialog(activity, R.style.dialog);
		privilege_Dialog.setContentView(privilege_View);
		privilege_Dialog.show();
		
        //	更新并获取经验
        UserInfoTask infoTask=new UserInfoTask(activity);
        // The request is sent after the dialog is visible, and nothing here waits for or reads its
        // response.
        infoTask.request(F.user.getUid());
        
	}
	
	public void dismiss(){
		if(privilege_Dialog!=null){
			privilege_Dialog.dismiss();
			// Clearing the field makes any later dismiss() call a no-op.
			privilege_Dialog=null;
		}
	}
	
	public void playSound(){
		// Each call creates and starts a new player for the level_up sound and keeps the latest
		// one in player.
		player=MediaPlayer.create(activity, R.raw.level_up);
		player.start();
	}
}
