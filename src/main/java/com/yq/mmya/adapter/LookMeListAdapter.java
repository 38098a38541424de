/*
 * Binds visitor records to rows that show the visitor's profile summary, when they looked, and a
 * new badge. The badge comes from scanning the locally stored notification chats on every bind.
 * Both lists are held by reference from the activity, and each row is recycled through a tagged
 * holder.
 */
package com.yq.mmya.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.LookMeActivity;
import com.yq.mmya.activity.widget.image.CircularImage;
import com.yq.mmya.dao.domain.ColorVip;
import com.yq.mmya.dao.domain.RelationUserWrap;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PPUtil;

import java.util.List;

/**
 * “谁看过我”的一行：头像、昵称、性别年龄、等级、来看的时间；本地“看过我”通知（chats，content 为
 * {"content": 来访者 uid}）里还有这个人的未读通知时显示“新”标记。
 */
public class LookMeListAdapter extends BaseAdapter {

	private LookMeActivity activity;
	private List<RelationUserWrap> userWraps;
	/**
	 * May be null, which hasUnread treats as having no unread notifications.
	 */
	private List<ChatDo> chats;
	private LayoutInflater inflater;

	public LookMeListAdapter(LookMeActivity activity, List<RelationUserWrap> userWraps, List<ChatDo> chats) {
		this.activity = activity;
		this.userWraps = userWraps;
		this.chats = chats;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return userWraps.size();
	}

	@Override
	public Object getItem(int position) {
		return userWraps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.look_me_item, null);
			holder.image_user_head = (CircularImage) convertView.findViewById(R.id.image_user_head);
			holder.text_user_nickname = (TextView) convertView.findViewById(R.id.text_user_nickname);
			holder.layout_sex_color = (LinearLayout) convertView.findViewById(R.id.layout_sex_color);
			holder.image_sex = (ImageView) convertView.findViewById(R.id.image_sex);
			holder.text_age = (TextView) convertView.findViewById(R.id.text_age);
			holder.layout_level = (LinearLayout) convertView.findViewById(R.id.layout_level);
			holder.level_num = (TextView) convertView.findViewById(R.id.level_num);
			holder.text_look_time = (TextView) convertView.findViewById(R.id.text_look_time);
			holder.image_isnew = (ImageView) convertView.findViewById(R.id.image_isnew);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RelationUserWrap wrap = userWraps.get(position);
		UserDo user = wrap.getUser();
		// The default head picture is chosen by sex and used when the face URL gives no image.
		ImageUtil.setImageFast(user.getFace(), holder.image_user_head, Protocol.getUserHeadDefaultPhoto(user.getSex()));
		holder.text_user_nickname.setText(user.getNick());
		// Without a VIP colour the nickname gets fixed dark grey, so a recycled row never keeps
		// another visitor's colour.
		ColorVip colorVip = Protocol.vipSelect(user.getVip());
		if (colorVip != null) {
			holder.text_user_nickname.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB()));
		} else {
			holder.text_user_nickname.setTextColor(Color.parseColor("#1c1c1c"));
		}
		PPUtil.setSex(holder.layout_sex_color, holder.image_sex, holder.text_age, user.getSex(), user.getBirth());
		// Users with sex 1 are levelled by experience and all others by charm.
		PPUtil.setLevel(activity, holder.layout_level, holder.level_num, user.getSex(),
				user.getSex() == 1 ? user.getExp() : user.getCharm(), false, false);
		// A missing look record leaves the time empty; otherwise the relative time is followed by
		// 来看过你.
		holder.text_look_time.setText(wrap.getLook() == null ? ""
				: DateUtil.getTimeIntervalSince(wrap.getLook().getUtime()) + "来看过你");
		// Visibility is set in both cases so a recycled row's badge matches the current visitor.
		holder.image_isnew.setVisibility(hasUnread(user.getUid()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/** 这个来访者还有未读的“看过我”通知 */
	private boolean hasUnread(int uid) {
		// With no notification list, no visitor is marked new.
		if (chats == null) {
			return false;
		}
		for (ChatDo chat : chats) {
			// Read notifications are skipped, so only unread ones can turn the badge on.
			if (chat.getRead()) {
				continue;
			}
			// The content is parsed as JSON on every check, and a null parse result skips the
			// entry. The value under the key content is compared as an Integer using equals, so a
			// missing key gives null and no match; for example, uid 1234 matches {"content":1234}.
			JSONObject content = JsonUtil.json2JsonObject(chat.getContent());
			if (content != null && Integer.valueOf(uid).equals(content.getInteger("content"))) {
				return true;
			}
		}
		// Reached only when no unread notification names this uid; the loop returns on the first
		// match.
		return false;
	}

	private static class ViewHolder {
		CircularImage image_user_head;
		TextView text_user_nickname;
		LinearLayout layout_sex_color;
		ImageView image_sex;
		TextView text_age;
		LinearLayout layout_level;
		TextView level_num;
		TextView text_look_time;
		ImageView image_isnew;
	}
}
