/*
 * Fills gift shop cells from GiftDo items through MyBaseAdapter's getMyView. Each cell shows an
 * image, a name, a coin icon and a price.
 */
package com.yq.mmya.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.dao.domain.gift.GiftDo;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.NumericUtil;

import java.util.List;

/**
 * 礼物商城的礼物格子（ShopGiftActivity、ShopAnonymousGiftActivity）：图片、名称、单价。
 * A gift with a gold price is sold for gold, any other for silver (the rule the buy dialogs use).
 */
public class ShopGiftAdapter extends MyBaseAdapter<GiftDo> {

	/**
	 * Kept for getResources when the price colour is picked.
	 */
	private BaseActivity activity;

	public ShopGiftAdapter(BaseActivity activity, List<GiftDo> gifts) {
		super(activity, gifts);
		this.activity = activity;
	}

	@Override
	View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.pp_shop_gift_item, null);
			holder.image_gift = (ImageView) convertView.findViewById(R.id.image_gift);
			holder.text_gift_name = (TextView) convertView.findViewById(R.id.text_gift_name);
			holder.image_coin = (ImageView) convertView.findViewById(R.id.image_coin);
			holder.text_gift_price = (TextView) convertView.findViewById(R.id.text_gift_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GiftDo gift = mList.get(position);
		ImageUtil.setImageFast(gift.getImageurl(), holder.image_gift, R.drawable.photo_default);
		holder.text_gift_name.setText(gift.getName());
		// A gold value that is neither null nor 0 selects the gold icon, "N金币" and the gold
		// colour; otherwise the cell shows silver, for example "80银币".
		boolean gold = NumericUtil.isNotNullOr0(gift.getGold());
		holder.image_coin.setImageResource(gold ? R.drawable.gift_list_gold_middle : R.drawable.gift_list_silver_middle);
		holder.text_gift_price.setText(gold ? gift.getGold() + "金币" : gift.getSilver() + "银币");
		// A silver price uses text_light here rather than the silver colour.
		holder.text_gift_price.setTextColor(activity.getResources().getColor(gold ? R.color.gold : R.color.text_light));
		return convertView;
	}

	private static class ViewHolder {
		ImageView image_gift;
		TextView text_gift_name;
		ImageView image_coin;
		TextView text_gift_price;
	}
}
