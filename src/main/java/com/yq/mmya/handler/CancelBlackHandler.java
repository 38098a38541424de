/*
 * Callback for an unblock request, run on the looper the caller supplies. On success it chains a
 * second request. A worker thread fetches the first page of the black list and delivers the
 * result, in the same key_result and what 0/-1 form, to a new GetBlackListHandler bound to this
 * handler's looper, which updates the screen as a refresh.
 */
package com.yq.mmya.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.BlackListActivity;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.SnsServer;
import com.yq.mmya.util.ThreadUtil;

/**
 * 取消屏蔽返回：what 0 says so and reloads the black list from its first page (through
 * GetBlackListHandler, as a refresh); -1 shows the error.
 */
public class CancelBlackHandler extends Handler {

	/** Rows of the reloaded first page. */
	private static final int PAGE_SIZE = 20;
	/** requestType of a refresh (first page). */
	private static final int REFRESH = 2;

	private BlackListActivity activity;

	public CancelBlackHandler(Looper looper, BlackListActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0:
			Toast.makeText(activity, "已取消屏蔽", Toast.LENGTH_SHORT).show();
			// Built on this handler's own looper, so the reload result is handled on the same
			// thread as this message.
			final Handler reload = new GetBlackListHandler(getLooper(), activity, REFRESH);
			ThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					// Runs off the looper thread through ThreadUtil; Long.MAX_VALUE and PAGE_SIZE
					// are the arguments used for the reloaded first page.
					PPResultDo list = SnsServer.getInstance().my_black(Long.MAX_VALUE, PAGE_SIZE);
					Message back = reload.obtainMessage(list.isOk() ? 0 : -1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("key_result", list);
					back.setData(bundle);
					reload.sendMessage(back);
				}
			});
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
