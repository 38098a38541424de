// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener: the callback a Platform
// reports a share or sign-in to (called off the UI thread, as the SDK does).
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
