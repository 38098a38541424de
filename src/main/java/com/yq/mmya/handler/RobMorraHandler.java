package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.dao.domain.radio.RadioMorraDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.service.PPResultDo;

/**
 * 挑战广播警匪斗返回：the result is the MorraRuleEnum rst (1 draw, 2 win, 3 lose, for the
 * challenger). what 0 shows the outcome in the game view and refreshes the balance, -1 shows the
 * error; the confirm button is usable again either way.
 * Shared through HandlerManager; setData before each request.
 */
public class RobMorraHandler extends Handler {

	private int morraType;
	private RadioMorraDo morra;
	private UserDo user;
	private TabRadioActivity activity;

	public RobMorraHandler() {
		super(Looper.getMainLooper());
	}

	/**
	 * @param morraType the challenger's gesture
	 * @param user the poster of the morra
	 */
	public void setData(int morraType, RadioMorraDo morra, UserDo user, TabRadioActivity activity) {
		this.morraType = morraType;
		this.morra = morra;
		this.user = user;
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		// The button is re-enabled before the switch, so it is usable again after success, failure
		// or any other what.
		activity.trGameView.setBtn(true);
		switch (msg.what) {
		case 0:
			// The rst is passed as a raw int, and challengeSuccess maps it. morraType is the
			// challenger's gesture and user is the poster.
			activity.trGameView.challengeSuccess(morra, Integer.valueOf(aprd.getResult().toString()), morraType, user);
			BaseActivity.getMyWealth(activity);
			break;
		case -1: {
			String s = (aprd.getErrorMsg() != null) ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
		}
			break;
		default:
			break;
		}
	}
}
