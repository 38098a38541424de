/*
 * Serves three uses of the card room request, chosen by two flags: a plain entry into the room, a
 * timed background refresh, and an open-cards result. Each of setData, setData1 and setData2
 * overwrites both flags, so the mode in force is the one from the last setter called. Entry mode
 * closes the dialog and calls enterCardRoom on a BullfightFieldActivity. Timed mode calls
 * timingRefresh, or openCards when isFinish is set, on a BullfightActivity, so the stored activity
 * must be the subclass that matches the mode.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.BullfightActivity;
import com.yq.mmya.activity.BullfightFieldActivity;
import com.yq.mmya.dao.domain.card.CardGroupDo;
import com.yq.mmya.dao.domain.card.CardWrap;
import com.yq.mmya.dao.domain.card.enums.CardState;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;

/*
 * 进入游戏
 */
public class EnterCardRoomHandler extends Handler {

	private BaseActivity activity;
	/**
	 * When true, replies come from background polling, so the dialog is left alone and failures
	 * are only logged, apart from the open-cards toast.
	 */
	private boolean timing = false; // 定时刷新
	private boolean isFinish = false; // 开牌

	public EnterCardRoomHandler() {
		super(Looper.myLooper());
	}

	public void setData(BaseActivity activity) {
		this.activity = activity;
		this.timing = false;
		this.isFinish = false;
	}

	public void setData1(BaseActivity finghtActivity, boolean timing) {
		this.activity = finghtActivity;
		this.timing = timing;
		this.isFinish = false;
	}

	public void setData2(BaseActivity finghtActivity, boolean timing,
			boolean isFinish) {
		this.activity = finghtActivity;
		this.timing = timing;
		this.isFinish = isFinish;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable(
				"key_result");

		switch (msg.what) {
		case 0:
			if (timing) {
				if (isFinish) {// 开牌
					CardWrap cardWrap = JsonUtil.Json2T(
							aprd.getResult().toString(), CardWrap.class);

					// Success is judged by the state of the first card group alone.
					if (cardWrap.getCardGroups().get(0).getState() == CardState.OPEN_SUCCESS.value) {
						((BullfightActivity) activity).openCards(cardWrap);

						BaseActivity.getMyWealth(activity);
					} else {
						Toast.makeText(activity, "开牌失败，请联系小乐",
								Toast.LENGTH_LONG).show();
					}
				} else {
					// 刷新一次cardwrap
					((BullfightActivity) activity)
							.timingRefresh(JsonUtil.Json2T(aprd.getResult()
									.toString(), CardWrap.class));
				}
			} else {
				activity.dismissProgressDialog();
				// 请求成功
				CardWrap mCardWrap = JsonUtil.Json2T(aprd.getResult()
						.toString(), CardWrap.class);

				((BullfightFieldActivity) activity).enterCardRoom(mCardWrap);
			}
			break;
		case -1:
			// 请求失败
			String s = (aprd.getErrorMsg() != null) ? aprd.getErrorMsg()
					: "请求失败，请重试";
			if (timing) {
				if (isFinish) {
					Toast.makeText(activity, "开牌失败", Toast.LENGTH_SHORT).show();
				}
				Log.w("EnterCardRoomHandler", s);
			} else {
				activity.dismissProgressDialog();
				Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
