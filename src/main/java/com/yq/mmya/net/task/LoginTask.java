/*
 * Parses a login reply: doSuccess turns the response's "result" string into a LoginResult, which
 * getEntity returns. The value stays null until a success arrives, and failures leave it
 * unchanged.
 */
package com.yq.mmya.net.task;

import com.yq.mmya.dao.domain.LoginResult;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends BaseTask<LoginResult> {

	private LoginResult object;
	
	@Override
	public String getUrl() {
		return "http://server.example/user/encrypt/login";
	}

	@Override
	public void doSuccess(JSONObject bean) throws JSONException {
		object = JsonUtil.<LoginResult> Json2T(bean.getString("result"), LoginResult.class);
	}

	@Override
	public void doFail(String msg, String response) {
		// 登录失败不做提示
	}

	@Override
	public LoginResult getEntity() {
		return object;
	}

}
