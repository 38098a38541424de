/*
 * Lists recently received gifts, one row per gift wrapper, with the sender, the gift name and
 * count, the gift picture and how long ago it was sent. MyBaseAdapter supplies the list, the count
 * and the inflater, and each recycled row is filled through a tagged holder. The sender part has
 * two branches, anonymous and known, and each sets avatar, name and colour so neither keeps values
 * from a reused row.
 */
package com.yq.mmya.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.dao.domain.ColorVip;
import com.yq.mmya.dao.domain.gift.GiftWrap;
import com.yq.mmya.dao.domain.gift.GifuserDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.ImageUtil;

import java.util.List;

/**
 * 最近收到的礼物（UserGiftsActivity，/mall/gift/mine）：送礼人、送了什么、多久以前。
 * A gift sent hidden comes without its sender (user null) and is shown as from "神秘人".
 */
public class GiftLatelyAdapter extends MyBaseAdapter<GiftWrap> {

	/**
	 * Kept for Glide and resource colours; the base class keeps only the list and the inflater.
	 */
	private BaseActivity activity;

	public GiftLatelyAdapter(BaseActivity activity, List<GiftWrap> gifts) {
		super(activity, gifts);
		this.activity = activity;
	}

	@Override
	View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.pp_gift_lately_item, null);
			holder.image_user_head = (ImageView) convertView.findViewById(R.id.image_user_head);
			holder.text_user_nickname = (TextView) convertView.findViewById(R.id.text_user_nickname);
			holder.text_gift_name = (TextView) convertView.findViewById(R.id.text_gift_name);
			holder.image_gift = (ImageView) convertView.findViewById(R.id.image_gift);
			holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GiftWrap wrap = mList.get(position);
		UserDo user = wrap.getUser();
		GifuserDo gifuser = wrap.getGifuser();
		// A null user takes the anonymous branch with a placeholder photo and a fixed label; the
		// dark text colour is reset here because a recycled row may still carry a VIP colour.
		if (user == null) {
			holder.image_user_head.setImageResource(R.drawable.photo_default);
			holder.text_user_nickname.setText("神秘人");
			holder.text_user_nickname.setTextColor(activity.getResources().getColor(R.color.text_dark));
		} else {
			GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity), user.getFace(),
					holder.image_user_head, Protocol.getUserHeadDefaultPhoto(user.getSex()));
			holder.text_user_nickname.setText(user.getNick());
			ColorVip colorVip = Protocol.vipSelect(user.getVip());
			holder.text_user_nickname.setTextColor(colorVip != null ? Color.rgb(colorVip.getR(), colorVip.getG(),
					colorVip.getB()) : activity.getResources().getColor(R.color.text_dark));
		}
		// The label reads as 送出 <name> x<count>; for example, name Rose with count 3 gives 送出 Rose
		// x3. The gifuser part is read without a null check, so every wrapper in this list must
		// carry one.
		holder.text_gift_name.setText("送出 " + gifuser.getName() + " x" + gifuser.getCount());
		ImageUtil.setImageFast(gifuser.getImageurl(), holder.image_gift, R.drawable.photo_default);
		// The gift's ctime is turned into a relative interval before now.
		holder.text_time.setText(DateUtil.getTimeIntervalSince(gifuser.getCtime()));
		return convertView;
	}

	private static class ViewHolder {
		ImageView image_user_head;
		TextView text_user_nickname;
		TextView text_gift_name;
		ImageView image_gift;
		TextView text_time;
	}
}
