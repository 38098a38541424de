package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.SnsServer;
import com.yq.mmya.service.PPResultDo;

/**
 * 拉黑。
 * <p>Calls SnsServer.to_black on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 */
public class SetBlackRunnable implements Runnable {

	private final int tuid;
	private final Handler handler;

	public SetBlackRunnable(int tuid, Handler handler) {
		this.tuid = tuid;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Blocks on the network; tuid goes to to_black unchanged, and the server's answer, ok or
		// not, is what the handler receives.
		PPResultDo aprd = SnsServer.getInstance().to_black(tuid);
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
