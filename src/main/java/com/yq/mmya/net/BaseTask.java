package com.yq.mmya.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yq.mmya.util.HttpUtil;
import com.yq.mmya.util.ThreadUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One server request. Subclasses name the URL and handle the reply; callers set the form values
 * with putParam and send them with request(). The form is posted to getUrl() on a worker thread.
 * doSuccess gets the whole reply JSON when its "ok" is true; otherwise doFail gets the reply's
 * errorMsg (or a network-failure text) and the raw reply. Both run on the main thread, whichever
 * thread called request(). A task may be requested again; putParam overwrites a key.
 */
public abstract class BaseTask<T> {

	private static final String TAG = "BaseTask";

	static final String NETWORK_FAIL = "网络连接失败，请检查网络";
	static final String REQUEST_FAIL = "请求失败，请重试";

	/**
	 * Guarded by its own lock, so putParam and getParam may be called from any thread.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public abstract String getUrl();

	public abstract T getEntity();

	public abstract void doSuccess(JSONObject json) throws Exception;

	public abstract void doFail(String msg, String response);

	public void putParam(String key, String value) {
		synchronized (params) {
			params.put(key, value);
		}
	}

	/** The form values set so far. */
	public Map<String, String> getParam() {
		synchronized (params) {
			// This returns a copy, so a later putParam never changes a form that is already being
			// sent.
			return new HashMap<String, String>(params);
		}
	}

	/** Sends the current form values to getUrl(); the reply arrives in doSuccess or doFail. */
	public void request() {
		final String url = getUrl();
		// The URL and form are taken at request time on the calling thread; later putParam calls
		// affect only the next request.
		final Map<String, String> form = getParam();
		// This handler is bound to the main looper, so doSuccess and doFail run there whatever
		// thread called request().
		final Handler main = new Handler(Looper.getMainLooper());
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				final String reply = HttpUtil.post(url, form);
				JSONObject json = null;
				// A null reply means a network failure. A reply that is not a JSON object is
				// logged and ends in REQUEST_FAIL.
				if (reply != null) {
					try {
						json = new JSONObject(reply);
					} catch (JSONException e) {
						Log.e(TAG, url + " gave no JSON object: " + reply);
					}
				}
				final JSONObject answer = json;
				main.post(new Runnable() {
					@Override
					public void run() {
						deliver(url, reply, answer);
					}
				});
			}
		});
	}

	private void deliver(String url, String reply, JSONObject json) {
		if (reply == null) {
			doFail(NETWORK_FAIL, null);
			return;
		}
		// A missing "ok" counts as false.
		if (json == null || !json.optBoolean("ok", false)) {
			// isNull covers both a missing errorMsg and a JSON null one; either falls back to
			// REQUEST_FAIL.
			String msg = json == null || json.isNull("errorMsg") ? REQUEST_FAIL : json.optString("errorMsg");
			doFail(msg, reply);
			return;
		}
		try {
			doSuccess(json);
		} catch (Exception e) {
			Log.e(TAG, url + ": reply not understood", e);
			doFail(REQUEST_FAIL, reply);
		}
	}
}
