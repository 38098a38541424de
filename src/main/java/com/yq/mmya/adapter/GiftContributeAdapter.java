/*
 * Renders a ranking of users who contributed charm, one row per gift wrapper, through
 * MyBaseAdapter, which keeps the list and inflater and passes getView on to getMyView here. Each
 * row is reused through a view-tag holder and fully rebound each time with its rank, rounded
 * avatar, VIP-coloured nickname and level.
 */
package com.yq.mmya.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.dao.domain.ColorVip;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.dao.domain.gift.GiftWrap;
import com.yq.mmya.util.PPUtil;

import java.util.List;

/**
 * 近30日魅力值贡献排行（UserGiftsActivity，/mall/gifuser/tcharm）：名次、头像、昵称和等级，按服务器给的顺序。
 */
public class GiftContributeAdapter extends MyBaseAdapter<GiftWrap> {

	/**
	 * Kept for Glide, resource colours and the level helper, because the base class keeps only the
	 * list and the inflater.
	 */
	private BaseActivity activity;

	public GiftContributeAdapter(BaseActivity activity, List<GiftWrap> gifts) {
		super(activity, gifts);
		this.activity = activity;
	}

	@Override
	View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.pp_gift_contribute_item, null);
			holder.text_ranking = (TextView) convertView.findViewById(R.id.text_ranking);
			holder.image_user_head = (ImageView) convertView.findViewById(R.id.image_user_head);
			holder.text_user_nickname = (TextView) convertView.findViewById(R.id.text_user_nickname);
			holder.layout_level = (LinearLayout) convertView.findViewById(R.id.layout_level);
			holder.level_num = (TextView) convertView.findViewById(R.id.level_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserDo user = mList.get(position).getUser();
		// The rank comes from the position alone, shifted from 0-based to 1-based: the third item
		// shows 3, so the list must already be in ranking order.
		holder.text_ranking.setText(Integer.toString(position + 1));
		GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity), user.getFace(),
				holder.image_user_head, Protocol.getUserHeadDefaultPhoto(user.getSex()));
		holder.text_user_nickname.setText(user.getNick());
		ColorVip colorVip = Protocol.vipSelect(user.getVip());
		// With no VIP colour the text_dark resource is used, so a recycled row never keeps an
		// earlier colour.
		holder.text_user_nickname.setTextColor(colorVip != null ? Color.rgb(colorVip.getR(), colorVip.getG(),
				colorVip.getB()) : activity.getResources().getColor(R.color.text_dark));
		// Users with sex 1 are levelled by experience and all others by charm, the same rule the
		// other user rows use.
		PPUtil.setLevel(activity, holder.layout_level, holder.level_num, user.getSex(),
				user.getSex() == 1 ? user.getExp() : user.getCharm(), false, false);
		return convertView;
	}

	private static class ViewHolder {
		TextView text_ranking;
		ImageView image_user_head;
		TextView text_user_nickname;
		LinearLayout layout_level;
		TextView level_num;
	}
}
