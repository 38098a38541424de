/*
 * Lets the user switch notification sound, vibration and push delivery on or off, and stores each
 * choice in PropertiesUtil. The switches are filled from the stored values before their listeners
 * are attached. Each later change is written back and then applied: sound and vibration through
 * SystemUtil, push through the Tencent XG push service. setPushFail lets a caller turn the push
 * switch back off.
 */
package com.yq.mmya.activity;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.SystemUtil;
import com.yq.mmya.view.UISwitchButton;

public class MessageSettingActivity extends SwipeBackActivity implements
		CompoundButton.OnCheckedChangeListener {
	private TextView back, title_name;
	private UISwitchButton switch_voice, switch_shake, switch_notice_message;
	/**
	 * Same value used as the notification builder id in initCustomPushNotificationBuilder.
	 */
	public static final int NOTIFY = 1001;
	/**
	 * 1 通知消息
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_message_setting);

		initView();
		initData();

	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		back = (TextView) findViewById(R.id.back);
		switch_voice = (UISwitchButton) findViewById(R.id.switch_voice);
		switch_shake = (UISwitchButton) findViewById(R.id.switch_shake);
		switch_notice_message = (UISwitchButton) findViewById(R.id.switch_notice_message);
		back.setVisibility(View.VISIBLE);
	}

	private void initData() {
		title_name.setText("消息设置");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Sound, vibration and push all default to on when nothing is stored.
		boolean ringType = PropertiesUtil.getInstance().getBoolean("ring_on_off", true);
		boolean vibrateType = PropertiesUtil.getInstance().getBoolean(
				"vibrate_on_off", true);
		switch_voice.setChecked(ringType);
		switch_shake.setChecked(vibrateType);
		switch_notice_message.setChecked(PropertiesUtil.getInstance()
				.getBoolean(PropertiesUtil.SpKey.RECEIVEPUSH, true));

		// Listeners are attached only after setChecked, so the initial state neither writes
		// preferences nor registers for push.
		switch_voice.setOnCheckedChangeListener(this);
		switch_shake.setOnCheckedChangeListener(this);
		switch_notice_message.setOnCheckedChangeListener(this);
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.switch_voice:
			PropertiesUtil.getInstance().setBoolean("ring_on_off", isChecked);
			SystemUtil.getInstance(mBaseContext).setRing();
			break;
		case R.id.switch_shake:
			PropertiesUtil.getInstance().setBoolean("vibrate_on_off",
					isChecked);
			SystemUtil.getInstance(mBaseContext).setVibrate();
			break;
		case R.id.switch_notice_message:
			// type records that the push switch changed last, which setPushFail checks before
			// undoing it.
			type = 1;
			setPush(type, isChecked);
			break;
		}
	}

	/**
	 * Turning on registers for push with the user's uid as the account, installs the custom
	 * notification layout and stores true. Turning off unregisters and stores false. The callbacks
	 * are empty, so true is stored right away whatever the registration outcome.
	 */
	public void setPush(int type, boolean on){
		if (on) {
			Context context =getApplicationContext();
			XGPushManager.registerPush(context, String.valueOf(F.user
					.getUid()), new XGIOperateCallback() {
				@Override
				public void onSuccess(Object data, int flag) {

				}

				@Override
				public void onFail(Object data, int errCode, String msg) {

				}
			});
			initCustomPushNotificationBuilder(mBaseContext);
			PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.RECEIVEPUSH, true);
		} else {
			XGPushManager.unregisterPush(mBaseContext);
			PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.RECEIVEPUSH, false);
		}
	}

	/**
	 * Acts only when the push switch changed last and is on. Unchecking it fires onCheckedChanged
	 * again, which calls setPush(1, false), so push is unregistered and false is stored.
	 */
	public void setPushFail(){
		switch (type) {
			case 1:
				if(switch_notice_message.isChecked()){
					switch_notice_message.setChecked(!switch_notice_message.isChecked());
				}
				break;
		}
	}

	// 通知展示样式
	private void initCustomPushNotificationBuilder(Context context) {
		// Notifications use the alarm ringtone as sound and the default vibration. FLAG_NO_CLEAR
		// keeps them from being removed by clear-all.
		XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
		build.setSound(RingtoneManager.getActualDefaultRingtoneUri(
						getApplicationContext(), RingtoneManager.TYPE_ALARM))
				.setDefaults(Notification.DEFAULT_VIBRATE).setFlags(
						Notification.FLAG_NO_CLEAR);

		// Maps the notification's content, title, icon and time fields onto views in
		// R.layout.notification.
		build.setLayoutId(R.layout.notification);
		build.setLayoutTextId(R.id.notify_content);
		build.setLayoutTitleId(R.id.title);
		build.setLayoutIconId(R.id.icon);
		build.setLayoutIconDrawableId(R.drawable.logo);
		build.setIcon(R.drawable.icon);
		build.setLayoutTimeId(R.id.time);
		// Registered under id 1001, the value of NOTIFY.
		XGPushManager.setPushNotificationBuilder(this, 1001, build);

	}

}
