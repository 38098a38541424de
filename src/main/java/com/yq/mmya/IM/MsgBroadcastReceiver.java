/*
 * Turns the app's IM broadcasts into UI on the activity given at construction. LOGIN_SUCCES hides
 * the progress dialog and shows or hides the freeze dialog according to the current user, and
 * LOGIN_FAIL hides the progress dialog. FORCEOFFLINE and USERSIGEXPIRED show a toast and call
 * reLogin. The receiver also owns a progress dialog that is created on first show and discarded on
 * dismiss.
 */
package com.yq.mmya.IM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.ui.activity.BaseActivity;
import com.yq.mmya.widget.dialog.AlertDialog;
import com.yq.mmya.widget.dialog.CustomProgressDlg;

public class MsgBroadcastReceiver extends BroadcastReceiver {
    private BaseActivity activity;
	public MsgBroadcastReceiver(BaseActivity activity){
        this.activity = activity;
	}



	@Override
	public void onReceive(Context context, Intent intent) {
		// 消息类型
		String type = intent.getAction();
		AlertDialog loginFailedDialog = null;
		// A switch on a String throws NullPointerException if the intent has no action.
		switch (type) {
			case "com.yq.mmya.FREEZE":
				break;
			case "com.yq.mmya.LOGIN_SUCCES":
				dismissUnCancelProgressDialog();
				isFreeze();
				break;
			case "com.yq.mmya.REFRESH_USERINFO":
				break;
			case "com.yq.mmya.LOGIN_FAIL":
				if(loginFailedDialog != null && !loginFailedDialog.isShowing())
					loginFailedDialog.show();
				dismissUnCancelProgressDialog();
				break;
			case "com.yq.mmya.FORCEOFFLINE":
				activity.showCustomToast("你的帐号在其他地方登录,如非被人操作,请及时修改密码并重新登录!");
				activity.reLogin();
				break;
			case "com.yq.mmya.USERSIGEXPIRED":
				activity.showCustomToast("你的帐号token过期,需重新登陆!");

				activity.reLogin();
				break;
			default:
				break;
		}
	}

	@Override
	public IBinder peekService(Context myContext, Intent service) {
		return super.peekService(myContext, service);
	}

	private CustomProgressDlg unCanceldialog = null;
	public void showUnCancelProgressDialog(Context context) {
		// The dialog is reused across show calls until dismissed, so context matters only when a
		// new one is built.
		if (unCanceldialog == null) {
			unCanceldialog = new CustomProgressDlg(context, R.style.DialogStyle);
		}
		if (!unCanceldialog.isShowing()){
			try {
				unCanceldialog.show();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public void dismissUnCancelProgressDialog() {
		if (unCanceldialog != null&&unCanceldialog.isShowing()) {
			try {
				unCanceldialog.dismiss();
				// Cleared after dismissal so that the next show builds a fresh dialog with the
				// context passed then.
				unCanceldialog = null;
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	public void isFreeze(){
		// The freeze dialog is shown only when a user is loaded and frozen; in every other case it
		// is dismissed.
		if(F.user!=null&& F.user.isFreeze())
			activity.showFreezeDialog();
		else
			activity.dismissFreezeDialog();
	}


}
