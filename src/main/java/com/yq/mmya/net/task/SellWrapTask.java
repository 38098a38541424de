/*
 * Fetches the sell and price settings and caches the raw result and its ctime in preferences. It
 * also updates the global F.DICE_MAX and F.Div, and decides whether the Me tab shows a red dot.
 * isShowTabPoint compares each entry's vs with the one saved from the previous response, which
 * getOldVS reads back. It sets a flag for each item that is newer, then stores the new list so the
 * next comparison is made against it. setTabMeRedPoint forwards the decision to MainActivity only
 * when that activity can be found.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.MainActivity;
import com.yq.mmya.dao.domain.SellWrap;
import com.yq.mmya.dao.domain.ToastDo;
import com.yq.mmya.dao.domain.enums.ToastEnum;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.PropertiesUtil.SpKey;

import java.util.List;

import org.json.JSONObject;

public class SellWrapTask extends BaseTask<PPResultDo> {
    /**
     * Used only by doFail to close the dialog and show the error.
     */
    BaseActivity activity;

    public SellWrapTask(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends ctime with the session fields; without a logged-in user nothing is sent.
     */
    public void request(long ctime) {
        if (F.user != null) {
            putParam("uid", new StringBuilder().append(F.user.getUid()).toString());
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
            putParam("bundleCode", "3");
            putParam("ctime", new StringBuilder().append(ctime).toString());
            request();
        }

    }

    @Override
    public String getUrl() {
        return "http://api.example/pay/sells";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        // A null result leaves the caches, the globals and the red dot as they were.
        if (aprd.getResult() != null) {
            SellWrap sellWrap = JsonUtil.Json2T(aprd.getResult().toString(), SellWrap.class);
            if (sellWrap != null) {
                // The raw result string is cached as received, not a re-serialized SellWrap.
                PropertiesUtil.getInstance().setString(SpKey.NewPrice, aprd.getResult().toString());//存缓存
                PropertiesUtil.getInstance().setLong(SpKey.NewPriceTime, sellWrap.getCtime());
                if (sellWrap.getBet() != null) {
                    // DICE_MAX changes only when a bet object is present; otherwise the earlier
                    // value stays.
                    F.DICE_MAX = sellWrap.getBet().getMax();
                }
                F.Div = sellWrap.getDiv();
                // With no tos list the red dot is not touched at all.
                if (sellWrap.getTos() != null) {
                    if (isShowTabPoint(sellWrap.getTos())) {//返回true,为有小红点提醒
                        setTabMeRedPoint(true);
                    } else {
                        // When no entry is newer, the dot still shows if any of these four saved
                        // flags is still true from earlier. The recharge flag is not among the
                        // four.
                        if (PropertiesUtil.getInstance().getBoolean(SpKey.PropRedPoint, false)
                                || PropertiesUtil.getInstance().getBoolean(SpKey.PointRedPoint, false)
                                || PropertiesUtil.getInstance().getBoolean(SpKey.TaskRedPoint, false)
                                || PropertiesUtil.getInstance().getBoolean(SpKey.InviteRedPoint, false)) {
                            setTabMeRedPoint(true);
                        } else {
                            setTabMeRedPoint(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void doFail(String e, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, e, Toast.LENGTH_SHORT).show();
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }

    /**
     * @return true 有小红点
     */
    public boolean isShowTabPoint(List<ToastDo> toastDoList) {
        // Every entry is checked, and the result is true if at least one of them has a vs above
        // its stored value.
        boolean isShowTabPoint = false;
        for (ToastDo toastDo : toastDoList) {
            // Entries are handled in list order, so a later entry that falls into default clears
            // all five flags set by earlier ones. For example, a newer POINT followed by an
            // unmatched entry leaves PointRedPoint false, yet the method still returns true.
            switch (ToastEnum.getToasts(toastDo.getIndex())) {
                case POINT:
                    // The flag is only ever set, never cleared here: with a stored vs of 3, an
                    // incoming 4 sets it, while 3 or lower leaves the saved flag unchanged.
                    if (toastDo.getVs() > getOldVS(toastDo.getIndex())) {
                        PropertiesUtil.getInstance().setBoolean(SpKey.PointRedPoint, true);
                        isShowTabPoint = true;
                    }
                    break;
                case TASK:
                    if (toastDo.getVs() > getOldVS(toastDo.getIndex())) {
                        // The second argument repeats the test just passed, so it is always true
                        // at this point.
                        PropertiesUtil.getInstance().setBoolean(SpKey.TaskRedPoint, toastDo.getVs() > getOldVS(toastDo.getIndex()));
                        isShowTabPoint = true;
                    }
                    break;
                case YAOQING:
                    if (toastDo.getVs() > getOldVS(toastDo.getIndex())) {
                        PropertiesUtil.getInstance().setBoolean(SpKey.InviteRedPoint, toastDo.getVs() > getOldVS(toastDo.getIndex()));
                        isShowTabPoint = true;
                    }
                    break;
                case TASK2:
                    if (toastDo.getVs() > getOldVS(toastDo.getIndex())) {
                        PropertiesUtil.getInstance().setBoolean(SpKey.PropRedPoint, toastDo.getVs() > getOldVS(toastDo.getIndex()));
                        isShowTabPoint = true;
                    }
                    break;
                case POINT1:
                    if (toastDo.getVs() > getOldVS(toastDo.getIndex())) {
                        PropertiesUtil.getInstance().setBoolean(SpKey.RechargeRedPoint, toastDo.getVs() > getOldVS(toastDo.getIndex()));
                        isShowTabPoint = true;
                    }
                    break;
                default:
                    PropertiesUtil.getInstance().setBoolean(SpKey.PropRedPoint, false);
                    PropertiesUtil.getInstance().setBoolean(SpKey.PointRedPoint, false);
                    PropertiesUtil.getInstance().setBoolean(SpKey.TaskRedPoint, false);
                    PropertiesUtil.getInstance().setBoolean(SpKey.InviteRedPoint, false);
                    PropertiesUtil.getInstance().setBoolean(SpKey.RechargeRedPoint, false);
                    break;
            }
        }

        // This is written only after the loop, so every getOldVS call during the loop reads the
        // previous response's list. Writing it earlier would make new and old values match and
        // hide every change.
        PropertiesUtil.getInstance().setString(SpKey.TabMeActionIndex, JsonUtil.Object2Json(toastDoList));//判断完后,本地缓存最新的数据
        return isShowTabPoint;
    }

    /**
     * 从本地取出旧的版本号
     */
    public int getOldVS(int index) {
        // The cached list is parsed again on each call. If it yields null or no entry has this
        // index, 0 is returned, so any positive vs counts as new.
        List<ToastDo> toastDoList = JsonUtil.Json2List(PropertiesUtil.getInstance().getString(SpKey.TabMeActionIndex, ""), ToastDo.class);
        if (toastDoList != null) {
            for (ToastDo toastDo : toastDoList) {
                if (toastDo.getIndex() == index) {
                    return toastDo.getVs();
                }
            }
        }
        return 0;
    }

    /**
     * 显示或隐藏Tab上小红点
     */
    public void setTabMeRedPoint(boolean isShow) {
        // When MainActivity is not found, the update is skipped.
        if (BaseActivity.getActivity(MainActivity.class) != null) {
            BaseActivity.getActivity(MainActivity.class).setTabMeRedPoint(isShow);
        }
    }
}
