/*
 * Handles the reply to a start-new-game request on the bullfight field screen. On success, if the
 * activity is still alive, it parses the result into a CardWrap, starts dealing through goDealer
 * and then refreshes the money display. On failure it toasts the error. setData supplies the
 * activity before any message arrives.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.BullfightFieldActivity;
import com.yq.mmya.dao.domain.card.CardWrap;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;

/*开启新的游戏*/
public class DnNewRoomHandler extends Handler {

	private BullfightFieldActivity activity;

	public DnNewRoomHandler() {
		super(Looper.myLooper());
	}

	public void setData(BullfightFieldActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		activity.dismissProgressDialog();

		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable(
				"key_result");

		switch (msg.what) {
		case 0:
			// 请求成功
			if (!activity.isFinishing() && aprd.getResult() != null) {
				CardWrap mCardWrap = JsonUtil.Json2T(aprd.getResult()
						.toString(), CardWrap.class);
				// A null parse result skips both dealing and the money refresh.
				if (mCardWrap != null) {
					activity.goDealer(mCardWrap);
					activity.setMoney();
				}
			}
			break;
		case -1:// 请求失败
		{
			String s = (aprd.getErrorMsg() != null) ? aprd.getErrorMsg()
					: "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
		}
			break;
		default:
			break;
		}

	}
}
