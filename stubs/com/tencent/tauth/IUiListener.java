// Stand-in for the QQ Open SDK's com.tencent.tauth.IUiListener: the callback a QQ action (here
// QQShare.shareToQQ) reports its outcome to.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
