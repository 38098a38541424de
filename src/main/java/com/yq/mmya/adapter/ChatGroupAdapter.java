/*
 * Builds each group chat row from a GroupChatDo through G_MessageItem. The row's view comes from
 * getRootView and convertView is not used. The timestamp is hidden when a message follows the
 * previous one by less than MIN_RECENT_TIME. Each message is shown with a user looked up in the
 * local UserDao: the user named in an @ message's content, or the sender otherwise.
 */
package com.yq.mmya.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.yq.mmya.Protocol;
import com.yq.mmya.activity.ChatGroupActivity;
import com.yq.mmya.activity.group.G_MessageItem;
import com.yq.mmya.base.BaseObjectListAdapter;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.Entity;
import com.yq.mmya.dao.domain.chat.ChatAtDo;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.JsonUtil;

import java.util.List;

public class ChatGroupAdapter extends BaseObjectListAdapter {
	/**
	 * 1000 × 60 = 60000, the threshold for the gap between two messages' getCtime() values.
	 */
	private static final long MIN_RECENT_TIME = 1000 * 60;

	public ChatGroupAdapter(ChatGroupActivity context, List<? extends Entity> datas) {
		super(context, datas);
	}

	public ChatGroupAdapter(ChatGroupActivity context, List<? extends Entity> datas,UserDo friend) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupChatDo msg = (GroupChatDo) getItem(position);
		G_MessageItem messageItem = G_MessageItem.getInstance(msg, mContext, false);
		// For example, neighbouring ctime values of 100000 and 170000 differ by 70000, which is
		// not under 60000, so this row shows its timestamp. Position 0 always shows one.
		if (position > 0 && msg.getCtime() - ((GroupChatDo) mDatas.get(position - 1)).getCtime() < MIN_RECENT_TIME)
			messageItem.hideTimeStamp();
		else
			messageItem.fillTimeStamp();
		// 类型 7：@ 消息，内容中带有被 @ 的用户
		if(msg.getType().intValue()==Protocol.ATME){
			messageItem.fillContent(UserDao.getInstance(mContext).getUser(JsonUtil.Json2T(msg.getContent(), ChatAtDo.class).getUid()));
		}else{
		    // Non-@ messages take the user from the message's own uid, so each row shows its
		    // sender and not a single fixed partner.
		    messageItem.fillContent(UserDao.getInstance(mContext).getUser(msg.getUid().intValue()));
		}
		return messageItem.getRootView();
	}
}
