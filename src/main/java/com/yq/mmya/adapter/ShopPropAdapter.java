package com.yq.mmya.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.dao.domain.prop.MealDo;
import com.yq.mmya.dao.domain.prop.PropWrap;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.NumericUtil;

import java.util.List;

/**
 * 道具格子（ShopGiftActivity 的道具页、ShopPropActivity 的商城和“我的道具”）。
 * <p>In the shop a cell shows the prop's starting meal: firstMeal, else the last meal (the one the
 * buy dialogs open on). In "my props" (mine) it shows what the user holds instead: the days left of
 * a time prop (vip.etime), or the count of a counted one (stock.num).
 */
public class ShopPropAdapter extends MyBaseAdapter<PropWrap> {

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
	 */
	private static final long DAY = 86400000L;

	private BaseActivity activity;
	private boolean mine;

	public ShopPropAdapter(BaseActivity activity, List<PropWrap> props) {
		this(activity, props, false);
	}

	public ShopPropAdapter(BaseActivity activity, List<PropWrap> props, boolean mine) {
		super(activity, props);
		this.activity = activity;
		this.mine = mine;
	}

	@Override
	View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled, so every branch below sets the coin icon and price text again; a
		// branch that skipped either would show the previous prop's price.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.pp_shop_prop_item, null);
			holder.image_prop = (ImageView) convertView.findViewById(R.id.image_prop);
			holder.text_prop_name = (TextView) convertView.findViewById(R.id.text_prop_name);
			holder.image_coin = (ImageView) convertView.findViewById(R.id.image_coin);
			holder.text_prop_price = (TextView) convertView.findViewById(R.id.text_prop_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PropWrap wrap = mList.get(position);
		ImageUtil.setImageFast(wrap.getProp().getImageurl(), holder.image_prop, R.drawable.photo_default);
		holder.text_prop_name.setText(wrap.getProp().getName());
		// In "my props" the price and coin are never shown; the cell shows what the user holds in
		// the dark colour.
		if (mine) {
			holder.image_coin.setVisibility(View.GONE);
			holder.text_prop_price.setText(holdText(wrap));
			holder.text_prop_price.setTextColor(activity.getResources().getColor(R.color.text_dark));
			return convertView;
		}
		MealDo meal = startMeal(wrap);
		// A prop with no meal gets no coin and a blank price, so a recycled cell drops any old
		// price.
		if (meal == null) {
			holder.image_coin.setVisibility(View.GONE);
			holder.text_prop_price.setText("");
			return convertView;
		}
		// The gold price wins whenever isNotNullOr0 holds for it; otherwise the silver price is
		// shown, even if that is zero.
		boolean gold = NumericUtil.isNotNullOr0(meal.getGold());
		holder.image_coin.setVisibility(View.VISIBLE);
		holder.image_coin.setImageResource(gold ? R.drawable.gift_list_gold_middle : R.drawable.gift_list_silver_middle);
		holder.text_prop_price.setText((gold ? meal.getGold() + "金币" : meal.getSilver() + "银币") + "/"
				+ mealText(wrap.getProp().getType(), meal));
		holder.text_prop_price.setTextColor(activity.getResources().getColor(gold ? R.color.gold : R.color.text_light));
		return convertView;
	}

	/** The meal a cell (and a buy screen) starts on: firstMeal, else the last of meals; null when there is none. */
	public static MealDo startMeal(PropWrap wrap) {
		if (wrap.getFirstMeal() != null) {
			return wrap.getFirstMeal();
		}
		List<MealDo> meals = wrap.getMeals();
		return (meals == null || meals.isEmpty()) ? null : meals.get(meals.size() - 1);
	}

	/** "7天" / "1个月" for a time prop (type 1), "5个" for a counted one. */
	public static String mealText(byte type, MealDo meal) {
		if (type == 1) {
			// Integer division: 7 days gives "7天", 29 days gives "29天", 45 days gives "1个月", 90
			// days gives "3个月".
			long days = meal.getExprie() / DAY;
			return days < 30 ? days + "天" : meal.getExprie() / (DAY * 30) + "个月";
		}
		return meal.getNum() + "个";
	}

	/** What the user holds of a prop: "剩余N天", "拥有N个" or "已过期". */
	public static String holdText(PropWrap wrap) {
		// With no vip the time left is 0, so the check falls through to the stock count.
		long left = wrap.getVip() == null ? 0 : wrap.getVip().getEtime() - System.currentTimeMillis();
		if (left > 0) {
			// Whole days, rounded up: a prop with 2 hours left still reads "剩余1天".
			return "剩余" + ((left + DAY - 1) / DAY) + "天";
		}
		// Time left is checked before the count, so a prop with both shows only the days.
		if (wrap.getStock() != null && wrap.getStock().getNum() > 0) {
			return "拥有" + wrap.getStock().getNum() + "个";
		}
		return "已过期";
	}

	private static class ViewHolder {
		ImageView image_prop;
		TextView text_prop_name;
		ImageView image_coin;
		TextView text_prop_price;
	}
}
