/*
 * Binds the friend list used to build or extend a discussion group to rows with an avatar, a
 * nickname and a checkbox. The checked state comes from each wrapper's isHasin flag, and the
 * enabled state comes from the locked map, looked up by row position. No checkbox listener is set
 * here. The list and map are the caller's own objects and are read again on every getView.
 */
package com.yq.mmya.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.GroupCreatActivity;
import com.yq.mmya.activity.widget.glide.GlideCircleTransform;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.dao.domain.RelationUserWrap;
import com.yq.mmya.dao.domain.user.UserDo;

import java.util.ArrayList;
import java.util.Map;

/**
 * 发起/邀请讨论组时的好友列表：头像、昵称和勾选状态（isHasin）。locked 里为 true 的行是已在组里的好友，
 * 勾选框置灰。
 */
public class GroupCreatAdapter extends BaseAdapter {

	private final GroupCreatActivity activity;
	private final ArrayList<RelationUserWrap> userWraps;
	/**
	 * Keyed by list position, not by uid; a missing key counts as unlocked.
	 */
	private final Map<Integer, Boolean> locked;

	public GroupCreatAdapter(GroupCreatActivity activity, ArrayList<RelationUserWrap> userWraps,
			Map<Integer, Boolean> locked) {
		this.activity = activity;
		this.userWraps = userWraps;
		this.locked = locked;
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
			// Inflated with the activity's inflater only for new rows; recycled rows reuse the
			// tagged holder.
			convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_group_creat, null);
			holder = new ViewHolder();
			holder.image_head = (ImageView) convertView.findViewById(R.id.image_head);
			holder.text_nick = (TextView) convertView.findViewById(R.id.text_nick);
			holder.check_member = (CheckBox) convertView.findViewById(R.id.check_member);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RelationUserWrap wrap = userWraps.get(position);
		UserDo user = wrap.getUser();
		// A null user skips the avatar and nickname, but the checkbox below is still set.
		if (user != null) {
			GlideImageUtil.setPhotoFast(activity, GlideCircleTransform.getInstance(activity), user.getFace(),
					holder.image_head, Protocol.getUserHeadDefaultPhoto(user.getSex()));
			holder.text_nick.setText(user.getNick());
		}
		holder.check_member.setChecked(wrap.isHasin());
		// Boolean.TRUE.equals treats both a missing entry and false as unlocked and avoids
		// unboxing a null; for example, locked {2: true} disables only the third row.
		holder.check_member.setEnabled(!Boolean.TRUE.equals(locked.get(position)));
		return convertView;
	}

	static class ViewHolder {
		ImageView image_head;
		TextView text_nick;
		CheckBox check_member;
	}
}
