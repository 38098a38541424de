/*
 * Shows user search results, one UserDo per row, with avatar, nickname, sex icon, age with star
 * sign, and level. getView inflates a row or reuses the recycled one through a tagged ViewHolder,
 * then rebinds all six views from the user at that position. The caller owns the list and must
 * call notifyDataSetChanged after changing it.
 */
package com.yq.mmya.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.SearchActivity;
import com.yq.mmya.activity.widget.image.CircularImage;
import com.yq.mmya.dao.domain.ColorVip;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.PPUtil;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {
	private SearchActivity activity;
	private LayoutInflater mLayoutInflater;
	private List<UserDo> users;
	/**
	 * Shared holder field that getView reassigns on every call; it only describes the row
	 * currently being bound.
	 */
	private ViewHolder holder;
	
	public SearchListAdapter(SearchActivity activity, List<UserDo> users) {
		this.activity = activity;
		this.users = users;
		mLayoutInflater = LayoutInflater.from(activity);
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.search_list_item, null);
			holder.image_user_head = (CircularImage) convertView.findViewById(R.id.search_user_head);
			holder.text_user_nickname = (TextView) convertView.findViewById(R.id.text_user_nickname);
			holder.text_user_info = (TextView) convertView.findViewById(R.id.text_user_info);
			holder.image_sex = (ImageView) convertView.findViewById(R.id.image_sex);
			holder.layout_level = (LinearLayout) convertView.findViewById(R.id.layout_level);
			holder.level_num = (TextView) convertView.findViewById(R.id.level_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserDo user = users.get(position);
		holder.text_user_nickname.setText(user.getNick());
		// A VIP tier with a ColorVip colours the nickname; otherwise the default dark colour is
		// set again, since a recycled row may carry a VIP colour.
		ColorVip colorVip = Protocol.vipSelect(user.getVip());
		if (colorVip != null) {
			holder.text_user_nickname.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB()));
		} else {
			holder.text_user_nickname.setTextColor(Color.parseColor("#1c1c1c"));
		}
		// Sex 1 shows the boy icon and any other value the girl icon; the same test picks the
		// default avatar below.
		holder.image_sex.setImageResource(user.getSex() == 1 ? R.drawable.icon_boy : R.drawable.icon_girl);
		// Both parts come from the birth value: the age computed by DateUtil.birth2Age, then the
		// star sign from getStarByBirth.
		holder.text_user_info.setText(DateUtil.birth2Age(user.getBirth()) + "岁 " + DateUtil.getStarByBirth(user.getBirth()));
		// Level is computed from exp when sex is 1 and from charm otherwise.
		PPUtil.setLevel(activity, holder.layout_level, holder.level_num, 
				user.getSex(), user.getSex() == 1 ? user.getExp() : user.getCharm(),false, false);
		ImageUtil.setImageFast(user.getFace(), holder.image_user_head, user.getSex()==1?R.drawable.icon_head_boy:R.drawable.icon_head_girl);
		return convertView;
	}
	
	private class ViewHolder {
		CircularImage image_user_head;
		TextView text_user_nickname;
		TextView text_user_info;
		ImageView image_sex;
		LinearLayout layout_level;
		TextView level_num;
	}
	
}
