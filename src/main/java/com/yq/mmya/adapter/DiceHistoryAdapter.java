/*
 * Binds each DiceRecordWrap of a DiceHistoryActivity list to a history row. A row shows the round
 * number, how many won, three dice images, an outcome word taken from the first die, and the
 * viewer's own silver win or loss when it is non-zero. Views are recycled through a ViewHolder
 * stored in each view's tag.
 */
package com.yq.mmya.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.DiceHistoryActivity;
import com.yq.mmya.dao.domain.dice.DiceRecordWrap;
import com.yq.mmya.util.DefaultUtil;

import java.util.List;

public class DiceHistoryAdapter extends BaseAdapter {
	ViewHolder holder = null;
	private DiceHistoryActivity mContext;
	private List<DiceRecordWrap> userWraps;
	private LayoutInflater mInflater;

	public DiceHistoryAdapter(DiceHistoryActivity context,
			List<DiceRecordWrap> rechargeHistoryWraps) {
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

	/**
	 * Only the first call for a row inflates and looks up its views; later calls reuse the holder
	 * from the recycled view's tag and just rebind the data.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.pp_dice_history_item, null);

			holder.dice_his_times = (TextView) convertView
					.findViewById(R.id.dice_his_times);
			holder.dice_his_human = (TextView) convertView
					.findViewById(R.id.dice_his_human);
			holder.dice_result_1 = (ImageView) convertView
					.findViewById(R.id.dice_result_1);
			holder.dice_result_2 = (ImageView) convertView
					.findViewById(R.id.dice_result_2);
			holder.dice_result_3 = (ImageView) convertView
					.findViewById(R.id.dice_result_3);
			holder.dice_his_result = (TextView) convertView
					.findViewById(R.id.dice_his_result);
			holder.dice_his_my_result = (TextView) convertView
					.findViewById(R.id.dice_his_my_result);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DiceRecordWrap userWrap = this.userWraps.get(position);
		
		// For round 12 with 3 winners, these texts read 第12期 and 共3人投中.
		String round 	= "第"+userWrap.getRound().getId()+"期";
		String win 		= "共"+userWrap.getRound().getWins()+"人投中";
		holder.dice_his_times.setText(round);
		holder.dice_his_human.setText(win);
		
		// Only the first die uses DefaultUtil's special image set; the second and third use the
		// ordinary one.
		holder.dice_result_1.setImageResource(DefaultUtil.getSpecialImageDice(userWrap.getRound().getA()));
		holder.dice_result_2.setImageResource(DefaultUtil.getImageDice(userWrap.getRound().getB()));
		holder.dice_result_3.setImageResource(DefaultUtil.getImageDice(userWrap.getRound().getC()));
		int res = userWrap.getRound().getA()+userWrap.getRound().getB()+userWrap.getRound().getC();
		int dice = userWrap.getRound().getA();
		// The outcome word depends only on the first die: 1 gives 鱼, 2 gives 虾, 3 gives 蟹, and any
		// other value falls back to 鱼.
		String result = dice ==1 ?"鱼":dice ==2 ?"虾":dice ==3 ?"蟹":"鱼";
		holder.dice_his_result.setText(result);
		
		// Zero silver hides the badge. A positive value shows 赢 on the win background. A negative
		// value shows 输 and keeps its minus sign, so -500 yields 输 : -500银.
		if(userWrap.getSilver()!=0){
			String shuyin = userWrap.getSilver()>0?"赢 : "+userWrap.getSilver():"输 : "+userWrap.getSilver();
			holder.dice_his_my_result.setText(shuyin +"银");
			holder.dice_his_my_result.setBackgroundResource(userWrap.getSilver()>0?R.drawable.dice_history_win:R.drawable.dice_history_lose);
			holder.dice_his_my_result.setVisibility(View.VISIBLE);
		}else{
			holder.dice_his_my_result.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private class ViewHolder {
		TextView dice_his_times;
		TextView dice_his_human;
		ImageView dice_result_1;
		ImageView dice_result_2;
		ImageView dice_result_3;
		TextView dice_his_result;
		TextView dice_his_my_result;
	}
}
