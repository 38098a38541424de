/*
 * Shows a group-chat image message by inflating an image layout into the base class's container.
 * It parses the message JSON as a ChatPhotoDo and loads the picture through Glide with the rounded
 * transform. A long press on the container passes the tagged message to ChatGroupActivity's
 * chat-action menu.
 */
package com.yq.mmya.activity.group;

import android.view.View;
import android.widget.ImageView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatGroupActivity;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.dao.domain.chat.ChatPhotoDo;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.util.JsonUtil;

import java.io.File;

/**
 * 讨论组图片消息（类型 2，内容 ChatPhotoDo）：有本地文件时显示本地文件，否则按网址加载。
 */
public class G_ImageMessageItem extends G_MessageItem implements View.OnLongClickListener {

	private ImageView mIvImage;

	public G_ImageMessageItem(GroupChatDo msg, BaseActivity context) {
		super(msg, context);
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_image, null);
		mIvImage = (ImageView) view.findViewById(R.id.message_iv_msgimage);
		mLayoutMessageContainer.addView(view);
	}

	@Override
	protected void onFillMessage() {
		ChatPhotoDo photo = JsonUtil.Json2T(mMsg.getContent(), ChatPhotoDo.class);
		if (photo != null) {
			// A local path is used only when it is set and the file still exists, so a deleted
			// local copy falls back to the remote URL.
			String path = photo.getLocalUrl() != null && new File(photo.getLocalUrl()).exists() ? photo.getLocalUrl()
					: photo.getUrl();
			GlideImageUtil.setPhotoFast(mContext, GlideRoundTransform.getInstance(mContext), path, mIvImage,
					R.drawable.photo_default);
			// The message travels on the container's tag because onLongClick reads it back from
			// the view, not from mMsg.
			mLayoutMessageContainer.setTag(mMsg);
			mLayoutMessageContainer.setOnLongClickListener(this);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		((ChatGroupActivity) mContext).showChatAction(v, (GroupChatDo) v.getTag(), false);
		// Returning true consumes the long press so no click follows it.
		return true;
	}
}
