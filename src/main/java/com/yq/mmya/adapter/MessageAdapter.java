/*
 * Renders conversation rows and, for each one, reads the latest stored message from the matching
 * local table to build a one-line preview. getView picks one of four branches in order: a group id
 * is checked first, then the anonymous-list flag, then the merged anonymous row, then system or
 * private chats; each branch sets the name, the avatar and the preview. The time and unread count
 * are then set the same way for every row. getPreview is static and shared, and turns a message
 * type and its JSON content into display text.
 */
package com.yq.mmya.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.ContentParse;
import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.widget.glide.GlideCircleTransform;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.dao.ChatAnonymousDao;
import com.yq.mmya.dao.ChatDao;
import com.yq.mmya.dao.GroupChatDao;
import com.yq.mmya.dao.domain.chat.ChatAnonymousDo;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatFo;
import com.yq.mmya.dao.domain.chat.ChatGiftDo;
import com.yq.mmya.dao.domain.chat.ChatNotifyDo;
import com.yq.mmya.dao.domain.chat.ChatRichDo;
import com.yq.mmya.dao.domain.chat.ChatTextDo;
import com.yq.mmya.dao.domain.enums.SystemUid;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.NumericUtil;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.view.EmoticonsTextView;

import java.util.List;

/**
 * 会话列表的行：头像、名字、最后一条消息的摘要、时间和未读数。私聊、讨论组、系统会话和
 * 合成的匿名聊天行（fuid -1）都用它；isAnony 为 true 时是匿名会话列表（TMAnonyMsgActivity），
 * 名字取匿名昵称，头像按性别用匿名头像。
 */
public class MessageAdapter extends BaseAdapter {

	private final BaseActivity activity;
	private final List<ChatFo> chats;
	/**
	 * Set once at construction; it sends non-group rows to the anonymous naming and avatar branch.
	 */
	private final boolean isAnony;

	public MessageAdapter(BaseActivity activity, List<ChatFo> chats, boolean isAnony) {
		this.activity = activity;
		this.chats = chats;
		this.isAnony = isAnony;
	}

	@Override
	public int getCount() {
		return chats.size();
	}

	@Override
	public Object getItem(int position) {
		return chats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A new row is inflated and its views looked up once; a recycled row brings its holder
			// back through the tag.
			convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_message, null);
			holder = new ViewHolder();
			holder.image_head = (ImageView) convertView.findViewById(R.id.image_head);
			holder.text_nick = (TextView) convertView.findViewById(R.id.text_nick);
			holder.text_content = (EmoticonsTextView) convertView.findViewById(R.id.text_content);
			holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
			holder.text_news = (TextView) convertView.findViewById(R.id.text_news);
			holder.text_like = (TextView) convertView.findViewById(R.id.text_like);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChatFo fo = chats.get(position);

		String nick;
		String preview;
		// Hidden first and shown only by the anonymous branch when both sides like each other, so
		// a recycled row never keeps it.
		holder.text_like.setVisibility(View.GONE);
		// isNotNullOr0 treats a null or 0 gid as not a group.
		if (NumericUtil.isNotNullOr0(fo.getGid())) {
			// 讨论组
			nick = StringUtil.isBlank(fo.getFnick()) ? "讨论组" : fo.getFnick();
			GlideImageUtil.setPhotoFast(activity, GlideCircleTransform.getInstance(activity), fo.getFface(),
					holder.image_head, R.drawable.photo_default);
			// Queries with Long.MAX_VALUE as the time bound and a limit of 1, and takes the first
			// result as the row's last message; an empty result gives an empty preview.
			List<GroupChatDo> last = GroupChatDao.getInstance(activity).getChatsByCtime(fo.getGid(), Long.MAX_VALUE, 1);
			preview = last.isEmpty() ? "" : getPreview(last.get(0).getType(), last.get(0).getContent());
		} else if (isAnony) {
			// 匿名会话
			nick = Protocol.getAnonyNickByUid(Protocol.TA, fo.getFuid());
			if (StringUtil.isBlank(nick)) {
				nick = "匿名用户";
			}
			// Sex 1 gets the boy anonymous head and any other value gets the girl one.
			GlideImageUtil.setPhotoResourceId(activity, GlideCircleTransform.getInstance(activity),
					fo.getFsex() == 1 ? R.drawable.message_head_anonymous_boy : R.drawable.message_head_anonymous_girl,
					holder.image_head);
			// The like badge needs both flags for this uid: my like and theirs.
			if (Protocol.getMyLike(fo.getFuid()) && Protocol.getTALike(fo.getFuid())) {
				holder.text_like.setVisibility(View.VISIBLE);
			}
			// Anonymous messages are looked up by the logged-in user's uid from F.user and by the
			// peer, whereas private chats use the row's own uid.
			List<ChatAnonymousDo> last = ChatAnonymousDao.getInstance(activity).getChatsByCtime(F.user.getUid(),
					fo.getFuid(), Long.MAX_VALUE, 1);
			preview = last.isEmpty() ? "" : getPreview(last.get(0).getType(), last.get(0).getContent());
		} else if (fo.getFuid() == ChatDao.ANONYMOUS_FUID) {
			// 全部匿名聊天合成的一行
			nick = "匿名聊天";
			GlideImageUtil.setPhotoResourceId(activity, GlideCircleTransform.getInstance(activity),
					R.drawable.message_head_anonymous_boy, holder.image_head);
			preview = "[匿名消息]";
		} else {
			if (Protocol.isSysMessage(fo.getFuid())) {
				// An unknown system uid gives null from getType and falls back to the generic
				// system label.
				SystemUid system = SystemUid.getType(fo.getFuid());
				nick = system != null ? system.text : "系统消息";
				GlideImageUtil.setPhotoResourceId(activity, GlideCircleTransform.getInstance(activity),
						R.drawable.icon_message_system, holder.image_head);
			} else {
				// A blank nickname shows the uid as text; for example, fuid 10086 with no nick
				// shows 10086.
				nick = StringUtil.isBlank(fo.getFnick()) ? String.valueOf(fo.getFuid()) : fo.getFnick();
				GlideImageUtil.setPhotoFast(activity, GlideCircleTransform.getInstance(activity), fo.getFface(),
						holder.image_head, Protocol.getUserHeadDefaultPhoto(fo.getFsex()));
			}
			List<ChatDo> last = ChatDao.getInstance(activity).getChatsByCtime(fo.getUid(), fo.getFuid(), Long.MAX_VALUE,
					1);
			preview = last.isEmpty() ? "" : getPreview(last.get(0).getType(), last.get(0).getContent());
		}

