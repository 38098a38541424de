/*
 * Sets up the Tencent IM SDK, logs a user in, and builds and sends messages through it.
 * initTencentIM must run before login: it initializes TIMManager, installs the offline push
 * handler in the main process, and registers the status, message, refresh and connection
 * listeners. Connection and login results are reported mostly as app-wide broadcasts, which
 * MsgBroadcastReceiver turns into UI. The static isLogining flag is set once a login succeeds, and
 * from then on login does nothing. The app id and account type come from manifest meta-data and
 * fall back to 0.
 */
package com.yq.mmya.IM;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMConversation;
import com.tencent.TIMCustomElem;
import com.tencent.TIMFaceElem;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageOfflinePushSettings;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.yq.mmya.AiAiApplication;
import com.yq.mmya.IM.listener.MCTIMMessageListener;
import com.yq.mmya.IM.listener.MCTIMRefreshListener;
import com.yq.mmya.IM.listener.MCTIMUserStatusListener;
import com.yq.mmya.R;
import com.yq.mmya.ui.activity.BaseActivity;
import com.yq.mmya.ui.activity.MainActivity;
import com.yq.mmya.ui.activity.MainGirlActivity;
import com.yq.mmya.util.LogUtil;

import java.util.List;

/**
 * Singleton wrapper around the Tencent IM SDK: init, login, message building and sending. The
 * context is only set by login(), so the connection listener uses the application.
 */
public class IMHelper {
	private static IMHelper imHelper = null;
	private Context context;
	/**
	 * Public and static; once true, every later login() call returns without contacting the SDK.
	 */
	public static boolean isLogining =false;

	public static IMHelper getInstance() {
		if (imHelper == null) {
			imHelper = new IMHelper();
		}
		return imHelper;
	}

	/**
	 * Both stay 0 until login() reads them from meta-data.
	 */
	int sdkAppId;
	int accountType;

