/*
 * Binds family member records to grid cells that show only a rounded avatar inside a frame. The
 * member's permission value sets the look: when it equals the CREATOR type, the owner mark is
 * shown with the owner frame drawable, and otherwise the mark is hidden and a different frame is
 * used. Cells are reused through a ViewHolder kept in the view tag, and the caller's list is held
 * by reference, so changes to it show after a refresh.
 */
package com.yq.mmya.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.dao.domain.family.FamilyMemberType;
import com.yq.mmya.dao.domain.family.FamilyUserWrap;
import com.yq.mmya.dao.domain.family.FamilyfuserDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberHeadAdapter extends BaseAdapter implements View.OnClickListener {

	private BaseActivity activity;
	private LayoutInflater inflater;
	private List<FamilyUserWrap> users = new ArrayList<FamilyUserWrap>();

	public FamilyMemberHeadAdapter(BaseActivity activity, List<FamilyUserWrap> users) {
		super();
		this.activity = activity;
		this.users = users;
		inflater = LayoutInflater.from(activity);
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.griditem_family_member, null);
			holder.image_user_head = (ImageView) convertView.findViewById(R.id.image_user_head);
			holder.image_strock = (ImageView) convertView.findViewById(R.id.image_strock);
			holder.image_owner = (ImageView) convertView.findViewById(R.id.image_owner);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FamilyUserWrap fuser = users.get(position);
		FamilyfuserDo familyfuserDo = fuser.getMember();
		UserDo user = fuser.getUser();
		// The corner radius is 3dp, converted to pixels for the device's screen density before it
		// is given to the rounding transform.
		GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity, ScreenUtil.dip2px(activity, 3)), user.getFace(), holder.image_user_head, Protocol.getUserHeadDefaultPhoto(user.getSex()));
		// Both the owner mark's visibility and the frame are set in each branch, so a recycled
		// cell that once held the creator does not keep that look for an ordinary member.
		holder.image_owner.setVisibility(familyfuserDo.getPermiss() == FamilyMemberType.CREATOR.type ? View.VISIBLE : View.GONE);
		holder.image_strock.setBackgroundResource(familyfuserDo.getPermiss() == FamilyMemberType.CREATOR.type ? R.drawable.family_owner_strock : R.drawable.bg_heart_change_n);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	private class ViewHolder {
		ImageView image_user_head, image_strock, image_owner;
	}
}
