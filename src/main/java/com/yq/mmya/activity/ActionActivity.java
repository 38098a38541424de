/*
 * Shows a pull-to-refresh list of adverts and opens a screen when one is tapped. Each load runs
 * GetBannerRunnable on a background thread through ThreadUtil, and the result comes back to
 * bannerHandler. The handler may refill advertDos, which is the same list the ActionAdapter draws
 * from, and then ends the list's refresh state. A tap takes the advert at that position and passes
 * its target id, url and tuid to goIntent, which picks the activity to start.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView;
import com.yq.mmya.adapter.ActionAdapter;
import com.yq.mmya.dao.domain.AdvertDo;
import com.yq.mmya.dao.domain.AdvertWrap;
import com.yq.mmya.dao.domain.enums.AdvertEnum;
import com.yq.mmya.dao.domain.enums.JumpEnum;
import com.yq.mmya.runnable.GetBannerRunnable;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class ActionActivity extends BaseActivity implements View.OnClickListener {

	ZrcListView list_action;
	ActionAdapter adapter;

	TextView back;
	TextView title_name;

	private Intent goIntent;

	/**
	 * This instance is handed to the ActionAdapter, so it is cleared and refilled in place;
	 * replacing it with a new list would leave the adapter showing the old data.
	 */
	private List<AdvertDo> advertDos = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_action);
		initView();
		// The first load happens here, and the refresh listener set in initView calls the same
		// method for every pull.
		getBanner();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("活动");

		list_action = (ZrcListView) findViewById(R.id.list_action);
		list_action.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			                                   @Override
			                                   public void onItemClick(ZrcListView parent, View view, int position, long id) {
				                                   // The click position is used directly as an index
				                                   // into advertDos, the adapter's backing list.
				                                   AdvertDo adDomain = advertDos.get(position);
				                                   goIntent(adDomain.getTargetId(), adDomain.getTargetUrl(), adDomain.getTuid());
			                                   }
		                                   }
		);
		//设置adapter
		adapter = new ActionAdapter(this, advertDos);
		list_action.setAdapter(adapter);

		// Only pull-to-refresh reloads data here, and load-more is stopped.
		list_action.stopLoadMore();
		list_action.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getBanner();
			}
		});
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}

	/**
	 * Built with no Looper argument, this Handler binds to the thread that creates the activity,
	 * so handleMessage can safely touch the list and adapter. A what of 0 means the fetch
	 * succeeded, and any other value shows the failure text.
	 */
	private Handler bannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The result is read before the switch but is only used in the success case.
			PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
			switch (msg.what) {
				case 0:
					AdvertWrap mAdvertWrap = JsonUtil.Json2T(aprd.getResult().toString(), AdvertWrap.class);
					long banner_time = PropertiesUtil.getInstance().getLong(PropertiesUtil.SpKey.Banner_time, 0L);
					boolean banner_switch = PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Banner_switch, false);
					// The list is replaced when the server ctime differs from the stored
					// Banner_time or when Banner_switch is false. For example, with a stored time
					// of 0 and a ctime of 5, the list is replaced and 5 is stored; a later refresh
					// with ctime 5 and the switch on keeps the old list.
					if (banner_time != mAdvertWrap.getCtime() || !banner_switch) {
						PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.Banner_time, mAdvertWrap.getCtime());
						advertDos.clear();
						advertDos.addAll(mAdvertWrap.getAdverts());
						adapter.notifyDataSetChanged();
					}
					// Success is reported even when the list was kept unchanged.
					list_action.setRefreshSuccess("加载成功");
					break;
				default:
					list_action.setRefreshFail("加载失败");
					break;
			}
		}
	};

	private void getBanner() {
		// Each call submits a new runnable, so a pull during an earlier fetch starts a second one.
		ThreadUtil.execute(new GetBannerRunnable(bannerHandler));
	}

	/**
	 * The id picks the destination, tuid is only read for MALL, and url is only read for INNER and
	 * OUTER.
	 */
	private void goIntent(int id, String url, int tuid) {
		// ids below 16 are advert targets, the rest are jump targets
		if (id < 16) {
			// An unknown id gives null, and switching on a null enum throws NullPointerException,
			// so such taps do nothing instead.
			if (AdvertEnum.getJumpById(id) != null)
				switch (AdvertEnum.getJumpById(id)) {
					case SQUARE:
						goIntent = new Intent(this, TabRadioActivity.class);
						startActivity(goIntent);
						break;

					case RADIO:
						goIntent = new Intent(this, TabRadioActivity.class);
						startActivity(goIntent);
						break;

					case EDIT:
						goIntent = new Intent(this, VIPActivity.class);
						startActivity(goIntent);
						break;

					case TASK:
						goIntent = new Intent(this, UserInfoEditActivity.class);
						startActivity(goIntent);
						break;

					case POINT:
						goIntent = new Intent(this, MyPersonalInfoActivity.class);
						startActivity(goIntent);
						break;

					case MALL:
						goIntent = new Intent(this, OthersPersonalInfoActivity.class);
						// Both Uid and Fuid carry the advert's tuid.
						goIntent.putExtra("From", 108);
						goIntent.putExtra("Uid", tuid);
						goIntent.putExtra("Fuid", tuid);
						startActivity(goIntent);
						break;

					case HELP:
						goIntent = new Intent(this, MissionActivity.class);
						startActivity(goIntent);
						break;

					case PUSH:
						goIntent = new Intent(this, ShopGiftActivity.class);
						startActivity(goIntent);
						break;

					case FOCUS:
						goIntent = new Intent(this, RechargeActivity.class);
						startActivity(goIntent);
						break;

					case MORRA:
						goIntent = new Intent(this, RechargeActivity.class);
						startActivity(goIntent);
						break;

					case DICE:
						goIntent = new Intent(this, WebViewActivity.class);
						goIntent.putExtra("url", "http://www.help-site.example/pp_wap/help.html");
						goIntent.putExtra("title", "系统帮助");
						startActivity(goIntent);
						break;

					case INNER:
						goIntent = new Intent(this, WebViewActivity.class);
						goIntent.putExtra("url", url);
						goIntent.putExtra("title", "Hey");
						startActivity(goIntent);
						break;

					case OUTER:
						// The url is handed to whichever installed app handles ACTION_VIEW for it,
						// rather than the in-app WebViewActivity.
						goIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(goIntent);
						break;
				}

		} else {
			// This is the same null guard as above, applied to ids of 16 and up.
			if (JumpEnum.getJumpById(id) != null)
				switch (JumpEnum.getJumpById(id)) {
					case FAMILY_RADIO:
						goIntent = new Intent(this, TabRadioActivity.class);
						goIntent.putExtra("index", 1);
						startActivity(goIntent);
						break;

					case FAMILY_JOIN:
						goIntent = new Intent(this, NewUserFamilyActivity.class);
						startActivity(goIntent);
						break;
				}

		}
	}

}
