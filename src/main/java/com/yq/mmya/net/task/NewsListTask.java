/*
 * Loads one page of a ranking list for TabRankActivity. request stores requestType and pagerIndex
 * in fields so the callbacks, which only receive the response, can route it. doSuccess parses the
 * result into UserWrap items and passes them with both values to trRankView.initData. doFail shows
 * the message as a toast and calls refreshFail with requestType.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.TabRankActivity;
import com.yq.mmya.dao.domain.user.UserWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class NewsListTask extends BaseTask<PPResultDo> {

	TabRankActivity activity;

	int requestType;
	
	int pagerIndex;

	public NewsListTask(TabRankActivity activity) {

		this.activity = activity;

	}

	public void request(int page, int size, int requestType, int pagerIndex) {
		this.requestType = requestType;
		this.pagerIndex = pagerIndex;
		if (F.user != null) {
			putParam("uid", F.user.getUid() + "");
			putParam("skey", F.user.getSkey());
			putParam("version",
					PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
			putParam("bundleCode", "3");
			putParam("page", Integer.toString(page));
			putParam("size", Integer.toString(size));
			request();
		}
	}

	@Override
	public String getUrl() {
		return "http://server.example/sns/news/rank";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {

		activity.dismissProgressDialog();

		PPResultDo aprd = JsonUtil.<PPResultDo> Json2T(json.toString(),
				PPResultDo.class);

		// A missing result is passed to Json2List as null instead of being dereferenced, so
		// initData also runs for an empty reply.
		activity.trRankView
				.initData(JsonUtil.<UserWrap> Json2List(aprd.getResult() != null ? aprd
						.getResult().toString() : null, UserWrap.class), requestType, pagerIndex);

	}

	@Override
	public void doFail(String msg, String response) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		activity.trRankView.refreshFail(requestType);
	}

	@Override
	public PPResultDo getEntity() {
		return null;
	}

}
