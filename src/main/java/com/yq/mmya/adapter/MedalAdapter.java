/*
 * Fills the medal page's grid with one cell per medal, showing its image and name, from a list
 * held by reference. Each cell is recycled through a holder stored in the view tag and rebound on
 * every call.
 */
package com.yq.mmya.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.MedalActivity;
import com.yq.mmya.dao.domain.user.UserMedalDo;
import com.yq.mmya.util.ImageUtil;

import java.util.List;

/**
 * 勋章页的格子：勋章图片和名字。
 */
public class MedalAdapter extends BaseAdapter {

	private List<UserMedalDo> medals;
	private LayoutInflater inflater;

	/**
	 * The activity is used only to obtain the inflater and is not kept.
	 */
	public MedalAdapter(MedalActivity activity, List<UserMedalDo> medals) {
		this.medals = medals;
		this.inflater = LayoutInflater.from(activity);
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.medal_item, null);
			holder.image_medal = (ImageView) convertView.findViewById(R.id.image_medal);
			holder.text_medal_name = (TextView) convertView.findViewById(R.id.text_medal_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserMedalDo medal = medals.get(position);
		// The default photo drawable is the loader's fallback for the medal picture, and the name
		// is set on every bind so a recycled cell never shows an old name.
		ImageUtil.setImageFast(medal.getImageurl(), holder.image_medal, R.drawable.photo_default);
		holder.text_medal_name.setText(medal.getName());
		return convertView;
	}

	private static class ViewHolder {
		ImageView image_medal;
		TextView text_medal_name;
	}
}
