/*
 * Draws a centered notice in a group chat: it inflates message_toast into the inherited container,
 * parses the message content as ChatNotifyDo JSON, shows its text, and shows the red-bag icon only
 * for ids that map to NotifyEnum.REDBAG.
 */
package com.yq.mmya.activity.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.dao.domain.NotifyEnum;
import com.yq.mmya.dao.domain.chat.ChatNotifyDo;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.util.JsonUtil;

/**
 * 讨论组里居中的提示（类型 100，内容 ChatNotifyDo），如“某某邀请某某加入了讨论组”；红包提示带红包图标。
 */
public class G_BlackToastMessageItem extends G_MessageItem {

	private ImageView image_toast;
	private TextView text_toast;

	public G_BlackToastMessageItem(GroupChatDo msg, BaseActivity context) {
		super(msg, context);
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_toast, null);
		image_toast = (ImageView) view.findViewById(R.id.image_toast);
		text_toast = (TextView) view.findViewById(R.id.text_toast);
		mLayoutMessageContainer.addView(view);
	}

	@Override
	protected void onFillMessage() {
		ChatNotifyDo notify = JsonUtil.Json2T(mMsg.getContent(), ChatNotifyDo.class);
		// If the content does not parse, the views keep the state they were inflated with.
		if (notify != null) {
			if (NotifyEnum.getNotifyById(notify.getId()) == NotifyEnum.REDBAG) {
				image_toast.setVisibility(View.VISIBLE);
				image_toast.setImageResource(R.drawable.icon_redbag_toast);
			} else {
				// GONE, unlike INVISIBLE, also removes the icon's space from the layout.
				image_toast.setVisibility(View.GONE);
			}
			text_toast.setText(notify.getContent());
		}
	}
}
