package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.FeedServer;
import com.yq.mmya.service.PPResultDo;

/**
 * 取一条动态。
 * <p>Calls FeedServer.post_comments_head on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 */
public class GetMidDTRunnable implements Runnable {

	private final int uid;
	private final String skey;
	private final int mid;
	private final Handler handler;

	/**
	 * uid and skey are taken as given here, not from F.user.
	 */
	public GetMidDTRunnable(int uid, String skey, int mid, Handler handler) {
		this.uid = uid;
		this.skey = skey;
		this.mid = mid;
		this.handler = handler;
	}

	@Override
	public void run() {
		// One message per run: what 0 on ok, else -1, and both carry the PPResultDo.
		PPResultDo aprd = FeedServer.getInstance().post_comments_head(uid, skey, mid);
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
