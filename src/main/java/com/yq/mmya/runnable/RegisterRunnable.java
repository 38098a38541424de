package com.yq.mmya.runnable;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.yq.mmya.activity.RegisterActivity;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.service.ComService;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.UserService;

/**
 * 注册：on the worker thread that runs it, uploads the chosen face (a local file) with
 * ComService.uploadPic, then registers with UserService.register using the uploaded face's URL;
 * sends what 0 (ok) or -1 (not ok) with the PPResultDo (of the failed upload, or of the register
 * call) under "key_result" to the handler.
 */
public class RegisterRunnable implements Runnable {

	private final RegisterActivity activity;
	private final UserDo user;
	private final String fuid;
	private final String token;
	private final double lon;
	private final double lat;
	private final String version;
	private final Handler handler;

	/**
	 * @param user the form: phone, password, face (local path), nick, sex, province/city/district, birth
	 * @param fuid the inviter's id as typed (may be blank)
	 * @param token the phone check token
	 */
	public RegisterRunnable(RegisterActivity activity, UserDo user, String fuid, String token, double lon,
			double lat, String version, Handler handler) {
		this.activity = activity;
		this.user = user;
		this.fuid = fuid;
		this.token = token;
		this.lon = lon;
		this.lat = lat;
		this.version = version;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The face is uploaded first because register takes the server's URL for it, not the local
		// path held in user.
		PPResultDo aprd = ComService.getInstance().uploadPic(user.getFace());
		// An ok upload with no result still counts as a failure, since there is no URL to register
		// with.
		if (aprd.isOk() && aprd.getResult() != null) {
			String face = aprd.getResult().toString();
			// ANDROID_ID is read through the activity's resolver and sent as udid, along with the
			// device model and OS release.
			String udid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			aprd = UserService.getInstance().register(user.getPhone(), token, user.getPassword(), face,
					user.getNick(), user.getSex(), user.getProvince(), user.getCity(), user.getDistrict(),
					user.getBirth(), lon, lat, fuid, version, udid, Build.MODEL, Build.VERSION.RELEASE);
		} else {
			// No register call is made here; the upload's own reply, with ok forced false, is what
			// the handler gets.
			aprd.setOk(false);
		}
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
