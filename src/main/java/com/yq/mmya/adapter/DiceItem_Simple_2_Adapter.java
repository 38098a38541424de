/*
 * Binds a list of BetPack entries to rows that show each dice type's image, its payout odds and
 * the number of persons on it. The row or rows with the highest odds get the max-odds background,
 * unless that top value is 1. Once a bet type is set through setBetPoint, every other row gets a
 * grey overlay, and setBetPoint redraws the list so this shows at once.
 */
package com.yq.mmya.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.DiceGameSimpleActivity;
import com.yq.mmya.dao.domain.dicesimple.BetPack;
import com.yq.mmya.dao.domain.dicesimple.StakeDo;
import com.yq.mmya.util.DefaultUtil;

import java.util.List;

public class DiceItem_Simple_2_Adapter extends BaseAdapter {
  /**
   * Shared holder that getView reassigns on every call, either freshly built or taken from the
   * recycled view's tag.
   */
  ViewHolder holder = null;
  private DiceGameSimpleActivity mContext;
  private LayoutInflater mInflater;
  private List<BetPack> userWraps;
  private List<StakeDo> stakes;
  /**
   * Zero means no type has been bet on yet, so no row is greyed out.
   */
  private int betPoint = 0;

  public DiceItem_Simple_2_Adapter(DiceGameSimpleActivity mContext, List<BetPack> userWraps, List<StakeDo> stakes) {
    this.mContext = mContext;
    this.userWraps = userWraps;
    this.stakes = stakes;
    mInflater = LayoutInflater.from(mContext);
  }

  public int getBetPoint() {
    return betPoint;
  }

  public void setBetPoint(int betPoint) {
    this.betPoint = betPoint;
    notifyDataSetChanged();
  }

  public int getCount() {
    return userWraps.size();
  }

  public Object getItem(int position) {
    return userWraps.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position,  View convertView, ViewGroup parent) {
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = mInflater.inflate(R.layout.pp_dice_simple_item_2, null);
      holder.dice_type = (ImageView) convertView.findViewById(R.id.dice_type);
      holder.layout_odds = (LinearLayout) convertView.findViewById(R.id.layout_odds);
      holder.text_odds = (TextView) convertView.findViewById(R.id.text_odds);
      holder.text_amount = (TextView) convertView.findViewById(R.id.text_amount);
      holder.btn_bet = (TextView) convertView.findViewById(R.id.btn_bet);
      holder.whether_bet = (ImageView) convertView.findViewById(R.id.whether_bet);
      convertView.setTag(holder);
    }
    else {
      holder = (ViewHolder) convertView.getTag();
    }
    BetPack bet1 = userWraps.get(position);
    holder.dice_type.setImageResource(DefaultUtil.getImageDice(bet1.getType()));
    String odds = String.valueOf(bet1.getOdds());
    // A fractional odds value is shown as it is, while a whole value is cut at the dot, e.g. 1.5
    // gives "1 : 1.5" and 2.0 gives "1 : 2".
    holder.text_odds.setText("1 : " + (bet1.getOdds() - (int)bet1.getOdds() > 0 ? bet1.getOdds() : odds.substring(0, odds.indexOf("."))));
    // The maximum is rescanned for each row drawn, and odds of exactly 1 never get the highlight,
    // so a list where every entry is 1.0 stays plain.
    if (bet1.getOdds() == getMaxOdds(userWraps) && bet1.getOdds() != 1) holder.layout_odds.setBackgroundResource(R.drawable.bg_odds_max);
    else holder.layout_odds.setBackgroundResource(R.drawable.bg_odds);
    // Recycled rows may still show the overlay from an earlier binding, so it is hidden first and
    // only shown again below when needed.
    holder.whether_bet.setVisibility(View.GONE);
    holder.text_amount.setText(String.valueOf(bet1.getPersons()));
    // grey out every type other than the one bet on
    if (betPoint > 0 && bet1.getType() != betPoint){
      holder.whether_bet.setVisibility(View.VISIBLE);
      holder.whether_bet.setImageResource(DefaultUtil.getImageDiceGray(bet1.getType()));
    }
    return convertView;
  }

  private class ViewHolder {
    ImageView dice_type;
    TextView text_odds;
    TextView text_amount;
    LinearLayout layout_odds;
    ImageView whether_bet;
    TextView btn_bet;
  }

  /**
   * Linear scan that starts from 0, so an empty list returns 0 and odds of 0 or below never raise
   * the result.
   */
  private double getMaxOdds(List<BetPack> userWraps) {
    double maxOdd = 0;
    int size = userWraps.size();
    for (int i = 0; i < size; i++) {
      if (maxOdd < userWraps.get(i).getOdds()) {
        maxOdd = userWraps.get(i).getOdds();
      }
    }
    return maxOdd;
  }
}
