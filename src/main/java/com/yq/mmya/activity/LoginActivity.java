/*
 * Login screen with two routes that end in the same place. Phone and password login runs on a
 * ThreadUtil worker. QQ or WeChat login gets the open id from the ShareSDK authorization callback
 * and runs the token login on that callback thread. Both routes call sendLoginResult, which posts
 * the PPResultDo and any open ids to a LoginThirdHandler bound to the main looper, so all
 * follow-up UI work happens on the main thread. onCreate fills the static version before any login
 * button is wired.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.R;
import com.yq.mmya.handler.LoginThirdHandler;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.UserService;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 登录：手机号+密码（UserService.login），QQ、微信授权（ShareSDK 取得开放 id 后 UserService.loginByToken）；
 * 两种结果都交给 LoginThirdHandler（what=1，"loginResult"），由它保存用户并进入首页，或转到第三方注册。
 * "注册" 进入手机验证（MobileActivity）。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/** 登录、注册请求带的版本号（"1.2.3" 记作 "1.23"），UserService 读取 */
	public static String version = "";

	/** 国家区号，随手机号一起发送 */
	private static final int CCODE = 86;

	private TextView title_name;
	private EditText phone, password;
	private Button btn_login;
	private TextView btn_register, btn_qq, btn_wechat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_login);
		ShareSDK.initSDK(this);
		try {
			// If the package lookup fails, version keeps its previous value, which is "" on first
			// launch.
			PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
			String name = packageInfo.versionName;
			// 去掉最后一个点，如 "1.2.3" 变为 "1.23"
			version = name.substring(0, name.lastIndexOf(".")) + name.substring(name.lastIndexOf(".") + 1);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initView();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("登录");
		phone = (EditText) findViewById(R.id.phone);
		password = (EditText) findViewById(R.id.password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (TextView) findViewById(R.id.btn_register);
		btn_qq = (TextView) findViewById(R.id.btn_qq);
		btn_wechat = (TextView) findViewById(R.id.btn_wechat);

		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		btn_qq.setOnClickListener(this);
		btn_wechat.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_register:
			// 注册成功后 exit() 连同本界面一起关闭
			PPApplication.getInstance().addActivity(this);
			startActivity(new Intent(mBaseContext, MobileActivity.class));
			break;
		case R.id.btn_qq:
			loginByPlatform("QQ");
			break;
		case R.id.btn_wechat:
			loginByPlatform("Wechat");
			break;
		default:
			break;
		}
	}

	private void login() {
		// The phone is trimmed but the password is sent exactly as typed, so spaces in it count.
		final String mPhone = phone.getText().toString().trim();
		final String mPassword = password.getText().toString();
		if (StringUtil.isBlank(mPhone)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtil.isBlank(mPassword)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The keyboard is hidden and progress shown before the network call starts.
		hidenSoftInput();
		showProgressDialog(mBaseContext);
		// ANDROID_ID is read on the UI thread before the worker starts and captured in a final
		// local for it.
		final String udid = udid();
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				PPResultDo aprd = UserService.getInstance().login(CCODE, mPhone, mPassword,
						PPApplication.getInstance().mLongitude, PPApplication.getInstance().mLatitude, udid,
						Build.MODEL, Build.VERSION.RELEASE);
				sendLoginResult(aprd, null, null, null, null);
			}
		});
	}

	/**
	 * 第三方授权："QQ" 或 "Wechat"。授权回调在非 UI 线程，取得开放 id 后直接在该线程请求登录。
	 */
	private void loginByPlatform(final String name) {
		showProgressDialog(mBaseContext);
		final String udid = udid();
		Platform platform = ShareSDK.getPlatform(name);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				// The open id is read from the platform's stored account data after authorization;
				// a blank id is handled as an authorization failure.
				String openId = plat.getDb().getUserId();
				if (StringUtil.isBlank(openId)) {
					authFail("授权失败");
					return;
				}
				// Exactly one of qq and wechat is set, chosen by the platform name; the other
				// stays null in both the request and the bundle.
				String qq = "QQ".equals(name) ? openId : null;
				String wechat = "Wechat".equals(name) ? openId : null;
				PPResultDo aprd = UserService.getInstance().loginByToken(qq, wechat,
						PPApplication.getInstance().mLongitude, PPApplication.getInstance().mLatitude, udid,
						Build.MODEL, Build.VERSION.RELEASE);
				// The third-party nick and icon are passed to the LoginThirdHandler constructor
				// along with the result.
				sendLoginResult(aprd, qq, wechat, plat.getDb().getUserName(), plat.getDb().getUserIcon());
			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				authFail("授权失败");
			}

			@Override
			public void onCancel(Platform plat, int action) {
				authFail("授权取消");
			}
		});
		// showUser(null) starts authorization and fetches the account; the listener set above
		// receives the outcome.
		platform.showUser(null);
	}

	private void authFail(final String text) {
		// Error and cancel callbacks arrive off the UI thread, so closing the dialog and showing
		// the toast are moved onto it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
				Toast.makeText(LoginActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 登录结果交给主线程上的 LoginThirdHandler */
	private void sendLoginResult(PPResultDo aprd, String qq, String wechat, String nick, String image) {
		// A new handler is made for each result. It is bound to the main looper explicitly because
		// this method runs on a worker or ShareSDK thread, where Looper.myLooper() is not the main
		// one.
		LoginThirdHandler handler = new LoginThirdHandler(nick, image, Looper.getMainLooper(), this);
		Message msg = handler.obtainMessage(1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("loginResult", aprd);
		bundle.putString("QQ_OPEN_ID", qq);
		bundle.putString("WX_OPEN_ID", wechat);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	private String udid() {
		// ANDROID_ID is sent with both login requests as the device identifier.
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
