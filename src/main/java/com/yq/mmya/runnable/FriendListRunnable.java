package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.FeedServer;
import com.yq.mmya.service.PPResultDo;

/**
 * 好友列表（gid 不为 0 时标出已在讨论组的）。
 * <p>Calls FeedServer.feed_friends on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 */
public class FriendListRunnable implements Runnable {

	private final int size;
	private final long ctime;
	private final int gid;
	private final Handler handler;

	/**
	 * Fixed at construction. gid 0 means no group to mark.
	 */
	public FriendListRunnable(int size, long ctime, int gid, Handler handler) {
		this.size = size;
		this.ctime = ctime;
		this.gid = gid;
		this.handler = handler;
	}

	@Override
	public void run() {
		// feed_friends takes ctime before size, unlike the constructor, so keep the order when
		// changing either. There is one message per run, what 0 or -1.
		PPResultDo aprd = FeedServer.getInstance().feed_friends(ctime, size, gid);
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
