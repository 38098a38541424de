/*
 * Turns a mission type code into an action and claims the reward for it. doMission starts the
 * screen tied to the code, sends the user back to the first main tab, or publishes a share through
 * ShareSDK. getPrize maps the same codes to TaskEnum ids and sends them, with the current user's
 * uid and skey, to the prize endpoint. Share results come back through the PlatformActionListener
 * callbacks and are forwarded as Messages to shareHandler; a successful share is then reported to
 * the server. The context field is set only by doMission, so the share callbacks depend on
 * doMission having run first on the same instance.
 */
package com.yq.mmya.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.DiceGameSimpleActivity;
import com.yq.mmya.activity.EditDynamicActivity;
import com.yq.mmya.activity.MainActivity;
import com.yq.mmya.activity.MissionActivity;
import com.yq.mmya.activity.PersonalPhotoActivity;
import com.yq.mmya.activity.PhotoAuthActivity;
import com.yq.mmya.activity.PostMorraActivity;
import com.yq.mmya.activity.RechargeActivity;
import com.yq.mmya.activity.TabMainActivity;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.activity.UserInfoEditActivity;
import com.yq.mmya.dao.domain.enums.TaskEnum;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.BaseService;

import java.util.HashMap;

import org.json.JSONObject;

public class MissionLogic implements PlatformActionListener {
	/**
	 * Set by doMission and read later by shareHandler; null until doMission has been called on
	 * this instance.
	 */
	private MissionActivity	context;
	private Platform	plat	= null;
	/**
	 * Used only by the WeChat Moments branch; the QZone branch builds its own params object.
	 */
	private Platform.ShareParams			shareParams		= new Platform.ShareParams();                                      // 分享对象
	/**
	 * Remembers which share started, so that a successful share reports this code through
	 * queryShareTasks.
	 */
	private int shareID=0;

	/**
	 * Intent extra key that tells the started screen which mission launched it.
	 */
	public static final String MISSION_TYPE = "mission_type";

	/**
	 * Mission type codes shared by MissionDo.getType and the switch statements below; no constant
	 * has the value 3 or 16.
	 */
	public static final int TYPE_MESSAGE = 0;
	public static final int TYPE_TALK = 1;
	public static final int TYPE_GIFT = 2;
	public static final int TYPE_N_MESSAGE = 4;
	public static final int TYPE_N_TALK = 5;
	public static final int TYPE_N_GIFT = 6;
	public static final int TYPE_N_RADIO = 7;
	public static final int TYPE_N_TOP = 8;
	public static final int TYPE_N_COIN = 9;

	public static final int TYPE_N_FOLLOW = 10;
	public static final int TYPE_N_PHOTO = 11;
	public static final int TYPE_N_VOICE = 12;
	public static final int TYPE_N_SFZ = 13;
	public static final int TYPE_N_MORRA = 14;
	public static final int TYPE_N_DICE = 15;

	public static final int TYPE_MORRA = 17;
	public static final int TYPE_DICE = 18;
	
	public static final int TYPE_QQ_SHARE = 19;
	public static final int TYPE_WX_SHARE = 20;

