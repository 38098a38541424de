/*
 * Shows a list of GiftDo as grid cells with an image, a name and a gold or silver price, and gives
 * every bound cell a click listener that calls sendGift. sendGift checks the balance of the user
 * read from UserDao. On a shortfall it shows a recharge dialog and stops. Otherwise it builds a
 * RadioGiftTipDo from F.user and the card's target user, requests one gift through
 * RadioSendGiftTask, closes the card view and hands the tip to the activity.
 */
package com.yq.mmya.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.RadioGiftPropView;
import com.yq.mmya.activity.RechargeActivity;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.activity.widget.dialog.NormalDialog;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.RadioGiftTipDo;
import com.yq.mmya.dao.domain.gift.GiftDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.net.task.RadioSendGiftTask;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.NumericUtil;

import java.util.List;

/**
 * One page (at most 2 x 4 cells) of the gift tab of the radio user card. A tap on a gift sends
 * one of it to the user of the card (RadioGiftPropView.giftUserDo) and plays the sender's own
 * gift banner; with too little balance the recharge dialog opens instead.
 */
public class RadioGiftGVAdapter extends BaseAdapter {

	private List<GiftDo> gifts;
	private TabRadioActivity activity;
	private RadioGiftPropView giftPropView;
	private LayoutInflater inflater;

	public RadioGiftGVAdapter(List<GiftDo> gifts, TabRadioActivity activity, RadioGiftPropView giftPropView) {
		this.gifts = gifts;
		this.activity = activity;
		this.giftPropView = giftPropView;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.radio_gift_gv_item, null);
			holder = new ViewHolder();
			holder.image_gift = (ImageView) convertView.findViewById(R.id.image_gift);
			holder.text_gift_name = (TextView) convertView.findViewById(R.id.text_gift_name);
			holder.text_gift_price = (TextView) convertView.findViewById(R.id.text_gift_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the listener captures this position's gift; a recycled cell gets a fresh
		// listener on each bind, so a tap never sends the gift it showed before.
		final GiftDo gift = gifts.get(position);
		ImageUtil.setImageFast(gift.getImageurl(), holder.image_gift, R.drawable.photo_default);
		holder.text_gift_name.setText(gift.getName());
		// A gold value that is neither null nor 0 makes it a gold gift; for example gold 0 and
		// silver 200 shows "200银币".
		boolean isGold = NumericUtil.isNotNullOr0(gift.getGold());
		holder.text_gift_price.setText(isGold ? gift.getGold() + "金币" : gift.getSilver() + "银币");
		holder.text_gift_price.setTextColor(activity.getResources().getColor(isGold ? R.color.gold : R.color.silver));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendGift(gift);
			}
		});
		return convertView;
	}

	/**
	 * A gold gift needs that much gold; a silver gift may also be paid with gold at F.Div silver
	 * each (the rule of the radio's other prices).
	 */
	private void sendGift(GiftDo gift) {
		UserDo me = UserDao.getInstance(activity).getUser();
		// A gold gift compares gold alone, and silver does not count toward it; for a silver gift,
		// a user with gold 0 and silver 300 fails a price of 500.
		boolean isOK = NumericUtil.isNotNullOr0(gift.getGold()) ? me.getGold() >= gift.getGold()
				: me.getGold() * F.Div + me.getSilver() >= gift.getSilver();
		if (!isOK) {
			new NormalDialog(activity).builder().setMsgCenter().setMsg("余额不足", false)
					.setPositiveButton("我要充值", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.startActivityForResult(new Intent(activity, RechargeActivity.class), 104);
						}
					}).setNegativeButton("下次再说", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			// Nothing is sent and the card stays open when the balance is short.
			return;
		}
		// The target is read at tap time, so it is whichever user the card holds at that moment.
		UserDo to = giftPropView.giftUserDo;
		RadioGiftTipDo tip = new RadioGiftTipDo();
		tip.setFuid(F.user.getUid());
		tip.setFnick(F.user.getNick());
		tip.setFface(F.user.getFace());
		tip.setFsex(F.user.getSex());
		// The tip is filled from local gift and user data only, not from the task's response;
		// count 1 matches the single gift requested below.
		tip.setFexp(gift.getTcharm());
		tip.setFpoint(gift.getPoint());
		tip.setTuid(to.getUid());
		tip.setTnick(to.getNick());
		tip.setTface(to.getFace());
		tip.setTsex(to.getSex());
		tip.setCount(1);
		tip.setText("送出了" + gift.getName() + "给" + to.getNick());
		tip.setGface(gift.getImageurl());

		// The request, the closing of the card and the banner happen in this order within one tap.
		new RadioSendGiftTask(activity).request(gift.getId(), to.getUid(), 1);
		giftPropView.closeView();
		activity.startFloatingWindowAnimTip(tip);
	}

	static class ViewHolder {
		ImageView image_gift;
		TextView text_gift_name;
		TextView text_gift_price;
	}
}
