/*
 * Starts the rank screen as a child activity under the local activity manager and puts that
 * child's window decor view into the content frame, filling it, so this tab draws nothing of its
 * own.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yq.mmya.R;

/**
 * 首页第三个标签（广场）：承载排行榜 TabRankActivity，作为本界面 LocalActivityManager 的子界面显示。
 */
public class TabFindActivity extends BaseActivity {

	private FrameLayout layout_find_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_tab_find);
		layout_find_content = (FrameLayout) findViewById(R.id.layout_find_content);
		View rankView = getLocalActivityManager()
				.startActivity("TabRankActivity", new Intent(this, TabRankActivity.class)).getDecorView();
		layout_find_content.addView(rankView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Pushed messages are not used by this tab.
	 */
	@Override
	public void receiveMessage(Object msg) {
	}
}
