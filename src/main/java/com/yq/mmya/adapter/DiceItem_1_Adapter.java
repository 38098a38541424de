/*
 * Binds BetWrap entries to rows for the 大/小/单/双 bet kinds. Each row shows the type label, the odds
 * as 1 : x, and the bet's nums and silver values, plus a marker when the wrap's own silver is
 * positive.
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
public class DiceItem_1_Adapter extends BaseAdapter {
	ViewHolder holder = null;
	private BaseActivity mContext;
	private List<BetWrap> userWraps;
	private LayoutInflater mInflater;

	public DiceItem_1_Adapter(BaseActivity context,List<BetWrap> rechargeHistoryWraps) {
		mContext = context;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.pp_dice_item_1, null);

			holder.dice_type = (TextView) convertView.findViewById(R.id.dice_type);
			holder.text_odds = (TextView) convertView.findViewById(R.id.text_odds);
			
			holder.text_human = (TextView) convertView.findViewById(R.id.text_human);
			holder.text_amount = (TextView) convertView.findViewById(R.id.text_amount);
			holder.whether_bet = (ImageView) convertView.findViewById(R.id.whether_bet);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BetWrap userWrap = this.userWraps.get(position);
		
		// The label comes from getTextDice, so ids outside the four handled kinds leave this cell
		// blank.
		holder.dice_type.setText(getTextDice(userWrap.getBet().getBtype()));
		
		// Odds with a fractional part print as they are. Whole odds are cut at the '.' of their
		// string form, so 2.0 shows 1 : 2 and 1.5 shows 1 : 1.5.
		String d = String.valueOf(userWrap.getOdds());
		boolean res =userWrap.getOdds()-(int)userWrap.getOdds()>0?true:false;
		
		holder.text_odds.setText("1 : "+ (res? userWrap.getOdds() : d.substring(0, d.indexOf("."))));
		
		holder.text_human.setText(userWrap.getBet().getNums()+"");
		
		holder.text_amount.setText(userWrap.getBet().getSilver()+"");
		
		// INVISIBLE rather than GONE keeps the marker's space, so rows with and without a bet keep
		// the same layout.
		holder.whether_bet.setVisibility(userWrap.getSilver()>0?View.VISIBLE:View.INVISIBLE);
		
		return convertView;
	}

	/**
	 * Maps a bet type id through BetEnum to 大, 小, 单 or 双; any other enum value yields an empty
	 * string.
	 */
	public String getTextDice(byte ints){
		String s = "" ;
		switch (BetEnum.getBetEnumById(ints)) {
		case BIG:
			s = "大";
			break;
		case SMALL:
			s = "小";
			break;
		case SINGLE:
			s = "单";
			break;
		case DOUL:
			s = "双";
			break;
		default:
			break;
		}
		return s;
	}
	
	private class ViewHolder {
		TextView dice_type;
		TextView text_odds;
		TextView text_human;
		TextView text_amount;
		ImageView whether_bet;
	}
}
