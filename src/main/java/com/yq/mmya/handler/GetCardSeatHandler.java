/*
 * Handles the reply to taking a seat at the bullfight table. Only the first successful reply is
 * acted on: it sets the activity's isSetDown flag, parses the seat's CardGroupDo and refreshes the
 * table. If the activity is still alive, it maps the group id to a seat from 1 to 4 by comparing
 * it with seat1 to seat4, stores that in seatnumber, then loads the room, shows the raise controls
 * and refreshes wealth. Later successes are ignored while isSetDown stays true.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.BullfightActivity;
import com.yq.mmya.dao.domain.card.CardGroupDo;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;

/*
 * 获取最新的游戏数据cardWrap查询用户的坐位
 */
public class GetCardSeatHandler extends Handler {

	private BullfightActivity activity;
	private int seat;

	public GetCardSeatHandler() {
		super(Looper.myLooper());
	}

	public void setData(int seat, BullfightActivity activity) {
		this.activity = activity;
		this.seat = seat;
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
			if (!activity.isSetDown) {
				activity.isSetDown = true;
				activity.dismissProgressDialog();
				CardGroupDo groupDo = JsonUtil.Json2T(aprd.getResult()
						.toString(), CardGroupDo.class);
				// 刷新坐位用户
				activity.refreshCardWrap(groupDo);
				if (!activity.isFinishing()) {
					// If the id matches none of the four seats, the seat passed to setData is
					// kept.
					if (groupDo.getId() == activity.seat1) // 当前用户加入桌子
						seat = 1;
					if (groupDo.getId() == activity.seat2)
						seat = 2;
					if (groupDo.getId() == activity.seat3)
						seat = 3;
					if (groupDo.getId() == activity.seat4)
						seat = 4;
					activity.seatnumber = seat;
					// 获取用户
					activity.gamblerGetRoom(seat, true);

					activity.gamblerShowAddMoney();

					BaseActivity.getMyWealth(activity);
					Toast.makeText(activity, "入座成功", Toast.LENGTH_SHORT).show();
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
