package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.GroupService;
import com.yq.mmya.service.PPResultDo;

/**
 * 创建讨论组，result 为新组 id。
 * <p>Calls GroupService.group_create on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 */
public class GroupCreateRunnable implements Runnable {

	private final String nick;
	private final String introduce;
	private final String face;
	private final Handler handler;

	public GroupCreateRunnable(String nick, String introduce, String face, Handler handler) {
		this.nick = nick;
		this.introduce = introduce;
		this.face = face;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Blocks until the server answers, so this must run on a worker thread, never the main
		// thread.
		PPResultDo aprd = GroupService.getInstance().group_create(nick, introduce, face);
		// The handler tells success from failure by what alone; the full reply, errorMsg included,
		// rides in the Bundle.
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
