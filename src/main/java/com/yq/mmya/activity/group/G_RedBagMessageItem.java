/*
 * Shows a red-packet group message with its text. Tapping the bubble shows a progress dialog and
 * fetches the packet's link on a worker thread through ThreadUtil. The result is handed to
 * GetGroupRedbagLinkHandler on the thread that handled the tap. Long-press opens the chat action
 * menu.
 */
package com.yq.mmya.activity.group;

import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatGroupActivity;
import com.yq.mmya.dao.domain.chat.ChatRedDo;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.handler.GetGroupRedbagLinkHandler;
import com.yq.mmya.runnable.GetRedbagLinkRunnable;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ThreadUtil;

public class G_RedBagMessageItem extends G_MessageItem implements
		OnLongClickListener,OnClickListener {

	private TextView redbag_message;
	
	public G_RedBagMessageItem(GroupChatDo msg, BaseActivity context) {
		super(msg, context);
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_redbag, null);
		redbag_message = (TextView) view.findViewById(R.id.redbag_message);
		mLayoutMessageContainer.addView(view);
	}

	@Override
	protected void onFillMessage() {
		ChatRedDo txt = JsonUtil.Json2T(mMsg.getContent(), ChatRedDo.class);
		// The tag and both listeners are attached only after a successful parse, so a message that
		// fails to parse cannot be tapped.
		if(txt!=null){
			redbag_message.setText(txt.getContent());
			mLayoutMessageContainer.setTag(mMsg);
			mLayoutMessageContainer.setOnClickListener(this);
			mLayoutMessageContainer.setOnLongClickListener(this);
		}
		
	}

	@Override
	public boolean onLongClick(View v) {
		((ChatGroupActivity) mContext).showChatAction(v,
				(GroupChatDo) v.getTag(), false);
		return true;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The container view is matched by its layout id; taps from any other view are ignored.
		case R.id.message_layout_messagecontainer:
			GroupChatDo chat = (GroupChatDo) arg0.getTag();
			ChatRedDo txt = JsonUtil.Json2T(chat.getContent(), ChatRedDo.class);
			mContext.showProgressDialog(mContext);
			// Looper.myLooper() here is the looper of the thread handling the tap, so the handler
			// runs its callbacks there.
			ThreadUtil.execute(new GetRedbagLinkRunnable(txt.getRid(),new GetGroupRedbagLinkHandler(txt,Looper.myLooper(), mContext)));
			break;
		}
	}
}