	/**
	 * 开始任务
	 * 
	 * @param taskId
	 */
	public void doMission(int taskId, MissionActivity context) {
		this.context = context;
		Intent intent = new Intent();
		// There are three kinds of branch: screen types break to the startActivity call at the
		// end, friend-type missions call goFindFriend and return, and share types start a ShareSDK
		// share and return without an Intent.
		switch (taskId) {
		case TYPE_MESSAGE:
			intent.setClass(context, EditDynamicActivity.class);
			intent.putExtra(MissionLogic.MISSION_TYPE, TYPE_MESSAGE);
			break;
		case TYPE_TALK:
			goFindFriend();
			return;
		case TYPE_GIFT:
			goFindFriend();
			return;
		case TYPE_N_MESSAGE:
			intent.setClass(context, EditDynamicActivity.class);
			intent.putExtra(MissionLogic.MISSION_TYPE, TYPE_N_MESSAGE);
			break;
		case TYPE_N_TALK:
			goFindFriend();
			return;
		case TYPE_N_GIFT:
			goFindFriend();
			return;
		case TYPE_N_RADIO:
			intent.setClass(context, TabRadioActivity.class);
			intent.putExtra("From", 0);
			intent.putExtra(MissionLogic.MISSION_TYPE, TYPE_N_RADIO);
			break;
		case TYPE_N_TOP:
			intent.setClass(context, TabRadioActivity.class);
			intent.putExtra("From", 0);
			intent.putExtra(MissionLogic.MISSION_TYPE, TYPE_N_TOP);
			break;

		case TYPE_N_COIN:
			intent.setClass(context, RechargeActivity.class);
			break;

		case TYPE_N_FOLLOW:
			goFindFriend();
			return;
		case TYPE_N_PHOTO:
			// This branch replaces the empty Intent with a newly built one instead of calling
			// setClass on it.
			intent = new Intent(context, PersonalPhotoActivity.class);
            intent.putExtra("Index",10);
			break;		
		case TYPE_N_VOICE:
			intent.setClass(context, UserInfoEditActivity.class);
			intent.putExtra(MissionLogic.MISSION_TYPE, TYPE_N_VOICE);
			break;
		case TYPE_N_SFZ:
			intent.setClass(context, PhotoAuthActivity.class);
			intent.putExtra(MissionLogic.MISSION_TYPE, TYPE_N_SFZ);
			break;
		// N_MORRA and MORRA open the same screen with the same extras; they differ only in the
		// code that getPrize later maps.
		case TYPE_N_MORRA:
			intent.setClass(context, PostMorraActivity.class);
			intent.putExtra("From", 1);
			intent.putExtra("ChatClose", true);
			break;
		case TYPE_N_DICE:
			intent.setClass(context, DiceGameSimpleActivity.class);
			break;
			
		case TYPE_MORRA:
			intent.setClass(context, PostMorraActivity.class);
			intent.putExtra("From", 1);
			intent.putExtra("ChatClose", true);
			break;
		case TYPE_DICE:
			intent.setClass(context, DiceGameSimpleActivity.class);
			break;
			
		case TYPE_QQ_SHARE:
			// QZone share: ShareSDK is initialised before the platform is fetched, and this object
			// is registered as the listener so the result arrives in onComplete, onError or
			// onCancel.
			shareID=TYPE_QQ_SHARE;
			ShareSDK.initSDK(context);
			final Platform.ShareParams qqParams= new Platform.ShareParams();
			qqParams.setTitle("起来嗨！在「Hey」等你~");
			qqParams.setTitleUrl("http://share.example/web/share?uid="+F.user.getUid());
			qqParams.setText("高颜值真会玩，装赌侠耍几盘，谈情享乐上「Hey」，满满都是高逼格");
			qqParams.setImageUrl("http://share.example/common/image/small/1472033099232597");
			plat = ShareSDK.getPlatform("QZone");
			plat.setPlatformActionListener(this);
			plat.share(qqParams);
			return;
		
		case TYPE_WX_SHARE:
			shareID=TYPE_WX_SHARE;
			ShareSDK.initSDK(context);
			shareParams.setTitle("高颜值真会玩，装赌侠耍几盘，谈情享乐上「Hey」，满满都是高逼格");
			shareParams.setText("高颜值真会玩，装赌侠耍几盘，谈情享乐上「Hey」，满满都是高逼格");
			shareParams.setShareType(1);
			shareParams.setShareType(4);
			shareParams.setUrl("http://share.example/web/share?uid="+F.user.getUid());
			// The share image is decoded from the bundled share_logo drawable on each call and
			// passed as raw bitmap data.
			Bitmap bmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_logo);
			shareParams.setImageData(bmap);
			plat = ShareSDK.getPlatform("WechatMoments");
			plat.setPlatformActionListener(this);
			plat.share(shareParams);
			return;
			
		default:
			break;
		}
		context.startActivity(intent);
	}

	/**
	 * Closes MissionActivity if it is still registered, then selects tab 0 in both MainActivity
	 * and TabMainActivity.
	 */
	public void goFindFriend() {
		if(BaseActivity.getActivity(MissionActivity.class)!=null){
			BaseActivity.getActivity(MissionActivity.class).finish();
		}
		BaseActivity.getActivity(MainActivity.class).setTabColor(0);
		BaseActivity.getActivity(TabMainActivity.class).setTab(0);
	}

	/**
	 * 领取奖励
	 * 
	 * @param taskId
	 */
	public void getPrize(int taskId, MissionActivity context) {
		// Starts at 0; a code not matched below leaves it at 0, and queryTasks still sends it.
		int id = 0;
		switch (taskId) {
		case TYPE_MESSAGE:
			id = TaskEnum.MESSAGE.id;
			break;
		case TYPE_TALK:
			id = TaskEnum.TALK.id;
			break;
		case TYPE_GIFT:
			id = TaskEnum.GIFT.id;
			break;
		case TYPE_N_MESSAGE:
			id = TaskEnum.N_MESSAGE.id;
			break;
		case TYPE_N_TALK:
			id = TaskEnum.N_TALK.id;
			break;
		case TYPE_N_GIFT:
			id = TaskEnum.N_GIFT.id;
			break;
		case TYPE_N_RADIO:
			id = TaskEnum.N_RADIO.id;
			break;
		case TYPE_N_TOP:
			id = TaskEnum.N_TOP.id;
			break;
		case TYPE_N_COIN:
			id = TaskEnum.N_COIN.id;
			break;
		case TYPE_N_FOLLOW:
			id = TaskEnum.N_FOLLOW.id;
			break;
		case TYPE_N_PHOTO:
			id = TaskEnum.N_PHOTO.id;
			break;
		case TYPE_N_VOICE:
			id = TaskEnum.N_VOICE.id;
			break;
		case TYPE_N_SFZ:
			id = TaskEnum.N_SFZ.id;
			break;
		case TYPE_N_MORRA:
			id = TaskEnum.N_MORRA.id;
			break;
		case TYPE_N_DICE:
			id = TaskEnum.N_DICE.id;
			break;
			
		case TYPE_MORRA:
			id = TaskEnum.MORRA.id;
			break;
		case TYPE_DICE:
			id = TaskEnum.DICE.id;
			break;
			
		case TYPE_QQ_SHARE:
			id = TaskEnum.QQ_SHARE.id;
			break;
		case TYPE_WX_SHARE:
			id = TaskEnum.WX_SHARE.id;
			break;
		default:
			break;
		}
		queryTasks(context,id);
	}
	
	/**
	 * 领取奖励
	 */
	public void queryTasks(MissionActivity context,int id) {
		// The dialog is shown first; both TaskPrize callbacks dismiss it.
		context.showProgressDialog(context);
		TaskPrize userTask = new TaskPrize(context);
		userTask.putParam("uid", F.user.getUid() + "");
		userTask.putParam("skey", F.user.getSkey());
		userTask.putParam("id", id + "");
		userTask.request();
	}
	/**
	 * 任务提交数据请求
	 * 
	 */
	class TaskPrize extends BaseTask<String> {
		MissionActivity context;

		public TaskPrize(MissionActivity context) {
			this.context = context;
		}

		@Override
		public String getUrl() {
			return BaseService.getBase() + "/user/prize";
		}

		@Override
		public String getEntity() {
			return null;
		}

		@Override
		public void doSuccess(JSONObject json) throws Exception {
			// On success the user's wealth is refreshed and the mission list is reloaded, so the
			// claimed task shows its new state.
			context.dismissProgressDialog();
			Toast.makeText(context, "领取成功", Toast.LENGTH_SHORT).show();
			
			BaseActivity.getMyWealth(context);
			
			context.queryTasks();
		}

		@Override
		public void doFail(String msg, String respone) {
			// Failure only dismisses the dialog and shows a toast; the mission list is not
			// reloaded.
			context.dismissProgressDialog();
			Toast.makeText(context, "领取失败！", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * 分享任务提交
	 */
	public void queryShareTasks(MissionActivity context,int id) {
		// Same parameters as queryTasks but sent to /user/share; shareHandler calls it with
		// shareID once a share completes.
		context.showProgressDialog(context);
		ShareTaskPrize userTask = new ShareTaskPrize(context);
		userTask.putParam("uid", F.user.getUid() + "");
		userTask.putParam("skey", F.user.getSkey());
		userTask.putParam("id", id + "");
		userTask.request();
	}
	/**
	 * 分享
	 * 
	 */
	class ShareTaskPrize extends BaseTask<String> {
		MissionActivity context;

		public ShareTaskPrize(MissionActivity context) {
			this.context = context;
		}

		@Override
		public String getUrl() {
			return BaseService.getBase() + "/user/share";
		}

		@Override
		public String getEntity() {
			return null;
		}

		@Override
		public void doSuccess(JSONObject json) throws Exception {
			context.dismissProgressDialog();
			context.queryTasks();
			Toast.makeText(context, "分享提交成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void doFail(String msg, String respone) {
			context.dismissProgressDialog();
			Toast.makeText(context, "分享提交失败", Toast.LENGTH_SHORT).show();
		}

	}
	
	
	


	// 分享接口
	@Override
	public void onCancel(Platform platform, int action) {
		// Each callback puts its outcome in arg1 (1 success, 2 error, 3 cancel) and the action in
		// arg2, then hands the message to shareHandler, so the handling runs on the handler's
		// Looper.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		shareHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		shareHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable arg2) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		// The error case carries the Throwable instead of the platform, so that handleMessage can
		// check its class name.
		msg.obj = arg2;
		shareHandler.sendMessage(msg);
	}

	public String actionToString(int action) {
		// Maps a ShareSDK action code to a label, and any other code gives UNKNOWN; handleMessage
		// uses it as the starting text, which the branches for arg1 values 1, 2 and 3 replace.
		String actionName = "UNKNOWN";
		switch (action) {
		case 1:
			actionName = "ACTION_AUTHORIZING";
			break;
		case 2:
			actionName = "ACTION_GETTING_FRIEND_LIST";
			break;
		case 5:
			actionName = "ACTION_SENDING_DIRECT_MESSAGE";
			break;
		case 6:
			actionName = "ACTION_FOLLOWING_USER";
			break;
		case 7:
			actionName = "ACTION_TIMELINE";
			break;
		case 8:
			actionName = "ACTION_USER_INFOR";
			break;
		case 9:
			actionName = "ACTION_SHARE";
			break;
		}
		return actionName;
	}

	/**
	 * Built with the no-argument Handler constructor, so it dispatches on the Looper of the thread
	 * that created this MissionLogic.
	 */
	Handler	    shareHandler	= new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String text = actionToString(msg.arg2);
			switch (msg.arg1) {
			
			case 1: // 成功
			{
				
				// Success shows a short toast, reports the share with shareID, and then also
				// reaches the long Toast after the switch.
				text = "分享成功";
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				queryShareTasks(context,shareID);
			}
				break;
			case 2: // 失败
			{
				// Error classes are matched by simple name, so the WeChat exception types need no
				// import; both WeChat cases use the client-unavailable string.
				if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
					text = context.getResources().getString(R.string.wechat_client_inavailable);
				} else if ("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())) {
					text = context.getResources().getString(R.string.wechat_client_inavailable);
				} else {
					text = context.getResources().getString(R.string.share_failed);
				}
			}
				break;
			case 3: // 取消
			{
				text = "分享取消";
				
			}
				break;
			}
			// Runs for every outcome with the text chosen above; it uses the context field, which
			// only doMission sets.
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}
	};

}
