package com.yq.mmya.runnable;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.yq.mmya.activity.MainActivity;
import com.yq.mmya.activity.widget.dialog.AlertDialog;
import com.yq.mmya.service.ComService;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.StringUtil;

/**
 * 检查更新：ComService.checkUpdate on the worker thread that runs it. The result is null when the
 * version is current, else {"url": download page, "content": what is new}; then an update prompt
 * is posted to the handler (main thread), whose "更新" opens the url.
 * One shared instance: getInstance().setData(...) before each run.
 */
public class CheckUpdateRunnable implements Runnable {

	private static final CheckUpdateRunnable instance = new CheckUpdateRunnable();

	public static CheckUpdateRunnable getInstance() {
		return instance;
	}

	private String version;
	private byte beta;
	private Handler handler;
	private MainActivity activity;

	private CheckUpdateRunnable() {
	}

	public void setData(String version, byte beta, Handler handler, MainActivity activity) {
		this.version = version;
		this.beta = beta;
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void run() {
		// Both are read once, so a setData on this singleton during the request can't change where
		// the prompt goes.
		final MainActivity target = activity;
		Handler main = handler;
		PPResultDo aprd = ComService.getInstance().checkUpdate(version, beta);
		// Nothing is posted when the call fails or the result is not a JSONObject, which includes
		// null when the version is current.
		if (!aprd.isOk() || !(aprd.getResult() instanceof JSONObject)) {
			return;
		}
		JSONObject update = (JSONObject) aprd.getResult();
		final String url = update.getString("url");
		// No prompt without a url, since "更新" would have nothing to open.
		if (StringUtil.isBlank(url)) {
			return;
		}
		final String content = update.getString("content");
		// The dialog is built in the posted Runnable, so it runs on the handler's thread and not
		// on the worker.
		main.post(new Runnable() {
			@Override
			public void run() {
				// The activity may have closed while the request ran. No dialog is shown then.
				if (target.isFinishing()) {
					return;
				}
				new AlertDialog(target).builder()
						.setTitle("发现新版本")
						.setMsg(StringUtil.isBlank(content) ? "有新版本了,请升级软件" : content)
						.setPositiveButton("更新", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								target.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							}
						})
						.setNegativeButton("以后再说", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
			}
		});
	}
}
