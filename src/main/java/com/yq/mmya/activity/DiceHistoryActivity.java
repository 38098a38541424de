/*
 * Shows the last SIZE dice rounds for one user: onCreate reads Tuid, defaulting to the signed-in
 * user, and Index, then queryData runs DiceHistoryRunnable on a worker thread with mHandler. A
 * what-0 reply is parsed into a DiceRoundWrap and initData replaces the records list that the
 * adapter shares; a what -1 reply shows an error and fails the refresh. Every query starts at
 * Long.MAX_VALUE and no footer is set, so pull-down reloads the same newest window rather than
 * paging. finish reports RESULT_OK only when Index is 0.
 */
package com.yq.mmya.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleHeader;
import com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView;
import com.yq.mmya.adapter.DiceHistoryAdapter;
import com.yq.mmya.dao.domain.dice.DiceRecordWrap;
import com.yq.mmya.dao.domain.dice.DiceRoundWrap;
import com.yq.mmya.runnable.DiceHistoryRunnable;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 鱼虾蟹记录：最近几十期中奖结果和 Tuid 的盈亏（GameServer.dice_history）。
 * Extras: Tuid（看谁的记录），Index（0 从骰子游戏进入：返回时给 RESULT_OK，游戏据此刷新本期；
 * 1 从自己的主页进入；从别人的主页进入时没有）。
 */
public class DiceHistoryActivity extends SwipeBackActivity {

	/** 一次取的期数 */
	private static final int SIZE = 50;

	private TextView back, title_name, text_none;
	private ZrcListView list_dice_history;
	private DiceHistoryAdapter adapter;
	private List<DiceRecordWrap> records = new ArrayList<DiceRecordWrap>();

	private int tuid;
	private int index;

	/** what 0 为 DiceRoundWrap，-1 提示错误 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed on both success and failure, which ends the one opened in
			// onCreate.
			dismissProgressDialog();
			PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
			switch (msg.what) {
			case 0:
				// The result is turned into a string and parsed as JSON into a DiceRoundWrap.
				initData(JsonUtil.Json2T(aprd.getResult().toString(), DiceRoundWrap.class));
				break;
			case -1:
				// A fixed retry message is used when the server gives no error text.
				Toast.makeText(mBaseContext, aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试",
						Toast.LENGTH_SHORT).show();
				list_dice_history.setRefreshFail("加载失败");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_dice_history);
		// Without a Tuid extra the signed-in user's records are shown, and the title then reads as
		// "my" records.
		tuid = getIntent().getIntExtra("Tuid", F.user.getUid());
		// The default of -1 means finish sets no result unless the caller passes 0.
		index = getIntent().getIntExtra("Index", -1);
		initView();
		showProgressDialog(mBaseContext);
		queryData();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(tuid == F.user.getUid() ? "我的鱼虾蟹记录" : "TA的鱼虾蟹记录");
		text_none = (TextView) findViewById(R.id.text_none);
		list_dice_history = (ZrcListView) findViewById(R.id.list_dice_history);
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff919191);
		header.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_dice_history.setHeadable(header);
		list_dice_history.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				queryData();
			}
		});
		adapter = new DiceHistoryAdapter(this, records);
		list_dice_history.setAdapter(adapter);
	}

	private void queryData() {
		// Long.MAX_VALUE always asks for the newest 50 rounds; no cursor is kept between calls.
		ThreadUtil.execute(new DiceHistoryRunnable(tuid, Long.MAX_VALUE, SIZE, mHandler));
	}

	public void initData(DiceRoundWrap wrap) {
		list_dice_history.setRefreshSuccess("加载成功");
		// Clearing before adding makes each reply replace the list, so a pull-down never
		// duplicates rows.
		records.clear();
		// A null wrap or null record list leaves the list empty and shows text_none.
		if (wrap != null && wrap.getRecords() != null) {
			records.addAll(wrap.getRecords());
		}
		adapter.notifyDataSetChanged();
		text_none.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void finish() {
		// 从骰子游戏进来的，回去后刷新本期数据
		if (index == 0) {
			// The result is set before super.finish so it is delivered; the back button also goes
			// through this method.
			setResult(RESULT_OK);
		}
		super.finish();
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
