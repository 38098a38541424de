/*
 * Shares plain text to a WeChat chat, the WeChat timeline or QQ through Tencent's SDKs. Both
 * WeChat paths wrap the text in a WXTextObject inside a WXMediaMessage and send a
 * SendMessageToWX.Req tagged by buildTransaction. Only the timeline path checks hasInstallWechat
 * first, and it shows a toast when WeChat is not installed. The QQ path puts the title, summary
 * and target URL in a Bundle and reports completion or an error with toasts.
 */
package com.yq.mmya.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

/**
 * 社交分享工具类,依赖微信和QQ的SDK
 */
public class ShareUtils {

	/*
	 * 判断是否安装微信
	 */
	public static boolean hasInstallWechat(Activity mContext) {
		boolean hasWx = false;
		final PackageManager pkManager = mContext.getPackageManager();
		List<PackageInfo> pkgList = pkManager.getInstalledPackages(0);
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pI = pkgList.get(i);
			// Only packages without the system flag are compared with WeChat's package name.
			if ((pI.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				// The loop does not stop at the first match and keeps scanning the rest of the
				// packages.
				if (pI.applicationInfo.packageName.equals("com.tencent.mm")) {
					hasWx = true;
				}
			}
		}
		// Writes the result to standard output as well as returning it.
		System.out.println("has wechat app:" + hasWx);
		return hasWx;
	}

	/**
	 * 分享到微信好友
	 * 
	 * @param api
	 * @param content
	 */
	public static void shareToWX(Activity mContext,IWXAPI api,String content) {
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = content;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = content;
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The id is "text" plus the current time in milliseconds.
		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		// Session sends to a single chat; shareToFriendsCircle uses the timeline scene instead.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	/**
	 * 分享到QQ
	 * 
	 * @param mQQShare
	 * @param content
	 * @param url--点进去的地址
	 */
	public static void shareToQQ(final Activity mBaseContext,QQShare mQQShare,String content,String url) {
		Tencent.createInstance("YOUR_QQ_APP_ID",
				mBaseContext.getApplicationContext());

		// The same content is used for both the title and the summary.
		String title = content; // （必填）
		String summary = content;
		String targetUrl = url; // （必填）

		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("targetUrl", targetUrl);
		params.putString("summary", summary);

		// Results are shown as toasts on mBaseContext; cancelling shows nothing.
		mQQShare.shareToQQ(mBaseContext, params, new IUiListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object response) {
				Toast.makeText(mBaseContext, "分享完成", Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onError(UiError error) {
				Toast.makeText(mBaseContext, "发生错误，请稍候重试", Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	/**
	 * 分享到微信朋友圈
	 * 
	 * @param mContext
	 * @param api
	 * @param content
	 */
	public static void shareToFriendsCircle(Activity mContext,IWXAPI api,String content) {
		// Only this share path checks for WeChat before sending; shareToWX sends without checking.
		if (hasInstallWechat(mContext)) {// 已安装微信才分享
			// 初始化一个WXTextObject对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = content;

			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = content;

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		} else {
			Toast.makeText(mContext, "请安装微信", Toast.LENGTH_LONG).show();
		}

	}
	
	public static String buildTransaction(final String type) {
		// A null type gives just the milliseconds; "text" at 1000 ms gives "text1000", so two
		// calls in the same millisecond produce the same id.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
