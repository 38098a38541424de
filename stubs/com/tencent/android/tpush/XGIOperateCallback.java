// Stand-in for the XG (Tencent Xinge) push SDK's com.tencent.android.tpush.XGIOperateCallback:
// the outcome of a register/unregister call.
package com.tencent.android.tpush;

public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
