/*
 * Shows a rich-text group message. The content is parsed into a ChatRichDo, and its bubble flag
 * sets the padding. Literal "\n" escapes become line breaks before ContentParse.getRichText styles
 * the text, and a link movement method makes its links tappable. A long-press turns the content to
 * plain text and opens the chat action menu with that version.
 */
package com.yq.mmya.activity.group;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnLongClickListener;

import com.yq.mmya.ContentParse;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatGroupActivity;
import com.yq.mmya.dao.domain.chat.ChatRichDo;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ScreenUtil;
import com.yq.mmya.view.EmoticonsTextView;

public class G_RichMessageItem extends G_MessageItem implements OnLongClickListener {
	private EmoticonsTextView mEtvContent;

	public G_RichMessageItem(GroupChatDo msg, BaseActivity context) {
		super(msg, context);
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_rich, null);
		mEtvContent = (EmoticonsTextView) view.findViewById(R.id.message_etv_msgtext);
		mLayoutMessageContainer.addView(view);
	}

	@Override
	protected void onFillMessage() {
		ChatRichDo txt = JsonUtil.Json2T(mMsg.getContent(), ChatRichDo.class);
		if(txt!=null){
			
			// Bubble 0 uses 10dp vertical padding; any other value uses 15dp. Horizontal padding
			// is always 20dp.
			if(txt.getBubble() == 0){
				//背景布局
				mEtvContent.setPadding(ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 10), 
						ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 10));
			}else{
				mEtvContent.setPadding(ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 15),
						ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 15));
			}
			
			//换一行
			if(txt!=null && txt.getContent()!=null)
			mEtvContent.setText(ContentParse.getRichText(txt.getContent().replace("\\n", "\n"), mContext));
			mEtvContent.setMovementMethod(LinkMovementMethod.getInstance());
			
			mEtvContent.setTag(mMsg);
			// The text view and the container both carry the message tag, so a long-press on
			// either one resolves the same message.
			mEtvContent.setOnLongClickListener(this);
			
			
			mLayoutMessageContainer.setTag(mMsg);
			mLayoutMessageContainer.setOnLongClickListener(this);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		GroupChatDo chatDo = (GroupChatDo) v.getTag();
		ChatRichDo txt = JsonUtil.Json2T(chatDo.getContent(), ChatRichDo.class);
		txt.setContent(ContentParse.getSimpleText(txt.getContent().replace("\\n", "\n")).toString());
		// The tag is mMsg itself, so this writes the plain-text JSON back into the shown message
		// object before the action menu gets it.
		chatDo.setContent(JsonUtil.Object2Json(txt));
		((ChatGroupActivity)mContext).showChatAction(v, chatDo, true);
		return true;
	}
}
