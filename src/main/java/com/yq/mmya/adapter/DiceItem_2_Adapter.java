/*
 * Binds BetWrap entries to rows for sum bets on dice totals from 4 to 17. Each row shows the total
 * as its label, the odds as 1 : x, and the bet's silver, plus a marker when the wrap's own silver
 * is positive. Views are recycled through a ViewHolder kept in each view's tag.
 */
package com.yq.mmya.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.dao.domain.dice.BetEnum;
import com.yq.mmya.dao.domain.dice.BetWrap;

import java.util.List;

/**
 * 下注Item
 */
public class DiceItem_2_Adapter extends BaseAdapter {
	ViewHolder holder = null;
	private BaseActivity mContext;
	private List<BetWrap> userWraps;
	private LayoutInflater mInflater;
	private Boolean isRes;
	
	public DiceItem_2_Adapter(BaseActivity context,List<BetWrap> rechargeHistoryWraps,boolean isRes) {
		mContext = context;
		this.isRes = isRes;
		this.userWraps = rechargeHistoryWraps;
		this.mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return this.userWraps.size();
	}

	public Object getItem(int position) {
		return this.userWraps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is inflated only when no recycled view is offered; otherwise the cached holder is
	 * reused and only the data below is rebound.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.pp_dice_item_2, null);

			holder.dice_type = (TextView) convertView.findViewById(R.id.dice_type);
			holder.text_odds = (TextView) convertView.findViewById(R.id.text_odds);
			holder.text_amount = (TextView) convertView.findViewById(R.id.text_amount);
			holder.whether_bet = (ImageView) convertView.findViewById(R.id.whether_bet);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BetWrap userWrap = this.userWraps.get(position);
		
		holder.dice_type.setText(getTextDice(userWrap.getBet().getBtype()));
		
		// Odds with a fractional part print as they are. Whole odds lose their decimal by cutting
		// the string at '.', so 3.0 shows 1 : 3 and 2.5 shows 1 : 2.5.
		String d = String.valueOf(userWrap.getOdds());
		boolean res =userWrap.getOdds()-(int)userWrap.getOdds()>0?true:false;
		
		holder.text_odds.setText("1 : "+ (res? userWrap.getOdds() : d.substring(0, d.indexOf("."))));
		holder.text_amount.setText(userWrap.getBet().getSilver()+"");
		// GONE removes the marker's space entirely when the wrap's silver is zero or less.
		holder.whether_bet.setVisibility(userWrap.getSilver()>0?View.VISIBLE:View.GONE);
		
		return convertView;
	}

	/**
	 * Turns a bet type id into its printed total, SUM_4 giving "4" through SUM_17 giving "17";
	 * enum values outside those sums, such as BIG or SMALL, give an empty string.
	 */
	public String getTextDice(byte ints){
		String s = "" ;
		switch (BetEnum.getBetEnumById(ints)) {
		case SUM_4:
			s = "4";
			break;
		case SUM_5:
			s = "5";
			break;
		case SUM_6:
			s = "6";
			break;
		case SUM_7:
			s = "7";
			break;
		case SUM_8:
			s = "8";
			break;
		case SUM_9:
			s = "9";
			break;
		case SUM_10:
			s = "10";
			break;
		case SUM_11:
			s = "11";
			break;
		case SUM_12:
			s = "12";
			break;
		case SUM_13:
			s = "13";
			break;
		case SUM_14:
			s = "14";
			break;
		case SUM_15:
			s = "15";
			break;
		case SUM_16:
			s = "16";
			break;
		case SUM_17:
			s = "17";
			break;
		default:
			break;
		}
		return s;
	}
	
	private class ViewHolder {
		TextView dice_type;
		TextView text_odds;
		TextView text_amount;
		ImageView whether_bet;
	}
}
