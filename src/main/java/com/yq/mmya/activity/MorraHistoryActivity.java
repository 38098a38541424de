/*
 * History screen for one user, taken from the Tuid extra and defaulting to the logged-in user.
 * queryData runs a MorraHistoryRunnable on a worker with the current ctime cursor and a
 * MorraHistoryHandler that carries the request type; initData or refreshFail then handles the
 * reply for that type. A refresh resets the cursor to Long.MAX_VALUE and replaces the list. A load
 * more appends and moves the cursor to the last record's ctime, so each request continues where
 * the previous page ended.
 */
package com.yq.mmya.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleFooter;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleHeader;
import com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView;
import com.yq.mmya.adapter.MorraHistoryAdapter;
import com.yq.mmya.dao.domain.morra.MorraRankDo;
import com.yq.mmya.dao.domain.morra.MorraRecordWrap;
import com.yq.mmya.dao.domain.morra.MorraWrap;
import com.yq.mmya.handler.MorraHistoryHandler;
import com.yq.mmya.runnable.MorraHistoryRunnable;
import com.yq.mmya.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 警匪斗记录：Tuid 的胜负统计和一局局的记录（GameServer.morra_history），下拉刷新，上拉加载更多
 * （游标为最后一条记录的 ctime）。Extra: Tuid。
 */
public class MorraHistoryActivity extends SwipeBackActivity {

	private static final int SIZE = 20;

	private TextView back, title_name, text_morra_record, text_none;
	private ZrcListView list_morra_history;
	private MorraHistoryAdapter adapter;
	private List<MorraRecordWrap> records = new ArrayList<MorraRecordWrap>();

	/**
	 * Set in onCreate before initView, which uses it to choose the title.
	 */
	public int tuid;
	/** 分页游标：Long.MAX_VALUE 取最新的，之后为最后一条记录的 ctime */
	private long ctime = Long.MAX_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_morra_history);
		tuid = getIntent().getIntExtra("Tuid", F.user.getUid());
		initView();
		showProgressDialog(mBaseContext);
		// Type 2 (refresh) is also used for the first load, so the list starts from the newest
		// records.
		queryData(2);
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
		title_name.setText(tuid == F.user.getUid() ? "我的警匪斗记录" : "TA的警匪斗记录");
		text_morra_record = (TextView) findViewById(R.id.text_morra_record);
		text_none = (TextView) findViewById(R.id.text_none);
		list_morra_history = (ZrcListView) findViewById(R.id.list_morra_history);
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff919191);
		header.setCircleColor(getResources().getColor(R.color.refresh_color));
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_morra_history.setHeadable(header);
		list_morra_history.setFootable(footer);
		list_morra_history.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				queryData(2);
			}
		});
		list_morra_history.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				queryData(3);
			}
		});
		adapter = new MorraHistoryAdapter(this, records);
		list_morra_history.setAdapter(adapter);
	}

	/**
	 * @param requestType
	 *            2 刷新，3 加载更多
	 */
	private void queryData(int requestType) {
		// The cursor must be reset before the runnable is built, because the runnable receives
		// ctime as a primitive value.
		if (requestType == 2) {
			ctime = Long.MAX_VALUE;
		}
		// The handler is bound to the calling thread's looper, so the results return to that
		// thread.
		ThreadUtil.execute(new MorraHistoryRunnable(tuid, ctime, SIZE,
				new MorraHistoryHandler(requestType, Looper.myLooper(), this)));
	}

	public void initData(MorraWrap wrap, int requestType) {
		if (requestType == 2) {
			list_morra_history.setRefreshSuccess("加载成功");
			// Cleared only when the reply arrives, so the old rows stay visible while a refresh is
			// in progress.
			records.clear();
		} else {
			list_morra_history.setLoadMoreSuccess();
		}
		// A null wrap still ends the refresh or load-more state above and updates the empty hint,
		// but leaves the stats and load-more state untouched.
		if (wrap != null) {
			MorraRankDo rank = wrap.getRank();
			if (rank != null) {
				// Earn gets a "+" only when positive: 5 wins, 3 losses, 1 draw and earn 120 read
				// "胜 5   负 3   平 1   盈亏 +120银", while -40 reads "盈亏 -40银".
				text_morra_record.setText("胜 " + rank.getSuc() + "   负 " + rank.getFail() + "   平 " + rank.getPeer()
						+ "   盈亏 " + (rank.getEarn() > 0 ? "+" : "") + rank.getEarn() + "银");
			}
			List<MorraRecordWrap> wraps = wrap.getWraps();
			if (wraps != null && !wraps.isEmpty()) {
				records.addAll(wraps);
				// An empty page leaves the cursor unchanged; otherwise it becomes the ctime of the
				// page's last record.
				ctime = wraps.get(wraps.size() - 1).getRecord().getCtime();
			}
			// A page shorter than SIZE is taken as the end: 20 records keep load more on, and 12
			// turn it off.
			if (wraps == null || wraps.size() < SIZE) {
				list_morra_history.stopLoadMore();
			} else {
				list_morra_history.startLoadMore();
			}
		}
		adapter.notifyDataSetChanged();
		text_none.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
	}

	public void refreshFail(int requestType) {
		// A failed refresh keeps the rows already shown, and a failed load more stops further
		// loading.
		if (requestType == 2) {
			list_morra_history.setRefreshFail("加载失败");
		} else {
			list_morra_history.stopLoadMore();
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
