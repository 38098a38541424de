/*
 * Binds a list of family member records to list rows. Each row shows the avatar, the nickname
 * colored by the member's VIP level, the ID-verified badge, sex and age, a level badge and the
 * member's contribution. The adapter keeps the caller's list by reference and reuses inflated rows
 * through a ViewHolder stored in each row's tag. It handles its own avatar and manage-button
 * clicks, and acts on them only when the hosting activity is a FamilyMemberActivity. An avatar tap
 * opens a profile screen, and a manage tap passes the member's uid back to the activity; the
 * manage button is shown only after setOwner(true).
 */
package com.yq.mmya.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.FamilyMemberActivity;
import com.yq.mmya.activity.MyPersonalInfoActivity;
import com.yq.mmya.activity.OthersPersonalInfoActivity;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.dao.domain.ColorVip;
import com.yq.mmya.dao.domain.family.FamilyUserWrap;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.PPUtil;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberAdapter extends BaseAdapter implements View.OnClickListener {

	private BaseActivity activity;
	private LayoutInflater inflater;
	private List<FamilyUserWrap> users = new ArrayList<FamilyUserWrap>();
	/**
	 * Decides whether each row's manage button is visible; setOwner changes it, and rows already
	 * on screen only pick up the change when the list redraws them.
	 */
	boolean isOwner = false;
	
	public FamilyMemberAdapter(BaseActivity activity, List<FamilyUserWrap> users) {
		super();
		this.activity = activity;
		// The list is kept by reference, not copied, so later changes the caller makes to it
		// appear once the list view refreshes.
		this.users = users;
		inflater = LayoutInflater.from(activity);
	}

	public void setOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row is inflated once and its child views are cached in a ViewHolder stored as the
		// row's tag, so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_family_member, null);
			holder.image_user_head = (ImageView) convertView.findViewById(R.id.image_user_head);
			holder.image_sfz = (ImageView) convertView.findViewById(R.id.image_sfz);
			holder.text_user_name = (TextView) convertView.findViewById(R.id.text_user_name);
			holder.text_family_member_level = (TextView) convertView.findViewById(R.id.text_family_member_level);
			holder.text_family_contribute = (TextView) convertView.findViewById(R.id.text_family_contribute);
			holder.btn_family_member_manager = (TextView) convertView.findViewById(R.id.btn_family_member_manager);
			holder.layout_sex_color = (LinearLayout) convertView.findViewById(R.id.layout_sex_color);
			holder.image_sex = (ImageView) convertView.findViewById(R.id.image_sex);
			holder.text_age = (TextView) convertView.findViewById(R.id.text_age);
			holder.layout_level = (LinearLayout) convertView.findViewById(R.id.layout_level);
			holder.level_num = (TextView) convertView.findViewById(R.id.level_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FamilyUserWrap userWrap = users.get(position);
		UserDo user = userWrap.getUser();
		GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity), user.getFace(), holder.image_user_head, Protocol.getUserHeadDefaultPhoto(user.getSex()));// 设置头像图片
		// The uid is stored under the R.id.image_tag key because onClick reads it back from that
		// same key to choose the profile to open.
		holder.image_user_head.setTag(R.id.image_tag, user.getUid());// 设置头像tag
		holder.image_user_head.setOnClickListener(this);

		holder.text_user_name.setText(user.getNick());
		// One fixed uid gets its own name color, and every other user is colored by the VIP
		// lookup, with a dark default when that lookup returns null; every branch sets a color, so
		// a recycled row never keeps the previous member's color.
		if (user.getUid() == 100000) {
			holder.text_user_name.setTextColor(Color.parseColor("#f16e85"));
		} else {
			ColorVip colorVip = Protocol.vipSelect(user.getVip());
			if (colorVip != null) {
				holder.text_user_name.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB()));
			} else {
				holder.text_user_name.setTextColor(Color.parseColor("#1c1c1c"));
			}
		}

		holder.image_sfz.setVisibility(user.isSfz() ? View.VISIBLE : View.GONE);
		holder.text_family_contribute.setText("影响力贡献：" + userWrap.getMember().getExp());
		PPUtil.setSex(holder.layout_sex_color, holder.image_sex, holder.text_age, user.getSex(), user.getBirth());
		// The value passed for the level depends on sex: a user whose sex is 1 is ranked by exp,
		// and any other sex value uses charm.
		PPUtil.setLevel(activity, holder.layout_level, holder.level_num, user.getSex(), (user.getSex() == 1 ? user.getExp() : user.getCharm()), false, false);

		holder.btn_family_member_manager.setVisibility(isOwner ? View.VISIBLE : View.GONE);
		// This uid tag is read back in onClick and handed to the activity as the member to manage.
		holder.btn_family_member_manager.setTag(user.getUid());
		// The member-level text is hidden on every row.
		holder.text_family_member_level.setVisibility(View.GONE);
		holder.btn_family_member_manager.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_user_head:
			if (activity instanceof FamilyMemberActivity) {
				// Reads the uid set in getView; when it matches the logged-in user's uid the
				// own-profile screen opens, otherwise the other-user profile, each given the
				// "From" value 106 and the "Uid" extra.
				int uid = (int) v.getTag(R.id.image_tag);
				Intent go_Intent = new Intent(activity, (uid == F.user.getUid()) ? MyPersonalInfoActivity.class : OthersPersonalInfoActivity.class);
				go_Intent.putExtra("From", 106);
				go_Intent.putExtra("Uid", uid);
				activity.startActivity(go_Intent);
			}
			break;
		case R.id.btn_family_member_manager:
			// The tag holds the uid set in getView, unboxed to int here.
			int tuid = (int) v.getTag();
			if (activity instanceof FamilyMemberActivity) {
				((FamilyMemberActivity) activity).familyMemberManager(tuid);
			}
			break;
		}

	}

	/**
	 * Caches one row's child views so rebinding a recycled row only sets values.
	 */
	private class ViewHolder {
		ImageView image_user_head, image_sfz;
		TextView text_user_name, text_family_member_level, text_family_contribute, btn_family_member_manager;
		LinearLayout layout_sex_color;
		ImageView image_sex;
		TextView text_age;
		LinearLayout layout_level;
		TextView level_num;
	}
}
