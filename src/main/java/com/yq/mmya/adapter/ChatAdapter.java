/*
 * Builds each private chat row from a ChatDo through MessageItem. The row's view comes from
 * getRootView and convertView is not used. A message's timestamp is hidden when it follows the
 * previous message by less than MIN_RECENT_TIME. @ messages show the user named inside their
 * content; all other messages show the chat partner given to the constructor.
 */
package com.yq.mmya.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.yq.mmya.Protocol;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.message.MessageItem;
import com.yq.mmya.base.BaseObjectListAdapter;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.Entity;
import com.yq.mmya.dao.domain.chat.ChatAtDo;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.JsonUtil;

import java.util.List;

public class ChatAdapter extends BaseObjectListAdapter {
	/**
	 * 1000 × 60 = 60000, compared against the difference between two getCtime() values.
	 */
	private static final long MIN_RECENT_TIME = 1000 * 60;

	private UserDo friend;
	private boolean isAnony;

	public ChatAdapter(BaseActivity context, List<? extends Entity> datas) {
		super(context, datas);
	}

	public ChatAdapter(BaseActivity context, List<? extends Entity> datas,UserDo friend,boolean isAnony) {
		super(context, datas);
		this.friend = friend;
		this.isAnony=isAnony;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatDo msg = (ChatDo) getItem(position);
		MessageItem messageItem = MessageItem.getInstance(msg, mContext, friend, true,isAnony);
		// For example, a previous ctime of 100000 and a current one of 145000 give a gap of 45000,
		// which is under 60000, so the timestamp is hidden. The first row always shows its
		// timestamp.
		if (position > 0 && msg.getCtime() - ((ChatDo) mDatas.get(position - 1)).getCtime() < MIN_RECENT_TIME)
			messageItem.hideTimeStamp();
		else
			messageItem.fillTimeStamp();
		// 类型 7：@ 消息，内容中带有被 @ 的用户
		if(msg.getType().intValue()==Protocol.ATME){
			// The content of an @ message is parsed as ChatAtDo, and its uid is looked up in the
			// local UserDao. That user is shown in place of the chat partner.
			messageItem.fillContent(UserDao.getInstance(mContext).getUser(JsonUtil.Json2T(msg.getContent(), ChatAtDo.class).getUid()));
		}else{
		    messageItem.fillContent(friend);
		}
		return messageItem.getRootView();
	}
}
