/*
 * Handles the reply to automatic login on the main thread, and acts only when what is 5, which
 * carries a LoginResult in the Bundle. It shows AutoLoginDialog with the day count when that count
 * is positive and the host is MainActivity, then refreshes the user's wealth and user info. It
 * then walks the group sync list. Each group with sn equal to 0 has its local chats removed and
 * replaced by one unread placeholder message, which is saved in the background, after which an
 * open ChatGroupActivity reloads. Finally, an open TMMsgActivity is refreshed.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatGroupActivity;
import com.yq.mmya.activity.MainActivity;
import com.yq.mmya.activity.TMMsgActivity;
import com.yq.mmya.dao.GroupChatDao;
import com.yq.mmya.dao.domain.GroupSync;
import com.yq.mmya.dao.domain.LoginResult;
import com.yq.mmya.dao.domain.chat.ChatTextDo;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.dialog.AutoLoginDialog;
import com.yq.mmya.net.task.UserInfoTask;
import com.yq.mmya.util.AsyncJob;
import com.yq.mmya.util.JsonUtil;

import java.util.List;

/**
 * 主线程登入返回回调handler
 * 
 */
public class AutoLoginHandler extends Handler {
 
	public static String URL="faceurl";
	private BaseActivity activity;

	public AutoLoginHandler() {
		super(Looper.myLooper());
	}

	public void setData(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.d("autologinHandler", "currentThread:" + Thread.currentThread().getName());
		activity.dismissProgressDialog();
		// For any other value of what, the handler only hides the progress dialog.
		if(msg.what==5){
			LoginResult loginResult=(LoginResult)msg.getData().getSerializable("LoginResult");
			if(loginResult.getDays()>0){
				if(activity instanceof MainActivity){
					new AutoLoginDialog().showAutoLoginDialog(loginResult.getDays(), activity);
				}
			}
			BaseActivity.getMyWealth(activity);
			
			//请求用户数据
			new UserInfoTask(activity).request(F.user.getUid());
			
			
			if(loginResult.getSync()!=null){
				List<GroupSync>syncs = loginResult.getSync();
				for (GroupSync groupSync : syncs) {
					// The removal runs right away on this thread, and the save runs later in the
					// background, so the placeholder is written into a conversation that has
					// already been emptied.
					if (groupSync.getSn()==0) {
						// 清空该讨论组的本地消息，并插入一条提示消息
						GroupChatDao.getInstance(activity).removeChats(groupSync.getGid());
						final GroupChatDo groupChatDo = new GroupChatDo();
						groupChatDo.setCtime(System.currentTimeMillis());
						groupChatDo.setRead(false);
						groupChatDo.setReceive(true);
						groupChatDo.setType(Protocol.NEW_MSG);
						groupChatDo.setGid(groupSync.getGid());
						ChatTextDo chatTextDo = new ChatTextDo();
						chatTextDo.setBubble(0);
						chatTextDo.setContent("[你有新的讨论组消息]");
						groupChatDo.setContent(JsonUtil.Object2Json(chatTextDo));
						
						new AsyncJob.AsyncJobBuilder<Boolean>().doInBackground(new AsyncJob.AsyncAction<Boolean>() {
				            @Override
				            public Boolean doAsync() {
				            	GroupChatDao.getInstance(activity).saveOrUpdateGroupChat(groupChatDo);
				            	return true;
				            }
				        }).doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
				            @Override
				            public void onResult(Boolean result) {
				            	 if(BaseActivity.getActivity(ChatGroupActivity.class)!=null){
				            	       //如果聊天界面还在，则马上刷新聊天界面。
				            		 BaseActivity.getActivity(ChatGroupActivity.class).initData();
				            	 }
				            }
				        }).create().start();
					}
				}
				
				// This runs once every sync entry has been queued, and can run before their
				// background saves have finished.
				if( BaseActivity.getActivity(TMMsgActivity.class)!=null){
					 BaseActivity.getActivity(TMMsgActivity.class).refresh();
				}
				
			}
			
		}
	}
}
