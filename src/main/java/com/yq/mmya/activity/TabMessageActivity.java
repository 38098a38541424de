/*
 * Builds two pages as children of the local activity manager and puts their decor views into a
 * ViewPager, in order conversation list then relations. Page changes restart the chosen child
 * through the manager, recolor the two tab titles, move the underline, update index and let the
 * main screen refresh its message indicator. The title texts jump the pager to a page. The more
 * button starts a privilege check, and group creation only starts when that check calls
 * createGroup.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.widget.ViewPaperAdapter;
import com.yq.mmya.dao.domain.enums.PrivilegeLimiteEnum;
import com.yq.mmya.net.task.PrivilegeTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页第二个标签“消息”：本地两页，0 会话列表（TMMsgActivity），1 好友关系（MyRelationShipActivity），
 * 两页都是本界面 LocalActivityManager 里的子界面，当前页的子界面处于 resumed。
 * “创建讨论组”先查等级特权（PrivilegeTask，Group_CREATE），通过后 PrivilegeTask 调 createGroup()。
 */
public class TabMessageActivity extends BaseActivity implements View.OnClickListener {

	private static final String PAGE_MSG = "TMMsgActivity";
	private static final String PAGE_RELATION = "MyRelationShipActivity";

	private TextView text1, text2, more;
	private View view_1, view_2;
	private ImageView msg_red_point;
	private ViewPager message_view_pager;

	/**
	 * Parallel to pageIntents and to the pager positions: entry 0 is the conversation page and
	 * entry 1 the relations page, used together as the manager id and intent when a page is
	 * selected.
	 */
	private final String[] pageIds = { PAGE_MSG, PAGE_RELATION };
	private final Intent[] pageIntents = new Intent[2];
	private List<View> views = new ArrayList<View>();

	/** 当前页：0 会话列表，1 好友关系 */
	public int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_tab_message);
		initView();
	}

	private void initView() {
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		more = (TextView) findViewById(R.id.more);
		view_1 = findViewById(R.id.view_1);
		view_2 = findViewById(R.id.view_2);
		msg_red_point = (ImageView) findViewById(R.id.msg_red_point);
		message_view_pager = (ViewPager) findViewById(R.id.message_view_pager);

		text1.setOnClickListener(this);
		text2.setOnClickListener(this);
		more.setOnClickListener(this);

		pageIntents[0] = new Intent(this, TMMsgActivity.class);
		pageIntents[1] = new Intent(this, MyRelationShipActivity.class);
		// 先启动好友页，再启动会话页，使会话页成为 resumed 的子界面
		View relationView = getLocalActivityManager().startActivity(PAGE_RELATION, pageIntents[1]).getDecorView();
		View msgView = getLocalActivityManager().startActivity(PAGE_MSG, pageIntents[0]).getDecorView();
		// The pager order is conversations then relations, matching index and pageIds, even though
		// the children were started the other way round.
		views.add(msgView);
		views.add(relationView);
		message_view_pager.setAdapter(new ViewPaperAdapter(views));
		message_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				index = position;
				// 切到的子界面变为 resumed，另一个暂停
				getLocalActivityManager().startActivity(pageIds[position], pageIntents[position]);
				setVisibility(position);
				// The main screen may not be running; its indicator is refreshed only when it is
				// found.
				MainActivity main = getActivity(MainActivity.class);
				if (main != null) {
					main.showMessageNew();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The pager's first page needs no change event, so the titles, underline and red point are
		// set for page 0 here.
		setVisibility(0);
	}

	private void setVisibility(int index) {
		text1.setTextColor(getResources().getColor(index == 0 ? R.color.text_dark : R.color.text_light));
		text2.setTextColor(getResources().getColor(index == 1 ? R.color.text_dark : R.color.text_light));
		view_1.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		view_2.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		// Coming to the conversation page always clears the red point.
		if (index == 0) {
			setMsgRedPoint(false);
		}
	}

	/** “消息”页签上的未读红点，只在看好友页时有意义 */
	public void setMsgRedPoint(boolean isShow) {
		msg_red_point.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/** 等级特权通过后创建讨论组：选好友 */
	public void createGroup() {
		Intent go_Intent = new Intent(mBaseContext, GroupCreatActivity.class);
		go_Intent.putExtra("From", GroupCreatActivity.GROUP_CREATE);
		startActivity(go_Intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text1:
			message_view_pager.setCurrentItem(0);
			break;
		case R.id.text2:
			message_view_pager.setCurrentItem(1);
			break;
		case R.id.more:
			// The progress dialog covers the privilege request started on the next line.
			showProgressDialog(mBaseContext);
			new PrivilegeTask(this).request(PrivilegeLimiteEnum.Group_CREATE.type, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
