/*
 * Fetches one user's profile from user/infov2 and shows it, with an extra sync step when the
 * profile is the signed-in user's own. The reply is parsed into a UserV2Wrap. For the own user,
 * the balance and photos are written to the local stores and F.user is reloaded from them before
 * the screen is refreshed. Any other user's wrap goes straight to OthersPersonalInfoActivity.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.MyPersonalInfoActivity;
import com.yq.mmya.activity.OthersPersonalInfoActivity;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.UserPhotoDao;
import com.yq.mmya.dao.domain.user.UserBalanceDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.dao.domain.user.UserPhotoDo;
import com.yq.mmya.dao.domain.user.UserV2Wrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * @remark 获取指定用户资料
 */
public class UserInfoTask extends BaseTask<PPResultDo> {

	BaseActivity activity;
	
	int tuid;
	
	public UserInfoTask(BaseActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * @remark 发送请求
	 * @param tuid
	 */
	public void request(int tuid) {
		// Used only to build the request. The own-versus-other choice later uses the uid inside
		// the reply, not this field.
		this.tuid = tuid;
		putParam("uid", F.user.getUid() + "");
		putParam("skey", F.user.getSkey());
		putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		putParam("bundleCode", "3");
		putParam("tuid", Integer.toString(tuid));
		request();
	}
	
	@Override
	public String getUrl() {
		return "http://server.example/user/infov2";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		activity.dismissProgressDialog();
		PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
		UserV2Wrap userWrap = JsonUtil.Json2T(aprd.getResult().toString(), UserV2Wrap.class);
		UserDo user = userWrap.getUser();
		if (user.getUid() == F.user.getUid()) {
			// 自己资料
			UserBalanceDo balance = userWrap.getBalance();
			// Silver, gold and point arrive in a separate balance object in the reply. They are
			// copied onto the user so one updateUser call stores them together.
			if (balance != null) {
				user.setSilver(balance.getSilver());
				user.setGold(balance.getGold());
				user.setPoint(balance.getPoint());
			}
			UserDao.getInstance(activity).updateUser(user);
			List<UserPhotoDo> photos = userWrap.getPhotos();
			// A null or empty photo list leaves the stored photos untouched instead of clearing
			// them.
			if (photos != null && photos.size() > 0) {
				UserPhotoDao.getInstance(activity).delOldAndinsNew(user.getUid(), photos);
			}
			// Reloaded after both writes so the in-memory user matches what was just stored.
			F.user = UserDao.getInstance(activity).getUser();
			if (activity instanceof MyPersonalInfoActivity) {
				((MyPersonalInfoActivity) activity).initData(userWrap);
				((MyPersonalInfoActivity) activity).setScroll();
			}
		} else {
			// 他人资料
			((OthersPersonalInfoActivity) activity).initData(userWrap);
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
