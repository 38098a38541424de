/*
 * Renders a one-to-one chat image. The content JSON becomes a ChatPhotoDo, getPhotoPath chooses a
 * local file or the remote URL, and Glide draws it with the rounded transform and a default
 * placeholder. When the JSON does not parse, nothing is set up, so the item neither loads an image
 * nor reacts to long presses.
 */
package com.yq.mmya.activity.message;

import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatActivity;
import com.yq.mmya.activity.ChatAnonymousActivity;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatPhotoDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.JsonUtil;

import java.io.File;

/**
 * 图片消息（类型 2，内容 ChatPhotoDo）：有本地文件时显示本地文件，否则按网址加载；长按弹出聊天操作。
 */
public class ImageMessageItem extends MessageItem implements OnLongClickListener {

	private ImageView mIvImage;

	public ImageMessageItem(ChatDo msg, BaseActivity context, UserDo friend) {
		super(msg, context, friend);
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
			GlideImageUtil.setPhotoFast(mContext, GlideRoundTransform.getInstance(mContext), getPhotoPath(photo),
					mIvImage, R.drawable.photo_default);
			// The message rides on the container's tag so onLongClick can hand it to the host
			// activity's showChatAction with the flag false.
			mLayoutMessageContainer.setTag(mMsg);
			mLayoutMessageContainer.setOnLongClickListener(this);
		}
	}

	/**
	 * 本地文件（自己发出的或收到时已下载的）存在时用它，否则用网址
	 */
	static String getPhotoPath(ChatPhotoDo photo) {
		// A non-null local path alone is not enough because the file must still exist. Otherwise
		// the URL is returned, even when it is null.
		if (photo.getLocalUrl() != null && new File(photo.getLocalUrl()).exists()) {
			return photo.getLocalUrl();
		}
		return photo.getUrl();
	}

	@Override
	public boolean onLongClick(View v) {
		if (mContext instanceof ChatActivity) {
			((ChatActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), false);
		} else if (mContext instanceof ChatAnonymousActivity) {
			((ChatAnonymousActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), false);
		}
		return true;
	}
}
