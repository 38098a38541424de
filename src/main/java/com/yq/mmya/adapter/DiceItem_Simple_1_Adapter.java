/*
 * Renders one row per BetPack in pp_dice_simple_item_1, labelling its type with a single Chinese
 * character and showing odds, a person count and the user's stake. Odds equal to the highest in
 * the whole list are drawn red unless they equal 1; all others are drawn green. The stake amount
 * and marker come from the separate StakeDo list, matched to the row by type. Both lists are
 * supplied by the caller and read on every getView.
 */
package com.yq.mmya.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.dao.domain.dicesimple.BetPack;
import com.yq.mmya.dao.domain.dicesimple.BetType;
import com.yq.mmya.dao.domain.dicesimple.StakeDo;

import java.util.List;

public class DiceItem_Simple_1_Adapter extends BaseAdapter {

	/**
	 * Overwritten on each getView call with the holder of the row being bound.
	 */
	ViewHolder holder = null;
	
	private BaseActivity mContext;
	
	private LayoutInflater mInflater;
	
	private List<BetPack> userWraps;
	
	/**
	 * Entries are matched to rows by type; the first StakeDo whose type matches a row supplies
	 * that row's amount.
	 */
	private List<StakeDo> stakes;
	
	public DiceItem_Simple_1_Adapter(BaseActivity context, 
							List<BetPack> userWraps,List<StakeDo> stakes) {
		super();
		this.mContext = context;
		this.stakes = stakes;
		this.userWraps = userWraps;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return userWraps.size();
	}

	@Override
	public Object getItem(int position) {
		return userWraps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private double maxOdds = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
	 // Inflates and caches child views only for a new row; a recycled row returns its ViewHolder
	 // from the tag.
	 if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.pp_dice_simple_item_1, null);
			holder.dice_type = (TextView) convertView.findViewById(R.id.dice_type);
			holder.text_odds = (TextView) convertView.findViewById(R.id.text_odds);
			holder.text_human = (TextView) convertView.findViewById(R.id.text_human);
			holder.text_amount = (TextView) convertView.findViewById(R.id.text_amount);
			holder.whether_bet = (ImageView) convertView.findViewById(R.id.whether_bet);
			convertView.setTag(holder);
		 } else {
			holder = (ViewHolder) convertView.getTag();
		 }
		 
		 BetPack wrap = userWraps.get(position);
		 holder.dice_type.setText(getTextDice(wrap.getType()));
		 
		 // Odds 2.0 show as "1 : 2" after cutting at the dot; odds 1.95 keep the fraction and show
		 // as "1 : 1.95".
		 String oddstr = String.valueOf(wrap.getOdds());
		 // whole-number odds are shown without the ".0" suffix
		 holder.text_odds.setText("1 : " + ((wrap.getOdds()-(int) wrap.getOdds() ) > 0? (Object) wrap.getOdds() : oddstr.substring(0, oddstr.indexOf("."))) );
		 
		 // The maximum is rescanned for every row. With odds 1.95, 1.95 and 2.5 only the 2.5 row
		 // turns red; ties at the maximum all turn red. If every row's odds are 1, none is
		 // highlighted.
		 if(wrap.getOdds() == getMaxOdds(userWraps) && wrap.getOdds() != 1) {
			 holder.text_odds.setTextColor(Color.RED); 
		 } else {
			 holder.text_odds.setTextColor(Color.parseColor("#006e4e"));
		 }
		 
		 
		 holder.text_human.setText( String.valueOf(wrap.getPersons()) );
		 
		 // Reset to hidden (8 is View.GONE) and "0" first, because a recycled view may still show
		 // a previous row's stake.
		 holder.whether_bet.setVisibility(8);
		 holder.text_amount.setText( "0" );
		 
		 // Stops at the first match, so a row with no matching stake keeps the "0" and the hidden
		 // marker.
		 for(int i = 0, len = stakes.size(); i < len; i++) {
			 if(wrap.getType() == stakes.get(i).getType()) {
				 holder.text_amount.setText( String.valueOf(stakes.get(i).getSilver()) );
				 holder.whether_bet.setVisibility( View.VISIBLE);
				 break;
			 }
		 }
		 
		return convertView;
	}

	private class ViewHolder {
		TextView dice_type;
		TextView text_human;
		TextView text_odds;
		TextView text_amount;
		ImageView whether_bet;
	}
	
	public String getTextDice(byte type){
		// Types other than BIG, SMALL, SINGLE and DOUBLE produce an empty label.
		String res = "";
		
		switch (BetType.getType(type)) {
		case BIG:
			res = "大";
			break;
		case SMALL:
			res = "小";
			break;
		case SINGLE:
			res = "单";
			break;
		case DOUBLE:
			res = "双";
			break;
			
		}
		
		return res;
	};
	
	/**
	 * 取得该投注列表 中最大的赔率
	 */
	private double getMaxOdds(List<BetPack> bets) {
		// Starting at 0 means an empty list, or one whose odds are all 0 or below, yields 0.
		double res = 0;
		for(int i = 0, len = bets.size(); i < len; i++) {
			if(res < bets.get(i).getOdds()) {
				res = bets.get(i).getOdds();
			}
		}
		return res;
	}
	
}
