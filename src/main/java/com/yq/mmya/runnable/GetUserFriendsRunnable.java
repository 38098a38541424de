package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.SnsServer;
import com.yq.mmya.service.PPResultDo;

/**
 * 关注/粉丝列表。
 * <p>Calls SnsServer.friends on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 */
public class GetUserFriendsRunnable implements Runnable {

	private final int uid;
	private final String skey;
	private final int tuid;
	private final int size;
	private final long time;
	private final boolean isFollow;
	private final Handler handler;

	/**
	 * Fixed at construction. uid and skey are taken as given, not from F.user.
	 */
	public GetUserFriendsRunnable(int uid, String skey, int tuid, int size, long time, boolean isFollow, Handler handler) {
		this.uid = uid;
		this.skey = skey;
		this.tuid = tuid;
		this.size = size;
		this.time = time;
		this.isFollow = isFollow;
		this.handler = handler;
	}

	@Override
	public void run() {
		// isFollow picks the list on the service side, and the arguments pass through in
		// constructor order. There is one message per run, what 0 or -1.
		PPResultDo aprd = SnsServer.getInstance().friends(uid, skey, tuid, size, time, isFollow);
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
