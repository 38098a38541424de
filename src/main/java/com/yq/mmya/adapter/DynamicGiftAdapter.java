/*
 * Binds a list of GifuserDo records to cells inflated from dynamic_gift_item, each showing the
 * item's image and its MMdd date. Inflated cells are reused: a ViewHolder kept in the view's tag
 * avoids repeated findViewById lookups. The fallback image depends on the record's type, and a
 * missing time leaves the date blank.
 */
package com.yq.mmya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.dao.domain.gift.GifuserDo;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.ImageUtil;

import java.util.List;

/**
 * 个人主页“收到礼物”一行（最多 4 格）：礼物或道具的图标和收到的日期。
 * 格子的点击由主页处理（打开礼物页）。
 */
public class DynamicGiftAdapter extends BaseAdapter {

	/**
	 * Kept by reference, not copied; edits to the caller's list show only after
	 * notifyDataSetChanged.
	 */
	private List<GifuserDo> gifts;
	private LayoutInflater inflater;

	public DynamicGiftAdapter(Context context, List<GifuserDo> gifts) {
		this.gifts = gifts;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item that moves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.dynamic_gift_item, null);
			holder.image_gift = (ImageView) convertView.findViewById(R.id.image_gift);
			holder.text_gift_time = (TextView) convertView.findViewById(R.id.text_gift_time);
			convertView.setTag(holder);
		} else {
			// A recycled cell already holds its ViewHolder from the first branch.
			holder = (ViewHolder) convertView.getTag();
		}
		GifuserDo gift = gifts.get(position);
		// type 0 礼物，1 道具
		ImageUtil.setImageFast(gift.getImageurl(), holder.image_gift, gift.getType() == 1 ? R.drawable.icon_prop_default
				: R.drawable.icon_gift_default);
		// A ctime of 0 or below sets empty text, which also clears the date a recycled cell showed
		// before.
		holder.text_gift_time.setText(gift.getCtime() > 0 ? DateUtil.formatMMdd(gift.getCtime()) : "");
		return convertView;
	}

	private static class ViewHolder {
		ImageView image_gift;
		TextView text_gift_time;
	}
}
