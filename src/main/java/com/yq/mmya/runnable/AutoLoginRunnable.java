package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.F;
import com.yq.mmya.dao.domain.LoginResult;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.UserService;
import com.yq.mmya.socket.SocketManager;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.StringUtil;

/**
 * 自动登录：UserService.autoLogin on the worker thread that runs it. On success it takes the socket
 * address from the LoginResult, sends what 5 with the LoginResult under "LoginResult" to the handler
 * and starts the push socket; otherwise it sends what -1 with the PPResultDo under "key_result".
 * One shared instance (RunnableManager): setData before each run.
 */
public class AutoLoginRunnable implements Runnable {

	private UserDo user;
	private Handler handler;
	private double lon;
	private double lat;
	private String sync;

	/**
	 * @param sync the group sync times as JSON (Protocol.getGroupLastTimeMapJson)
	 */
	public void setData(UserDo user, Handler handler, double lon, double lat, String sync) {
		this.user = user;
		this.handler = handler;
		this.lon = lon;
		this.lat = lat;
		this.sync = sync;
	}

	@Override
	public void run() {
		// Read once. The instance is shared, so a setData for the next run must not redirect this
		// reply.
		Handler target = handler;
		PPResultDo aprd = UserService.getInstance().autoLogin(user.getUid(), user.getSkey(), lon, lat, sync);
		LoginResult result = null;
		// A failed call, a null result, or JSON that Json2T can't turn into a LoginResult all end
		// in what -1.
		if (aprd.isOk() && aprd.getResult() != null) {
			result = JsonUtil.Json2T(aprd.getResult().toString(), LoginResult.class);
		}
		Message msg;
		Bundle bundle = new Bundle();
		if (result != null) {
			// A blank ip keeps the socket address already in F.
			if (!StringUtil.isBlank(result.getIp())) {
				F.SOCKET_IP = result.getIp();
				F.SOCKET_PORT = result.getPort();
			}
			msg = target.obtainMessage(5);
			bundle.putSerializable("LoginResult", result);
		} else {
			msg = target.obtainMessage(-1);
			bundle.putSerializable("key_result", aprd);
		}
		msg.setData(bundle);
		target.sendMessage(msg);
		// Started only on success, and after F.SOCKET_IP/PORT are set, so it uses the address from
		// this login.
		if (result != null) {
			SocketManager.getInstance().start();
		}
	}
}
