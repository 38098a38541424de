/*
 * Binds a list of PropWrap into grid cells with an image, a name and one line of text. It sets no
 * click listener, so taps reach the grid's own item click. The text comes from the first case that
 * matches: a positive stock count, then the first meal's price, then empty.
 */
package com.yq.mmya.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.dao.domain.prop.MealDo;
import com.yq.mmya.dao.domain.prop.PropWrap;
import com.yq.mmya.util.ImageUtil;

import java.util.List;

/**
 * One page (at most 2 x 4 cells) of the interaction tab of the radio user card: the props that
 * can be thrown, each with how many the user holds, or else the price of using one. The tap is
 * handled by RadioGiftPropView (the grid's item click).
 */
public class RadioItcGVAdapter extends BaseAdapter {

	private List<PropWrap> props;
	private TabRadioActivity activity;
	private LayoutInflater inflater;

	public RadioItcGVAdapter(List<PropWrap> props, TabRadioActivity activity) {
		this.props = props;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return props.size();
	}

	@Override
	public Object getItem(int position) {
		return props.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.radio_itc_gv_item, null);
			holder = new ViewHolder();
			holder.image_prop = (ImageView) convertView.findViewById(R.id.image_prop);
			holder.text_prop_name = (TextView) convertView.findViewById(R.id.text_prop_name);
			holder.text_prop_num = (TextView) convertView.findViewById(R.id.text_prop_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PropWrap wrap = props.get(position);
		ImageUtil.setImageFast(wrap.getProp().getImageurl(), holder.image_prop, R.drawable.photo_default);
		holder.text_prop_name.setText(wrap.getProp().getName());
		MealDo meal = wrap.getFirstMeal();
		// For example, stock 3 shows "剩余3个" in dark text; stock 0 with a first meal of gold 0 and
		// silver 50 shows "50银币" in silver.
		if (wrap.getStock() != null && wrap.getStock().getNum() > 0) {
			holder.text_prop_num.setText("剩余" + wrap.getStock().getNum() + "个");
			holder.text_prop_num.setTextColor(activity.getResources().getColor(R.color.text_dark));
		} else if (meal != null) {
			// Only gold above 0 counts as gold, so a meal with gold 0 shows its silver price, even
			// when that is 0.
			boolean isGold = meal.getGold() > 0;
			holder.text_prop_num.setText(isGold ? meal.getGold() + "金币" : meal.getSilver() + "银币");
			holder.text_prop_num.setTextColor(activity.getResources().getColor(isGold ? R.color.gold : R.color.silver));
		} else {
			// Clears any text a recycled cell still shows from an earlier prop.
			holder.text_prop_num.setText("");
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView image_prop;
		TextView text_prop_name;
		TextView text_prop_num;
	}
}
