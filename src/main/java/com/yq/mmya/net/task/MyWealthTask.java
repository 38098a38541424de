/*
 * Refreshes the logged-in user's gold, silver and point balances from the server and copies them
 * into storage, memory and the screen. request(none, activity) stores the activity before sending,
 * since both callbacks use it. doSuccess parses the result into a UserBalanceDo, writes it into
 * the stored UserDo through UserDao and into F.user, then calls the refresh method that matches
 * the activity's concrete type. Finally, TabRadioActivity.user is reloaded from the database.
 */
package com.yq.mmya.net.task;

import android.util.Log;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.BullfightActivity;
import com.yq.mmya.activity.BullfightFieldActivity;
import com.yq.mmya.activity.DiceGameActivity;
import com.yq.mmya.activity.DiceGameSimpleActivity;
import com.yq.mmya.activity.RechargeActivity;
import com.yq.mmya.activity.ShopAnonymousGiftActivity;
import com.yq.mmya.activity.ShopGiftActivity;
import com.yq.mmya.activity.ShopPropBuyActivity;
import com.yq.mmya.activity.TabMeActivity;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.activity.VIPActivity;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.user.UserBalanceDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class MyWealthTask extends BaseTask<PPResultDo> {

	BaseActivity activity;
	/**
	 * Created from F.APPLICATION in the constructor and used to read and write the stored user
	 * record.
	 */
	UserDao userDao = null;
	
	public MyWealthTask() {
		
		userDao = new UserDao(F.APPLICATION);
	}

	/**
	 * The activity is assigned before the F.user check, so it is set even when no request is sent.
	 */
	public void request(int none,BaseActivity activity) {
		this.activity = activity;
		if (F.user != null) {
			putParam("uid", F.user.getUid() + "");
			putParam("skey", F.user.getSkey());
			putParam("version",
					PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
			putParam("bundleCode", "3");

			request();
		}
	}

	@Override
	public String getUrl() {
		return "http://server.example/user/wealth";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {

		activity.dismissProgressDialog();

		PPResultDo aprd = JsonUtil.<PPResultDo> Json2T(json.toString(),
				PPResultDo.class);

		UserBalanceDo uv;
		// Only a reply flagged ok updates anything; any other reply just dismisses the dialog.
		if (aprd.isOk()) {
			Log.d("vipInfoRunnable", aprd.getResult().toString());
			if (F.user != null) {
				uv = JsonUtil.<UserBalanceDo> Json2T(aprd
						.getResult().toString(), UserBalanceDo.class);
				if(uv!=null){
					// The stored record is loaded, and only uid and the three balances are
					// overwritten, so its other fields keep their stored values.
					UserDo update = userDao.getUser();
					update.setUid(F.user.getUid());
					update.setGold(uv.getGold());
					update.setSilver(uv.getSilver());
					update.setPoint(uv.getPoint());
					userDao.updateUser(update);
					F.user.setGold(uv.getGold());
					F.user.setSilver(uv.getSilver());
					F.user.setPoint(uv.getPoint());
					// Only the first matching type is refreshed, and the last two branches also
					// skip an activity that is finishing.
					if(activity instanceof ShopGiftActivity){
						((ShopGiftActivity)activity).refreshWealth();
					}else if(activity instanceof RechargeActivity){
						((RechargeActivity)activity).initData();
					}else if(activity instanceof VIPActivity){
						((VIPActivity)activity).buySuccess();
					}else if(activity instanceof TabMeActivity){
						((TabMeActivity)activity).initData();
					}else if(activity instanceof DiceGameActivity){
						((DiceGameActivity) activity).setMoney();
					}else if(activity instanceof DiceGameSimpleActivity){
						((DiceGameSimpleActivity) activity).setMoney();
					}else if(activity instanceof ShopPropBuyActivity){
						((ShopPropBuyActivity) activity).setMoney();
					}else if(activity instanceof BullfightActivity){
						((BullfightActivity) activity).setMoney();
					}else if(activity instanceof BullfightFieldActivity && !activity.isFinishing()){
						((BullfightFieldActivity) activity).setMoney();
					}else if(activity instanceof ShopAnonymousGiftActivity && !activity.isFinishing()){
						((ShopAnonymousGiftActivity) activity).setMoney();
					}
					// Runs after updateUser above, so the user reloaded here is read after the new
					// balances are stored.
					TabRadioActivity.user = UserDao.getInstance(activity).getUser();
				}
			}
		}

	}

	@Override
	public void doFail(String msg, String response) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

	}

	@Override
	public PPResultDo getEntity() {
		return null;
	}

}
