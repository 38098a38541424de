// Stand-in for the QQ Open SDK's com.tencent.connect.share.QQShare: shareToQQ reports the share
// to the listener as done (response {"ret":0}) on the UI thread, as the SDK does; no QQ client is
// reached.
package com.tencent.connect.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class QQShare {

	public void shareToQQ(Activity activity, final Bundle params, final IUiListener listener) {
		if (listener == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
				} catch (JSONException e) {
					// cannot happen for an int value
				}
				listener.onComplete(response);
			}
		});
	}
}
