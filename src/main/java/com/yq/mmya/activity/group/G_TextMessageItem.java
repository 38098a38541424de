/*
 * Shows a plain-text group message. The content is parsed into a ChatTextDo, and its bubble flag
 * sets the padding (20dp sides, with 10dp vertical for bubble 0 and 15dp otherwise). Literal "\n"
 * escapes are turned into line breaks. A long-press on the text or the container opens the chat
 * action menu for the tagged message.
 */
package com.yq.mmya.activity.group;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatGroupActivity;
import com.yq.mmya.dao.domain.chat.ChatTextDo;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ScreenUtil;
import com.yq.mmya.view.EmoticonsTextView;

/**
 * 文本消息
 * 
 */
public class G_TextMessageItem extends G_MessageItem implements OnLongClickListener {

	private EmoticonsTextView mEtvContent;

	public G_TextMessageItem(GroupChatDo msg, BaseActivity context) {
		super(msg, context);
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_text, null);
		mEtvContent = (EmoticonsTextView) view.findViewById(R.id.message_etv_msgtext);
		mLayoutMessageContainer.addView(view);
	}

	@Override
	protected void onFillMessage() {
		ChatTextDo txt = JsonUtil.Json2T(mMsg.getContent(), ChatTextDo.class);
		// On a parse failure nothing is set and no long-click listener is attached.
		if(txt!=null){
			if(txt.getBubble() == 0){
				//背景布局
				mEtvContent.setPadding(ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 10), ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 10));
			}else{
				mEtvContent.setPadding(ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 15), ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 15));
			}
			
			//换一行
			if(txt!=null && txt.getContent()!=null)
				mEtvContent.setText(txt.getContent().replace("\\n", "\n"));
			mEtvContent.setTag(mMsg);
			mEtvContent.setOnLongClickListener(this);
			
			mLayoutMessageContainer.setTag(mMsg);
			mLayoutMessageContainer.setOnLongClickListener(this);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		((ChatGroupActivity)mContext).showChatAction(v, (GroupChatDo)v.getTag(), true);
		// Returns true, so the long-press is consumed.
		return true;
	}
}
