package com.yq.mmya.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.RedbagDetailsActivity;
import com.yq.mmya.dao.domain.chat.ChatRedDo;
import com.yq.mmya.service.MallServer;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.ThreadUtil;

/**
 * 红包状态返回（广播里的红包）：the result is {"status": 1 open | 2 all taken | 3 expired,
 * "hasRob": whether this user already took one}. Already taken by this user: the red bag's details
 * open. Open: the red bag is robbed (MallServer.rob_redbag on a worker thread), then its details
 * open and the balance is read again. All taken or expired: the user is told and the details open
 * without an amount. -1 shows the error.
 */
public class GetRadioRedbagLinkHandler extends Handler {

	static final int OPEN = 1;
	static final int EMPTY = 2;

	private final ChatRedDo chatRedDo;
	private final BaseActivity activity;
	private final boolean receive;

	/**
	 * @param receive opened as a receiver (RedbagDetailsActivity "Receive")
	 */
	public GetRadioRedbagLinkHandler(ChatRedDo chatRedDo, Looper looper, BaseActivity activity, boolean receive) {
		super(looper);
		this.chatRedDo = chatRedDo;
		this.activity = activity;
		this.receive = receive;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The dialog closes first on every message, whatever its what, since each one ends the
		// request.
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0: {
			// A result that is not a JSON object counts as a failure: the user gets a toast and no
			// details screen opens.
			if (!(aprd.getResult() instanceof JSONObject)) {
				Toast.makeText(activity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			}
			JSONObject link = (JSONObject) aprd.getResult();
			// hasRob is checked before status, so a user who already took a share sees the details
			// even when the bag is now empty or expired.
			if (link.getBooleanValue("hasRob")) {
				openDetails(false);
			} else if (link.getIntValue("status") == OPEN) {
				rob();
			} else {
				Toast.makeText(activity, link.getIntValue("status") == EMPTY ? "手慢了，红包已被抢光" : "该红包已过期",
						Toast.LENGTH_SHORT).show();
				// timeOver true tells the details screen that nothing was taken here.
				openDetails(true);
			}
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

	private void rob() {
		activity.showProgressDialog(activity);
		// The id is read here, before the worker thread starts.
		final int rid = chatRedDo.getRid();
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				final PPResultDo rob = MallServer.getInstance().rob_redbag(0, 0, rid);
				// post() runs the rest on this handler's looper, so the dialog and toasts are
				// touched on that thread, not the worker.
				post(new Runnable() {
					@Override
					public void run() {
						activity.dismissProgressDialog();
						if (rob.isOk()) {
							// The balance is read again only after a successful rob; on failure
							// the details do not open.
							BaseActivity.getMyWealth(activity);
							openDetails(false);
						} else {
							Toast.makeText(activity, rob.getErrorMsg() != null ? rob.getErrorMsg() : "请求失败，请重试",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	/**
	 * @param timeOver nothing was taken (all gone or expired): the details show no amount
	 */
	private void openDetails(boolean timeOver) {
		Intent intent = new Intent(activity, RedbagDetailsActivity.class);
		intent.putExtra("Rid", chatRedDo.getRid());
		intent.putExtra("Receive", receive);
		intent.putExtra("TimeOver", timeOver);
		activity.startActivity(intent);
	}
}
