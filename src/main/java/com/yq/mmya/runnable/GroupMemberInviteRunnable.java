package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.GroupService;
import com.yq.mmya.service.PPResultDo;

/**
 * 邀请成员进讨论组，tuids 为 uid 的 JSON 数组。
 * <p>Calls GroupService.group_invit_proc on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 */
public class GroupMemberInviteRunnable implements Runnable {

	private final int gid;
	private final String tuids;
	private final Handler handler;

	public GroupMemberInviteRunnable(int gid, String tuids, Handler handler) {
		this.gid = gid;
		this.tuids = tuids;
		this.handler = handler;
	}

	@Override
	public void run() {
		// tuids is passed through as the JSON array text; nothing here checks it, so an empty or
		// malformed list is left to the server to reject.
		PPResultDo aprd = GroupService.getInstance().group_invit_proc(gid, tuids);
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
