/*
 * Processes the shared price and settings reply. A SellWrap that parses is cached as raw JSON with
 * its ctime, updates DICE_MAX and Div in F, and, when it carries a tos list, sets the red dot on
 * MainActivity's "me" tab. isShowTabPoint compares each entry's vs with the value saved from the
 * previous reply, sets per-feature red-dot flags, and then saves the new list, so the next reply
 * is compared against this one.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.MainActivity;
import com.yq.mmya.dao.domain.SellWrap;
import com.yq.mmya.dao.domain.ToastDo;
import com.yq.mmya.dao.domain.enums.ToastEnum;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import java.util.List;

/**
 * 公用商品价格等属性的获取
 */
public class GetAllPriceHandler extends Handler {

	private BaseActivity activity;
	private PropertiesUtil propertiesUtil;

	/**
	 * Takes its looper from the caller instead of from the constructing thread.
	 */
	public GetAllPriceHandler(Looper looper, BaseActivity activity) {
		super(looper);
		this.activity = activity;
		propertiesUtil = PropertiesUtil.getInstance();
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
			if (aprd.getResult() != null) {
				SellWrap sellWrap = JsonUtil.Json2T(aprd.getResult()
						.toString(), SellWrap.class);
				// Only a reply that parses is cached, and the raw JSON is stored rather than the
				// object.
				if (sellWrap != null) {
					propertiesUtil.setString(PropertiesUtil.SpKey.NewPrice,
							aprd.getResult().toString());
					propertiesUtil.setLong(PropertiesUtil.SpKey.NewPriceTime,
							sellWrap.getCtime());

					if (sellWrap.getBet() != null) {
						F.DICE_MAX = sellWrap.getBet().getMax();
					}
					F.Div = sellWrap.getDiv();

					if (sellWrap.getTos() != null) {
						// With no new entry, the tab dot still stays on while any of four stored
						// flags is set. The recharge flag is not among them, so a recharge dot on
						// its own lets the tab dot turn off.
						if (isShowTabPoint(sellWrap.getTos())) {
							setTabMeRedPoint(true);
						} else {
							if (!PropertiesUtil.getInstance().getBoolean(
									PropertiesUtil.SpKey.PropRedPoint, false)
									&& !PropertiesUtil.getInstance()
											.getBoolean(
													PropertiesUtil.SpKey.PointRedPoint,
													false)
									&& !PropertiesUtil.getInstance()
											.getBoolean(
													PropertiesUtil.SpKey.TaskRedPoint,
													false)
									&& !PropertiesUtil.getInstance()
											.getBoolean(
													PropertiesUtil.SpKey.InviteRedPoint,
													false)) {
								setTabMeRedPoint(false);
							} else {
								setTabMeRedPoint(true);
							}
						}
					}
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

	public boolean isShowTabPoint(List<ToastDo> toastDos) {
		boolean isShowTabPoint = false;
		for (ToastDo toastDo : toastDos) {
			// Every entry is compared with the previous reply, because the stored list is
			// overwritten only after this loop.
			switch (ToastEnum.getToasts(toastDo.getIndex())) {
			case POINT:
				// Example: a stored vs of 3 and a new vs of 5 for a POINT entry set PointRedPoint
				// and the tab dot. An equal or lower vs leaves the flag as it was.
				if (toastDo.getVs() > getOldVS(toastDo.getIndex())) {
					PropertiesUtil.getInstance().setBoolean(
							PropertiesUtil.SpKey.PointRedPoint, true);
					isShowTabPoint = true;
				}
				break;
			case TASK:
				if (toastDo.getVs() > getOldVS(toastDo.getIndex())) {
					PropertiesUtil.getInstance().setBoolean(
							PropertiesUtil.SpKey.TaskRedPoint,
							toastDo.getVs() > getOldVS(toastDo.getIndex()));
					isShowTabPoint = true;
				}
				break;
			case TASK2:
				if (toastDo.getVs() > getOldVS(toastDo.getIndex())) {

					PropertiesUtil.getInstance().setBoolean(
							PropertiesUtil.SpKey.PropRedPoint,
							toastDo.getVs() > getOldVS(toastDo.getIndex()));
					isShowTabPoint = true;
				}
				break;
			case YAOQING:
				if (toastDo.getVs() > getOldVS(toastDo.getIndex())) {
					PropertiesUtil.getInstance().setBoolean(
							PropertiesUtil.SpKey.InviteRedPoint,
							toastDo.getVs() > getOldVS(toastDo.getIndex()));
					isShowTabPoint = true;
				}
				break;
			case POINT1:
				if (toastDo.getVs() > getOldVS(toastDo.getIndex())) {
					PropertiesUtil.getInstance().setBoolean(
							PropertiesUtil.SpKey.RechargeRedPoint,
							toastDo.getVs() > getOldVS(toastDo.getIndex()));
					isShowTabPoint = true;
				}
				break;
			// An index with no listed case clears all five flags, including those set by earlier
			// entries in this loop.
			default:
				PropertiesUtil.getInstance().setBoolean(
						PropertiesUtil.SpKey.PropRedPoint, false);
				PropertiesUtil.getInstance().setBoolean(
						PropertiesUtil.SpKey.PointRedPoint, false);
				PropertiesUtil.getInstance().setBoolean(
						PropertiesUtil.SpKey.TaskRedPoint, false);
				PropertiesUtil.getInstance().setBoolean(
						PropertiesUtil.SpKey.InviteRedPoint, false);
				PropertiesUtil.getInstance().setBoolean(
						PropertiesUtil.SpKey.RechargeRedPoint, false);
				break;
			}
		}
		PropertiesUtil.getInstance().setString(
				PropertiesUtil.SpKey.TabMeActionIndex,
				JsonUtil.Object2Json(toastDos));
		return isShowTabPoint;
	}

	/**
	 * Re-parses the cached list on each call and returns the vs saved for this index, or 0 when no
	 * list parses or the index is absent. A first-seen index with vs above 0 therefore counts as
	 * new.
	 */
	public int getOldVS(int index) {

		List<ToastDo> toastDos = JsonUtil.Json2List(PropertiesUtil
				.getInstance().getString(PropertiesUtil.SpKey.TabMeActionIndex,
						""), ToastDo.class);
		if (toastDos != null) {
			for (ToastDo toastDo : toastDos) {
				if (toastDo.getIndex() == index) {
					return toastDo.getVs();
				}
			}
		}
		return 0;
	}

	/**
	 * Does nothing unless BaseActivity.getActivity finds a MainActivity.
	 */
	public void setTabMeRedPoint(boolean isShow) {
		if (BaseActivity.getActivity(MainActivity.class) != null) {
			BaseActivity.getActivity(MainActivity.class)
					.setTabMeRedPoint(isShow);
		}
	}
}
