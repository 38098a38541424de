/*
 * Shows a modal dialog of seven daily sign-in rewards and marks the days already reached.
 * showAutoLoginDialog inflates the layout, fills it through setDay, wires the dismiss button, then
 * builds and shows the Dialog. setDay reads the reward configuration as JSON from stored
 * preferences, writes each reward's text into the slot for its day, then gives slots 1 through
 * aDay the got background.
 */
package com.yq.mmya.dialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.dao.domain.SellWrap;
import com.yq.mmya.dao.domain.SignDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

public class AutoLoginDialog {
	/**
	 * Assigned in showAutoLoginDialog before show(); the dismiss listener reads this field when
	 * clicked, so it closes whatever dialog the field holds at that moment.
	 */
	private Dialog autologin_Dialog = null;

	public void showAutoLoginDialog(final int aSignNo, final BaseActivity aActivity) {
		View root = LayoutInflater.from(aActivity).inflate(R.layout.view_auto_login_dialog, null);

		// Texts and backgrounds are set on the inflated view before it becomes the dialog's
		// content.
		setDay(root, aSignNo);

		root.findViewById(R.id.btn_dismiss).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				autologin_Dialog.dismiss();
			}
		});

		autologin_Dialog = new Dialog(aActivity, R.style.dialog);
		autologin_Dialog.setContentView(root);
		autologin_Dialog.show();
	}

	private void setDay(View aRoot, int aDay) {
		int index = 0;
		// The result is null-checked together with its sign list, so if either is null the day
		// texts keep their layout values and only the backgrounds change.
		SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
		if((sellWrap != null) && (sellWrap.getSigns() != null)) {
			for(index = 0; index < sellWrap.getSigns().size(); index ++) {
				SignDo s = sellWrap.getSigns().get(index);
				// Days outside 1 to 7 match no case and are skipped, and a later entry for the
				// same day overwrites an earlier one. Each label shows gold only when gold exceeds
				// silver, so ties show silver, plus an experience line when exp is positive: gold
				// 10, silver 50, exp 5 gives "50银币\n5经验值".
				switch(sellWrap.getSigns().get(index).getDay()) {
				case 1:
					((TextView)aRoot.findViewById(R.id.day_1)).setText((s.getGold() > s.getSilver() ? (String.valueOf(s.getGold()) + "金币") : (String.valueOf(s.getSilver()) + "银币"))
							+ (s.getExp() > 0 ? ("\n" + String.valueOf(s.getExp()) + "经验值") : ""));
					break;
				case 2:
					((TextView)aRoot.findViewById(R.id.day_2)).setText((s.getGold() > s.getSilver() ? (String.valueOf(s.getGold()) + "金币") : (String.valueOf(s.getSilver()) + "银币"))
							+ (s.getExp() > 0 ? ("\n" + String.valueOf(s.getExp()) + "经验值") : ""));
					break;
				case 3:
					((TextView)aRoot.findViewById(R.id.day_3)).setText((s.getGold() > s.getSilver() ? (String.valueOf(s.getGold()) + "金币") : (String.valueOf(s.getSilver()) + "银币"))
							+ (s.getExp() > 0 ? ("\n" + String.valueOf(s.getExp()) + "经验值") : ""));
					break;
				case 4:
					((TextView)aRoot.findViewById(R.id.day_4)).setText((s.getGold() > s.getSilver() ? (String.valueOf(s.getGold()) + "金币") : (String.valueOf(s.getSilver()) + "银币"))
							+ (s.getExp() > 0 ? ("\n" + String.valueOf(s.getExp()) + "经验值") : ""));
					break;
				case 5:
					((TextView)aRoot.findViewById(R.id.day_5)).setText((s.getGold() > s.getSilver() ? (String.valueOf(s.getGold()) + "金币") : (String.valueOf(s.getSilver()) + "银币"))
							+ (s.getExp() > 0 ? ("\n" + String.valueOf(s.getExp()) + "经验值") : ""));
					break;
				case 6:
					((TextView)aRoot.findViewById(R.id.day_6)).setText((s.getGold() > s.getSilver() ? (String.valueOf(s.getGold()) + "金币") : (String.valueOf(s.getSilver()) + "银币"))
							+ (s.getExp() > 0 ? ("\n" + String.valueOf(s.getExp()) + "经验值") : ""));
					break;
				case 7:
					((TextView)aRoot.findViewById(R.id.day_7)).setText((s.getGold() > s.getSilver() ? (String.valueOf(s.getGold()) + "金币") : (String.valueOf(s.getSilver()) + "银币"))
							+ (s.getExp() > 0 ? ("\n" + String.valueOf(s.getExp()) + "经验值") : ""));
					break;
				}
			}
		}
		// The thresholds are cumulative: aDay 3 marks layouts 1 to 3 as got and leaves 4 to 7
		// untouched, aDay 0 or below marks none, and any value above 7 marks all seven.
		if(1 <= aDay) {
			aRoot.findViewById(R.id.layout_1).setBackgroundResource(R.drawable.bg_got);
		}
		if(2 <= aDay) {
			aRoot.findViewById(R.id.layout_2).setBackgroundResource(R.drawable.bg_got);
		}
		if(3 <= aDay) {
			aRoot.findViewById(R.id.layout_3).setBackgroundResource(R.drawable.bg_got);
		}
		if(4 <= aDay) {
			aRoot.findViewById(R.id.layout_4).setBackgroundResource(R.drawable.bg_got);
		}
		if(5 <= aDay) {
			aRoot.findViewById(R.id.layout_5).setBackgroundResource(R.drawable.bg_got);
		}
		if(6 <= aDay) {
			aRoot.findViewById(R.id.layout_6).setBackgroundResource(R.drawable.bg_got);
		}
		if(7 <= aDay) {
			aRoot.findViewById(R.id.layout_7).setBackgroundResource(R.drawable.bg_got);
		}
	}
}
