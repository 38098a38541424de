/*
 * Supplies the rows of an exchange list in a RechargeActivity, one per CoinDivDo, each showing a
 * silver amount, an optional remark and label, and a button priced in gold. A tap compares that
 * price with the cached user's gold. If the balance is too low, a dialog says so. Otherwise a
 * GoldDivRunnable carrying the price runs through ThreadUtil, and a GoldDivHandler bound to the
 * activity receives its outcome.
 */
package com.yq.mmya.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.RechargeActivity;
import com.yq.mmya.activity.widget.dialog.NormalDialog;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.CoinDivDo;
import com.yq.mmya.handler.GoldDivHandler;
import com.yq.mmya.runnable.GoldDivRunnable;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class CoinExchangeAdapter extends BaseAdapter {
	private RechargeActivity activity;
	private List<CoinDivDo> divs = new ArrayList<CoinDivDo>();
	private LayoutInflater inflater;
	
	/**
	 * Keeps the caller's list reference rather than a copy, so edits to it appear after
	 * notifyDataSetChanged; the field's initial empty list is discarded.
	 */
	public CoinExchangeAdapter(RechargeActivity activity, List<CoinDivDo> divs){
		this.activity = activity;
		this.divs = divs;
		this.inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		return divs.size();
	}

	@Override
	public Object getItem(int position) {
		return divs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and then recycled; the ViewHolder kept in the view's tag spares
		// repeated findViewById, so each bind must reset every field.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_div_dialog_item, null);
			holder.text_amount = (TextView) convertView.findViewById(R.id.text_amount);
			holder.text_discount = (TextView) convertView.findViewById(R.id.text_discount);
			holder.btn_exchange = (TextView) convertView.findViewById(R.id.btn_exchange);
			holder.text_hot = (TextView) convertView.findViewById(R.id.text_hot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CoinDivDo coinDivDo = this.divs.get(position);
		// Amounts above 10000 are shown in units of 万 using integer division, so the remainder is
		// dropped: 25000 becomes 2万银, while exactly 10000 stays 10000银.
		holder.text_amount.setText(coinDivDo.getSilver() > 10000
				? new StringBuilder().append(coinDivDo.getSilver()/10000).append("万银").toString() 
						: new StringBuilder().append(coinDivDo.getSilver()).append("银").toString());
		holder.text_discount.setVisibility(StringUtil.isBlank(coinDivDo.getRemark()) ? View.GONE : View.VISIBLE);
		holder.text_discount.setText(coinDivDo.getRemark());
		if(!StringUtil.isBlank(coinDivDo.getLabel())){
			holder.text_hot.setText(coinDivDo.getLabel());
			holder.text_hot.setVisibility(View.VISIBLE);
			holder.text_hot.setBackgroundColor(Color.rgb(coinDivDo.getR(),coinDivDo.getG(),coinDivDo.getB()));
		}else{
			holder.text_hot.setVisibility(View.GONE);
		}
		
		// The item is stored on the button, so the click reads the row that is bound when it is
		// clicked, even after the view is recycled.
		holder.btn_exchange.setTag(coinDivDo);
		holder.btn_exchange.setText(new StringBuilder().append(coinDivDo.getGold()).append("金").toString());
		holder.btn_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CoinDivDo coinDivDo = (CoinDivDo)v.getTag();
				// Checks against the gold of the locally cached user from UserDao; a balance equal
				// to the price is enough to proceed.
				if(UserDao.getInstance(activity).getUser().getGold() < coinDivDo.getGold()){
					//金币不足
					new NormalDialog(activity).builder().setMsgCenter().setMsg("金币余额不足请充值", false).setPositiveButton("知道了", new View.OnClickListener() {
						@Override
						public void onClick(View v){}
					}).show();															
				}else{
					ThreadUtil.execute(new GoldDivRunnable(coinDivDo.getGold(),new GoldDivHandler(activity)));
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView text_amount;
		TextView text_discount;
		TextView btn_exchange;
		TextView text_hot;
	}
}
