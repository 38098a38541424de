/*
 * Binds a list of BetWrap objects to rows of pp_dice_item_4, with the same face image shown three
 * times, plus odds, a count, an amount and a marker. Row views are recycled: the first inflation
 * stores a ViewHolder in the view's tag, and later calls reuse it. The face comes from
 * getImageDice, which accepts only the KING_1 to KING_6 bet types and returns a drawable id for
 * faces 1 to 6.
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

public class DiceItem_4_Adapter extends BaseAdapter {
	
	/**
	 * Reassigned on every getView call to the holder of the row currently being filled; no row
	 * keeps a reference to it.
	 */
	ViewHolder holder = null;
	
	private BaseActivity mContext;
	
	private LayoutInflater mInflater;
	
	private List<BetWrap> userWraps;
	
	public DiceItem_4_Adapter(BaseActivity context, 
							List<BetWrap> userWraps) {
		super();
		this.mContext = context;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
	 // Reusing convertView avoids a new inflation and three findViewById passes per scrolled row;
	 // a fresh view gets its holder attached by setTag so the else branch can recover it.
	 if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.pp_dice_item_4, null);
			holder.image_type_1 = (ImageView) convertView.findViewById(R.id.image_type_1);
			holder.image_type_2 = (ImageView) convertView.findViewById(R.id.image_type_2);
			holder.image_type_3 = (ImageView) convertView.findViewById(R.id.image_type_3);
			holder.text_human = (TextView) convertView.findViewById(R.id.text_human);
			holder.text_odds = (TextView) convertView.findViewById(R.id.text_odds);
			holder.text_amount = (TextView) convertView.findViewById(R.id.text_amount);
			holder.whether_bet = (ImageView) convertView.findViewById(R.id.whether_bet);
			convertView.setTag(holder);
		 } else {
			holder = (ViewHolder) convertView.getTag();
		 }
		 
		 BetWrap wrap = userWraps.get(position);
		 // All three images use one face, so a KING_5 bet renders dice_5 in each slot.
		 holder.image_type_1.setImageResource(getImageDice( wrap.getBet().getBtype() ));
		 holder.image_type_2.setImageResource(getImageDice( wrap.getBet().getBtype() ));
		 holder.image_type_3.setImageResource(getImageDice( wrap.getBet().getBtype() ));
		 
		 // For odds 3.0 oddstr is "3.0" and the display becomes "1 : 3"; for odds 2.5 the non-zero
		 // fraction selects the raw value, giving "1 : 2.5".
		 String oddstr = String.valueOf(wrap.getOdds());
		 // whole-number odds are shown without the ".0" suffix
		 holder.text_odds.setText("1 : " + ((wrap.getOdds()-(int) wrap.getOdds() ) > 0? (Object) wrap.getOdds() : oddstr.substring(0, oddstr.indexOf("."))) );
		 
		 holder.text_human.setText( String.valueOf(wrap.getBet().getNums()) );
		 holder.text_amount.setText( String.valueOf(wrap.getBet().getSilver()) );
		 // The marker depends on the wrap's silver being above zero, not on the bet amount shown
		 // in text_amount.
		 holder.whether_bet.setVisibility( wrap.getSilver() > 0L ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		ImageView image_type_1;
		ImageView image_type_2;
		ImageView image_type_3;
		TextView text_human;
		TextView text_odds;
		TextView text_amount;
		ImageView whether_bet;
	}
	
	public int getImageDice(byte type){
		// Stays 0 when the type is not one of the six KING values.
		int res = 0;
		
		switch (BetEnum.getBetEnumById(type)) {
		case KING_1:
			res = R.drawable.dice_1;
			break;
		case KING_2:
			res = R.drawable.dice_2;
			break;
		case KING_3:
			res = R.drawable.dice_3;
			break;
		case KING_4:
			res = R.drawable.dice_4;
			break;
		case KING_5:
			res = R.drawable.dice_5;
			break;
		case KING_6:
			res = R.drawable.dice_6;
			break;
		}
		
		return res;
	};
}
