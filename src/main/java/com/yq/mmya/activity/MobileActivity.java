/*
 * Registration step one. requestCode asks the server to send an SMS code to a valid mobile number,
 * and valid checks the entered code and hands the outcome to MobileHandler. requestCode runs
 * through AsyncJob, whose finish callback updates the UI directly. valid runs on a ThreadUtil
 * worker and posts a message to the handler created in onCreate. The code, phone and password are
 * carried forward in the message bundle; the password is only checked locally here.
 */
package com.yq.mmya.activity;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.R;
import com.yq.mmya.handler.MobileHandler;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.UserService;
import com.yq.mmya.util.AsyncJob;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;

/**
 * 注册1/2：手机号取验证码（UserService.request，reg=true），填验证码和密码后校验（UserService.valid）；
 * 校验结果交给 MobileHandler（0 成功，进入 RegisterActivity；-1 失败）。
 */
public class MobileActivity extends BaseActivity implements View.OnClickListener {

	private TextView back, title_name;
	private EditText phone, code, password;
	private Button btn_get_code, btn_next;

	private MobileHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_mobile);
		// 注册完成时 RegisterHandler 调 exit()，手机验证界面随之关闭
		PPApplication.getInstance().addActivity(this);
		// Bound to this thread's looper, the main one in onCreate, so messages from the worker are
		// handled on the UI thread.
		handler = new MobileHandler(Looper.myLooper(), this);
		initView();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("注册1/2");
		phone = (EditText) findViewById(R.id.phone);
		code = (EditText) findViewById(R.id.code);
		password = (EditText) findViewById(R.id.password);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		btn_next = (Button) findViewById(R.id.btn_next);

		back.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_get_code:
			requestCode();
			break;
		case R.id.btn_next:
			valid();
			break;
		default:
			break;
		}
	}

	private void requestCode() {
		final String mPhone = phone.getText().toString().trim();
		// Uses the same number check as valid, so a code is only requested for a number that could
		// pass the next step.
		if (!StringUtil.isMobileNO(mPhone)) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressDialog(mBaseContext);
		new AsyncJob.AsyncJobBuilder<PPResultDo>().doInBackground(new AsyncJob.AsyncAction<PPResultDo>() {
			@Override
			public PPResultDo doAsync() {
				// true marks this as a code request for registration.
				return UserService.getInstance().request(mPhone, true);
			}
		}).doWhenFinished(new AsyncJob.AsyncResultAction<PPResultDo>() {
			@Override
			public void onResult(PPResultDo aprd) {
				dismissProgressDialog();
				// isOk only means the server accepted the request; the toast reports that a code
				// was sent.
				if (aprd.isOk()) {
					Toast.makeText(MobileActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MobileActivity.this,
							aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}).create().start();
	}

	private void valid() {
		final String mPhone = phone.getText().toString().trim();
		final String mCode = code.getText().toString().trim();
		final String mPassword = password.getText().toString();
		if (!StringUtil.isMobileNO(mPhone)) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtil.isBlank(mCode)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Length is counted in characters on the untrimmed text: "abc12" (5) is rejected, and 6 to
		// 16 characters pass.
		if (mPassword.length() < 6 || mPassword.length() > 16) {
			Toast.makeText(this, "密码为6-16位", Toast.LENGTH_SHORT).show();
			return;
		}
		hidenSoftInput();
		showProgressDialog(mBaseContext);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				PPResultDo aprd = UserService.getInstance().valid(mPhone, mCode);
				Message msg;
				Bundle bundle = new Bundle();
				// On success the three inputs go into the bundle; on failure only the reply is
				// attached, under key_result.
				if (aprd.isOk()) {
					msg = handler.obtainMessage(0);
					// 验证码即注册用的 token
					bundle.putString("key_token", mCode);
					bundle.putString("key_phone", mPhone);
					bundle.putString("key_pass", mPassword);
				} else {
					msg = handler.obtainMessage(-1);
					bundle.putSerializable("key_result", aprd);
				}
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
