package com.yq.mmya.thread;

import android.os.Handler;

/**
 * 礼物浮窗队列中的一项：运行时（TabRadioActivity 直接调用 run）向队列的 Handler 发 1003，
 * 让它显示排在最前的浮窗提示；isStarted 防止同一项被运行两次。
 */
public class AnimThread extends Thread {

	/** TabRadioActivity.floatingwindowHandler: show the next queued tip. */
	private static final int SHOW_TIP = 1003;

	private final Handler handler;
	private volatile boolean started;

	public AnimThread(Handler handler) {
		this.handler = handler;
	}

	public boolean isStarted() {
		return started;
	}

	@Override
	public void run() {
		// Set before the message is sent so isStarted already reports true for a second attempt to
		// run this item.
		started = true;
		handler.sendEmptyMessage(SHOW_TIP);
	}
}
