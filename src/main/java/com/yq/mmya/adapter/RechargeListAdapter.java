/*
 * Shows the purchasable recharge packages, one SellPriceDo per row, with a checkbox whose state
 * comes from a caller-owned map keyed by list position. getView inflates or recycles a row, then
 * takes one of two paths. A package whose id is -1 becomes the fixed "larger amount" row. Every
 * other package gets an optional coloured label, a gold or silver icon, an amount text abbreviated
 * in units of 万, an optional bonus line and the price in 元. The payment type is held here so the
 * activity can read it back with getPayType.
 */
package com.yq.mmya.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.RechargeActivity;
import com.yq.mmya.dao.domain.SellPriceDo;
import com.yq.mmya.dao.domain.enums.PayType;
import com.yq.mmya.util.StringUtil;

import java.util.List;
import java.util.Map;

public class RechargeListAdapter extends BaseAdapter {
	private RechargeActivity mContext;
	private List<SellPriceDo> sellPriceDos;
	/**
	 * Selection state per row position; the activity owns it and changes it, and getView only
	 * reads it.
	 */
	private Map<Integer, Boolean> map;
	private LayoutInflater mInflater;
	/**
	 * Defaults to Alipay until setPayType is called.
	 */
	private  PayType payType = PayType.ALIPAY;

	public RechargeListAdapter(RechargeActivity context, List<SellPriceDo> sellPriceDos, Map<Integer, Boolean> map) {
		mContext = context;
		this.sellPriceDos = sellPriceDos;
		this.map = map;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public PayType getPayType() {
		return payType;
	}
	
	/**
	 * Stores the choice and asks the list to rebind every visible row.
	 */
	public void setPayType(PayType payType) {
		this.payType = payType;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return sellPriceDos.size();
	}

	@Override
	public Object getItem(int position) {
		return sellPriceDos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Shared holder field that getView reassigns on every call; it only describes the row
	 * currently being bound.
	 */
	ViewHolder holder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.pp_recharge_item, null);
			holder.image_coin = (ImageView) convertView.findViewById(R.id.image_coin);
			holder.text_hot = (TextView) convertView.findViewById(R.id.text_hot);
			holder.t1 = (TextView) convertView.findViewById(R.id.t1);
			holder.more_1 = (TextView) convertView.findViewById(R.id.more_1);
			holder.text_recharge_amount = (TextView) convertView.findViewById(R.id.text_recharge_amount);
			holder.check_recharge = (CheckBox) convertView.findViewById(R.id.check_recharge);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SellPriceDo sellPriceDo = sellPriceDos.get(position);
		// An id of -1 marks the "more than 1000 元" entry: it shows fixed texts and hides the label
		// and bonus views, but still takes its icon from the gold amount.
		if(sellPriceDo.getId() == -1) {
			holder.text_hot.setVisibility(View.GONE);
			holder.image_coin.setImageResource(sellPriceDo.getGold() > 0 ? R.drawable.gold : R.drawable.silver);
			holder.t1.setText("更大额度充值");
			holder.more_1.setVisibility(View.GONE);
			holder.text_recharge_amount.setText("大于1000元");
			holder.check_recharge.setChecked(map.get(position));
		} else {
			// The label background comes from the package's own R, G and B values; a blank label
			// hides the view so recycled rows lose it.
			if (!StringUtil.isBlank(sellPriceDo.getLabel())) {
				holder.text_hot.setText(sellPriceDo.getLabel());
				holder.text_hot.setVisibility(View.VISIBLE);
				holder.text_hot.setBackgroundColor(Color.rgb(sellPriceDo.getR(), sellPriceDo.getG(), sellPriceDo.getB()));
			} else {
				holder.text_hot.setVisibility(View.GONE);
			}
			// Same gold test as the branch above, written the other way round: a gold amount of
			// zero or less means a silver package.
			holder.image_coin.setImageResource(sellPriceDo.getGold() <= 0 ? R.drawable.silver : R.drawable.gold);
			// Amounts strictly above 10000 are divided by 10000 and suffixed with 万, e.g. 50000
			// gold shows as 50000 / 10000 then "万金币", while exactly 10000 stays "10000金币";
			// packages without gold use the silver amount the same way.
			holder.t1.setText(sellPriceDo.getGold() > 0 ? (sellPriceDo.getGold() > 10000 ? sellPriceDo.getGold() / 10000 + "万金币" : sellPriceDo.getGold()
			        + "金币") : (sellPriceDo.getSilver() > 10000 ? sellPriceDo.getSilver() / 10000 + "万银币" : sellPriceDo.getSilver() + "银币"));
			// A blank recoin both empties and hides the bonus line, so no gap is left for it.
			holder.more_1.setText(StringUtil.isBlank(sellPriceDo.getRecoin()) ? "" : sellPriceDo.getRecoin());
			holder.more_1.setVisibility(StringUtil.isBlank(sellPriceDo.getRecoin()) ? View.GONE : View.VISIBLE);
			holder.text_recharge_amount.setText(sellPriceDo.getRmb() + "元");
			holder.check_recharge.setChecked(map.get(position));
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView image_coin;
		TextView text_hot;
		TextView t1;
		TextView more_1;
		TextView text_recharge_amount;
		CheckBox check_recharge;
	}

}