	public void initTencentIM() {
		TIMManager.getInstance().init(AiAiApplication.getInstance());
		TIMManager.getInstance().disableAutoReport();
		// Only the main process installs the offline push handler; other processes only run the
		// init above.
		if (MsfSdkUtils.isMainProcess(AiAiApplication.getInstance())) {//主进程初始化，仅跟后台推送相关
			TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
				@Override
				public void handleNotification(TIMOfflinePushNotification notification) {
					// A system notification is shown only when the receive option is
					// ReceiveAndNotify; any other option drops the push without notice.
					if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
						//消息被设置为需要提醒
						notification.doNotify(AiAiApplication.getInstance(), R.drawable.icon);
					}

				}
			});
		}
		// Runs in every process, unlike the push handler above.
		initMessageListener();
	}

	private void initMessageListener() {
		//注册消息监听
		MCTIMUserStatusListener.getInstance(); //注册被踢下线和用户票据过期监听器
		MCTIMMessageListener.getInstance(); //注册消息监听器
		MCTIMRefreshListener.getInstance(); //注册刷新监听器
		//注册网络连接监听
		TIMManager.getInstance().setConnectionListener(new TIMConnListener() {
			@Override
			public void onConnected() {
				LogUtil.d("connected");
				// context is null until login() has run, so the application context is used for
				// connect events that may arrive before the first login.
				AiAiApplication.getInstance().sendBroadcast(new Intent("com.yq.mmyaCONNECT_SUCC"));
			}

			@Override
			public void onDisconnected(int code, String desc) {
				LogUtil.d("disconnected");
				// The text carries the SDK code and description and is attached as an extra whose
				// key is the same string as the action.
				String str = "IM连接错误码: "+code+"\n错误信息: " + desc;
				AiAiApplication.getInstance().sendBroadcast(new Intent("com.yq.mmyaCONNECT_FAIL").putExtra("com.yq.mmyaCONNECT_FAIL",str));
			}

			@Override
			public void onWifiNeedAuth(String s) {
				Toast.makeText(AiAiApplication.getInstance(), s, Toast.LENGTH_LONG).show();

			}
		});
	}

	/**
	 * The activity is kept in context and decides how a failure is shown; success broadcasts
	 * LOGIN_SUCCES and sets isLogining.
	 */
	public void login(final BaseActivity activity, String identify, String userSig) {
		if(!isLogining){
			context = activity;

			//业务app所属的sdkappid
			sdkAppId = getMetaDataInteger("TC_SDKAPPID");
			//标识用户账号类型
			accountType = getMetaDataInteger("TC_ACCOUNT_TYPE");
			//身份标识
			TIMUser user = new TIMUser();
			// The numbers become strings by concatenation, so missing meta-data gives the strings
			// "0".
			user.setAccountType("" + accountType);
			//应用ID
			user.setAppIdAt3rd("" + sdkAppId);
			//标识
			user.setIdentifier(identify);


			TIMManager.getInstance().disableRecentContact();
			TIMManager.getInstance().enableGroupInfoStorage(true);


			//登录imsdk后台.
			TIMManager.getInstance().login(sdkAppId, user, userSig, new TIMCallBack() {
				@Override
				public void onError(int i, String s) {
					LogUtil.d("登录失败：" + i + " msg " + s);
					AiAiApplication.getInstance().sendBroadcast(new Intent("com.yq.mmya.LOGIN_FAIL"));
					// MainActivity and MainGirlActivity get their auto-login dialog; any other
					// BaseActivity gets a toast with the code and message.
					if(activity instanceof MainActivity){
						((MainActivity)activity).showAutoLoginDialog();
					}else if(activity instanceof MainGirlActivity){
						((MainGirlActivity)activity).showAutoLoginDialog();
					}else{
						activity.showCustomToast("登录失败:" + i + " msg " + s);
					}
				}

				@Override
				public void onSuccess() {
					LogUtil.d("IM登录成功,开始启动AVSDK");
					AiAiApplication.getInstance().sendBroadcast(new Intent("com.yq.mmya.LOGIN_SUCCES"));
					// Set only after success, so a failed login leaves the flag false and login()
					// can be called again.
					isLogining = true;
					// The instance is already built by PushUtil's static initializer, so this call
					// only makes sure the class is loaded.
					PushUtil.getInstance();


				}
			});
			
		}

	}

	public void logout(TIMCallBack callBack) {
		TIMManager.getInstance().logout(callBack);
	}

	/**
	 * Puts customString into the message twice: as the offline push ext bytes and as the custom
	 * element data, both encoded with the platform default charset. A null customString throws
	 * NullPointerException at the first getBytes().
	 */
	public TIMMessage getMessage(String customString) {
		//构造一条消息
		TIMMessage msg = new TIMMessage();


		//添加消息通知发送方式
		TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
		settings.setEnabled(true);
		settings.setDescr("您收到一条新消息");
		settings.setExt(customString.getBytes());
		msg.setOfflinePushSettings(settings);

		TIMCustomElem elem = new TIMCustomElem();
		elem.setData(customString.getBytes());
		//将elem添加到消息
		if(msg.addElement(elem) != 0) {
			LogUtil.d("addElement failed");
			return null;
		}
		return msg;
	}

	/**
	 * 发送图片消息
	 * @param filePath 图片路径
	 */
	public void sendImageMessage(TIMConversation conversation,String filePath) {
		TIMMessage timMessage = new TIMMessage();
		TIMImageElem imageElem = new TIMImageElem();

		imageElem.setPath(filePath);

		// On failure the message is only logged and never sent.
		if(timMessage.addElement(imageElem) != 0) {
			LogUtil.d("addElement failed");
			return;
		}
		sendMessage(conversation,timMessage);
	}

	public void sendFaceMessage(TIMConversation conversation,byte[] faceData){
		TIMMessage timMessage = new TIMMessage();
		TIMFaceElem faceElem = new TIMFaceElem();

		faceElem.setData(faceData);
		// Every face message uses index 10, whatever faceData holds.
		faceElem.setIndex(10);

		if(timMessage.addElement(faceElem)!=0){
			LogUtil.d("addElement failed");
			return;
		}
		sendMessage(conversation,timMessage);
	}

	/**
	 * Both outcomes are only logged, so callers get no signal of success or failure.
	 */
	public void sendMessage(TIMConversation conversation,TIMMessage timMessage){
		conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {//发送消息回调

			@Override
			public void onError(int code, String desc) {        //发送消息失败
				LogUtil.d("send message failed. code: " + code + " errmsg: " + desc);
			}

			@Override
			public void onSuccess(TIMMessage msg) {        //发送消息成功
				LogUtil.d("SendMsg ok");
			}
		});
	}

	public void getMessageList(TIMConversation conversation,@Nullable TIMMessage message, TIMValueCallBack<List<TIMMessage>> callBack){
		// Fetches up to 20 locally stored messages relative to message, which may be null as
		// annotated, and delivers them to callBack.
		conversation.getLocalMessage(20,message,callBack);
	}

	//从应用的meta-data中读取整数值
	public static int getMetaDataInteger(String name) {
		int value = 0;
		final Bundle bundle = metaData();
		if (bundle != null) {
			// Bundle.getInt returns the default 0 when the key is absent or not stored as an int.
			value = bundle.getInt(name, 0);
		}
		return value;
	}

	private static Bundle metaData() {
		Bundle metaData = null;
		try {
			final PackageManager packageManager = AiAiApplication.getInstance().getPackageManager();
			if (packageManager != null) {
				final ApplicationInfo ai = packageManager.getApplicationInfo(
						AiAiApplication.getInstance().getPackageName(),
						PackageManager.GET_META_DATA
				);
				if (ai != null)
					metaData = ai.metaData;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Never returns null: when the lookup fails or the app has no meta-data, an empty Bundle
		// is returned, so every read yields its default.
		return metaData != null ? metaData : new Bundle();
	}
}
