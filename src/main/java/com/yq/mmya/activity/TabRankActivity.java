/*
 * Hosts one rank view as the whole content, sends the back key to that view and any other key to
 * the default handling; pushed messages are ignored.
 */
package com.yq.mmya.activity;

import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 排行榜（广场标签的内容，TabFindActivity 的子界面）：整页就是 TRRankView（赌神、女神、富豪、新人四个榜），
 * 榜单任务（GodOfGamblersListTask 等）把结果交给 trRankView。
 */
public class TabRankActivity extends BaseActivity {

	public TRRankView trRankView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trRankView = new TRRankView(this);
		setContentView(trRankView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键交给榜单页：两秒内按两次退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return trRankView.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
