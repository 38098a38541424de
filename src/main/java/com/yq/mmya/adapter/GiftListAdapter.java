/*
 * Shows gift tiles with an image, a name and a count label whose wording depends on the mode given
 * at construction. MyBaseAdapter supplies the data and inflation, and each tile is reused through
 * a tagged holder.
 */
package com.yq.mmya.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.dao.domain.gift.GiftWrap;
import com.yq.mmya.dao.domain.gift.GifuserDo;
import com.yq.mmya.util.ImageUtil;

import java.util.List;

/**
 * 收到的全部礼物格子（UserGiftsActivity，/mall/gifuser/worth）：每种礼物或道具一格，图片、名称和数量。
 */
public class GiftListAdapter extends MyBaseAdapter<GiftWrap> {

	/** mode 1: the gifts a user received (the only mode the screens use). */
	public static final int MODE_RECEIVED = 1;

	/**
	 * Set once at construction; only MODE_RECEIVED is tested, so any other value gives the sent
	 * wording.
	 */
	private int mode;

	public GiftListAdapter(BaseActivity activity, List<GiftWrap> gifts, int mode) {
		super(activity, gifts);
		this.mode = mode;
	}

	@Override
	View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.pp_gift_list_item, null);
			holder.image_gift = (ImageView) convertView.findViewById(R.id.image_gift);
			holder.text_gift_name = (TextView) convertView.findViewById(R.id.text_gift_name);
			holder.text_gift_count = (TextView) convertView.findViewById(R.id.text_gift_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GifuserDo gifuser = mList.get(position).getGifuser();
		ImageUtil.setImageFast(gifuser.getImageurl(), holder.image_gift, R.drawable.photo_default);
		holder.text_gift_name.setText(gifuser.getName());
		// For example, mode 1 with count 5 gives 收到5个, and any other mode with count 5 gives 送出5个.
		holder.text_gift_count.setText((mode == MODE_RECEIVED ? "收到" : "送出") + gifuser.getCount() + "个");
		return convertView;
	}

	private static class ViewHolder {
		ImageView image_gift;
		TextView text_gift_name;
		TextView text_gift_count;
	}
}