		holder.text_nick.setText(nick);
		holder.text_content.setText(preview);
		// Today's messages show hour and minute, and older ones show month and day; a ctime
		// exactly at the day's start counts as older because the test is strictly greater.
		holder.text_time.setText(fo.getCtime() > DateUtil.getDayBegin(System.currentTimeMillis())
				? DateUtil.formatHHmm(fo.getCtime()) : DateUtil.formatMMdd(fo.getCtime()));
		// 未读数：1-99 显示数字，100 及以上显示 99+
		if (fo.getNews() > 0) {
			holder.text_news.setVisibility(View.VISIBLE);
			holder.text_news.setText(fo.getNews() < 100 ? String.valueOf(fo.getNews()) : "99+");
		} else {
			holder.text_news.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 会话行里最后一条消息的摘要：文字消息显示文字，其余显示类型，如“[图片]”
	 */
	public static String getPreview(Integer type, String content) {
		// A null type returns an empty preview before the switch, which would otherwise throw
		// while unboxing.
		if (type == null) {
			return "";
		}
		switch (type) {
		case Protocol.TEXT: {
			ChatTextDo text = JsonUtil.Json2T(content, ChatTextDo.class);
			// Literal backslash-n sequences (two characters) are turned into spaces so the preview
			// stays on one line; real newline characters are left alone.
			return text == null || text.getContent() == null ? "" : text.getContent().replace("\\n", " ");
		}
		case Protocol.RICH_TEXT: {
			ChatRichDo rich = JsonUtil.Json2T(content, ChatRichDo.class);
			// Rich content is reduced to plain text; a parse failure or missing content gives an
			// empty string.
			return rich == null || rich.getContent() == null ? "" : ContentParse.getSimpleText(rich.getContent()).toString();
		}
		case Protocol.IMAGE:
			return "[图片]";
		case Protocol.RADIO:
			return "[语音]";
		case Protocol.GIFT: {
			ChatGiftDo gift = JsonUtil.Json2T(content, ChatGiftDo.class);
			// The gift name is appended after the tag; for example, name Rose gives [礼物]Rose, and
			// a missing name gives just [礼物].
			return "[礼物]" + (gift == null || gift.getName() == null ? "" : gift.getName());
		}
		case Protocol.ATME:
			return "[有人@了你]";
		case Protocol.MORRA:
			return "[警匪斗]";
		case Protocol.MOTIFY:
			return "[警匪斗结果]";
		case Protocol.FAMILY:
			return "[家族消息]";
		case Protocol.REDBAG:
			return "[红包]";
		case Protocol.BLACK: {
			ChatNotifyDo notify = JsonUtil.Json2T(content, ChatNotifyDo.class);
			// The notice text is shown as it is; unparsable content or missing text shows [通知].
			return notify == null || notify.getContent() == null ? "[通知]" : notify.getContent();
		}
		case Protocol.RECOMMENT:
			return "[动态消息]";
		case Protocol.NEW_MSG: {
			ChatTextDo text = JsonUtil.Json2T(content, ChatTextDo.class);
			// Unlike TEXT, the content is returned without replacing backslash-n sequences.
			return text == null || text.getContent() == null ? "" : text.getContent();
		}
		default:
			// Any type not listed above shows nothing.
			return "";
		}
	}

	static class ViewHolder {
		ImageView image_head;
		TextView text_nick;
		EmoticonsTextView text_content;
		TextView text_time;
		TextView text_news;
		TextView text_like;
	}
}
