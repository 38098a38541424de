package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.F;
import com.yq.mmya.service.SnsServer;
import com.yq.mmya.service.PPResultDo;

/**
 * 谁看过我。
 * <p>Calls SnsServer.look_me on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 */
public class GetLookMeRunnable implements Runnable {

	private final int size;
	private final long ctime;
	private final Handler handler;

	/**
	 * Only size and ctime are fixed here. The user comes from F.
	 */
	public GetLookMeRunnable(int size, long ctime, Handler handler) {
		this.size = size;
		this.ctime = ctime;
		this.handler = handler;
	}

	@Override
	public void run() {
		// F.user must be set when this runs, because uid and skey are read at run time, not at
		// construction.
		PPResultDo aprd = SnsServer.getInstance().look_me(F.user.getUid(), F.user.getSkey(), size, ctime);
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
