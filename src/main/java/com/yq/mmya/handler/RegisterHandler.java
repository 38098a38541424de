/*
 * Turns a registration reply into a signed-in session. It parses the LoginResult, keeps the user
 * and photos in the local database, and fills the app-wide F.user and socket address. Only then
 * does it leave the register screen. F is global, so those values are in place before the next
 * screen starts.
 */
package com.yq.mmya.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.MainActivity;
import com.yq.mmya.activity.PPApplication;
import com.yq.mmya.activity.RegisterActivity;
import com.yq.mmya.activity.WelcomeActivity;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.UserPhotoDao;
import com.yq.mmya.dao.domain.AccountDo;
import com.yq.mmya.dao.domain.LoginResult;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.dao.domain.user.UserPhotoDo;
import com.yq.mmya.dao.domain.user.UserWrap;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.StringUtil;

import java.util.List;

/**
 * 注册返回：the result is a LoginResult, as for a login. what 0 stores the new account as the
 * current user (with skey and password), takes the socket address, and opens the guide or the main
 * screen with REGISTER=true; -1 shows the error.
 */
public class RegisterHandler extends Handler {

	private RegisterActivity activity;

	public RegisterHandler(Looper looper, RegisterActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Closed before the switch, so it also closes on failure and on unknown what values.
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0: {
			LoginResult result = JsonUtil.Json2T(aprd.getResult().toString(), LoginResult.class);
			UserWrap userWrap = result == null ? null : result.getUser();
			UserDo user = userWrap == null ? null : userWrap.getUser();
			AccountDo account = userWrap == null ? null : userWrap.getAccount();
			// An unparsable reply, a missing user or account, or a blank skey stops here with a
			// toast; F.user and the database stay untouched, and break leaves the whole switch.
			if (user == null || account == null || StringUtil.isBlank(account.getSkey())) {
				Toast.makeText(activity, "注册失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			}
			// The key and password come from the account part, so the stored user row carries them
			// with the profile.
			user.setSkey(account.getSkey());
			user.setPassword(account.getPassword());
			user.setIsMe(true);
			F.user = user;
			UserDao.getInstance(activity).addUser(user);
			List<UserPhotoDo> photos = userWrap.getPhotos();
			// A null or empty photo list skips the photo write.
			if (photos != null && photos.size() > 0) {
				UserPhotoDao.getInstance(activity).addUserPhotos(photos);
			}
			F.SOCKET_IP = result.getIp();
			F.SOCKET_PORT = result.getPort();

			Intent intent;
			// An unset Show_Guide_Page reads as false, so without it the user goes straight to
			// MainActivity.
			if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Show_Guide_Page, false)) {
				intent = new Intent(activity, WelcomeActivity.class);
			} else {
				intent = new Intent(activity, MainActivity.class);
				// The phone check screens are still open; they all go before the main screen.
				PPApplication.getInstance().exit();
			}
			// Set on whichever screen was chosen above.
			intent.putExtra("REGISTER", true);
			activity.startActivity(intent);
			// Finished after startActivity, so the register screen is not left under the next one.
			activity.finish();
		}
			break;
		case -1: {
			String s = (aprd.getErrorMsg() != null) ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
		}
			break;
		default:
			break;
		}
	}
}
