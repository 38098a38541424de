/*
 * Opens the settings entries. The message-settings row starts MessageSettingActivity. The help and
 * agreement rows both go through openWeb to WebViewActivity, each with its own address constant
 * and title. Back finishes the screen.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yq.mmya.R;

/**
 * 设置（“我的”页右上角进入）：消息设置，系统帮助与用户协议网页。帮助页跳到积分商城（#point）时
 * WebViewActivity 会关掉本界面。
 */
public class SettingActivity extends SwipeBackActivity implements View.OnClickListener {

	private TextView back, title_name;
	private RelativeLayout layout_message_setting, layout_help, layout_protocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_setting);
		initView();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("设置");
		layout_message_setting = (RelativeLayout) findViewById(R.id.layout_message_setting);
		layout_help = (RelativeLayout) findViewById(R.id.layout_help);
		layout_protocol = (RelativeLayout) findViewById(R.id.layout_protocol);

		back.setOnClickListener(this);
		layout_message_setting.setOnClickListener(this);
		layout_help.setOnClickListener(this);
		layout_protocol.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view. Any id not listed falls to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout_message_setting:
			startActivity(new Intent(mBaseContext, MessageSettingActivity.class));
			break;
		case R.id.layout_help:
			openWeb(WebViewActivity.SYSTEM_HELP, "系统帮助");
			break;
		case R.id.layout_protocol:
			openWeb(WebViewActivity.PROTOCOL, "用户协议");
			break;
		default:
			break;
		}
	}

	/**
	 * Packs the address and the title text as extras under WebViewActivity's own keys, so both
	 * pages share one launch path.
	 */
	private void openWeb(String url, String title) {
		Intent go_Intent = new Intent(mBaseContext, WebViewActivity.class);
		go_Intent.putExtra(WebViewActivity.KEY_URL, url);
		go_Intent.putExtra(WebViewActivity.KEY_TITLE, title);
		startActivity(go_Intent);
	}

	/**
	 * Nothing is done with messages handed to this screen.
	 */
	@Override
	public void receiveMessage(Object msg) {
	}
}
