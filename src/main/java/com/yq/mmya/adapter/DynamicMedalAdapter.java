/*
 * Supplies a list of medal records to a list or grid, one image cell per record, taking its count
 * and its items straight from the list passed in.
 */
package com.yq.mmya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yq.mmya.R;
import com.yq.mmya.dao.domain.user.UserMedalDo;
import com.yq.mmya.util.ImageUtil;

import java.util.List;

/**
 * 个人主页的勋章一行（最多 4 枚）：勋章图片。
 */
public class DynamicMedalAdapter extends BaseAdapter {

	/**
	 * Held by reference and not copied, so changes the caller makes to this list appear after
	 * notifyDataSetChanged.
	 */
	private List<UserMedalDo> medals;
	private LayoutInflater inflater;

	public DynamicMedalAdapter(Context context, List<UserMedalDo> medals) {
		this.medals = medals;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return medals.size();
	}

	@Override
	public Object getItem(int position) {
		return medals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is kept, so each call looks up the image view again; a recycled cell is reused
		// as it is and only its picture is replaced.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dynamic_medal_item, null);
		}
		ImageView image_medal = (ImageView) convertView.findViewById(R.id.image_medal);
		// The default photo drawable is the fallback handed to the loader for a medal without a
		// usable image.
		ImageUtil.setImageFast(medals.get(position).getImageurl(), image_medal, R.drawable.photo_default);
		return convertView;
	}
}
