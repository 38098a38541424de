/*
 * Shows the current user's point balance and a pull-to-refresh list of point records, fetched page
 * by page. getRecords runs the request on a worker thread with the cursor as it was at call time.
 * A main-looper Handler then passes the parsed page to setRecords, or reports the failure to the
 * list. setRecords either replaces the list (refresh) or appends to it (load more), moves the
 * ctime cursor to the oldest record held, and turns load-more on or off by whether the page was
 * full. RecordAdapter reads the records list directly, and records is changed only in setRecords
 * on the main thread, followed by notifyDataSetChanged.
 */
package com.yq.mmya.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.R;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleFooter;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleHeader;
import com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.enums.IncomeType;
import com.yq.mmya.dao.domain.enums.Money;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.UserService;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ThreadUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 积分记录（积分商城的 btn_what）：积分的每笔收入和支出，最新的在前。
 * <p>UserService.user_record(Money.POINT, ctime, PAGE_SIZE) (/user/record) runs on a worker thread
 * and answers a page of RecordDo older than ctime (Long.MAX_VALUE for the newest). Pulling down
 * reloads from the newest; reaching the end asks for the page after the last record's ctime, until
 * a page comes back short.
 */
public class PointHistoryActivity extends SwipeBackActivity implements OnClickListener {

	/** One change of a balance: its kind (IncomeType.type), the signed amount and when. */
	public static class RecordDo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Kind code, looked up with IncomeType.getType for the row label; a code with no match
		 * shows as 其他.
		 */
		int type;
		/**
		 * Signed amount: a value above zero gets a leading plus, and zero or above is drawn green.
		 */
		long value;
		/**
		 * Creation time, also used as the paging cursor for the next request.
		 */
		long ctime;

		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public long getValue() {
			return value;
		}
		public void setValue(long value) {
			this.value = value;
		}
		public long getCtime() {
			return ctime;
		}
		public void setCtime(long ctime) {
			this.ctime = ctime;
		}
	}

	/**
	 * Number of records asked for per request; a page that comes back with at least this many
	 * keeps load-more open.
	 */
	private static final int PAGE_SIZE = 20;

	private TextView title_name, back, text_score, text_none;
	private ZrcListView list_record;
	private RecordAdapter adapter;
	private final List<RecordDo> records = new ArrayList<RecordDo>();
	/** Paging cursor: the ctime of the last record held; Long.MAX_VALUE asks for the newest. */
	private long ctime = Long.MAX_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_point_history);
		initView();
		// The handler in getRecords dismisses this dialog whether the first load succeeds or
		// fails.
		showProgressDialog(mBaseContext);
		getRecords(2);
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("积分记录");
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		text_score = (TextView) findViewById(R.id.text_score);
		// The balance is read once from the locally stored user and is not updated when records
		// load.
		text_score.setText("积分：" + UserDao.getInstance(this).getUser().getPoint());
		text_none = (TextView) findViewById(R.id.text_none);
		list_record = (ZrcListView) findViewById(R.id.list_record);
		adapter = new RecordAdapter();
		list_record.setAdapter(adapter);
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff919191);
		header.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_record.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_record.setFootable(footer);
		// Pull-down reloads from the newest record (type 2); reaching the end asks for the next
		// older page (type 3).
		list_record.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getRecords(2);
			}
		});
		list_record.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getRecords(3);
			}
		});
	}

	/** requestType 2 loads from the newest record, 3 the page after the last one held. */
	private void getRecords(final int requestType) {
		// A refresh resets the cursor so the newest page is requested, and setRecords then
		// replaces the list.
		if (requestType == 2) {
			ctime = Long.MAX_VALUE;
		}
		// Copied into a final so the worker thread sends the cursor as it was at this call, even
		// if setRecords moves ctime meanwhile.
		final long cursor = ctime;
		// Bound to the main looper so the reply touches views and records on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				dismissProgressDialog();
				PPResultDo aprd = (PPResultDo) msg.obj;
				if (aprd.isOk()) {
					setRecords(aprd.getResult() == null ? null
							: JsonUtil.Json2List(aprd.getResult().toString(), RecordDo.class), requestType);
				} else {
					Toast.makeText(mBaseContext, aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试",
							Toast.LENGTH_SHORT).show();
					// A failed refresh and a failed load-more are each closed on the list the way
					// they were started.
					if (requestType == 2) {
						list_record.setRefreshFail("加载失败");
					} else {
						list_record.stopLoadMore();
					}
				}
			}
		};
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// Blocking network call; only its result crosses to the main thread, inside the
				// handler message.
				PPResultDo aprd = UserService.getInstance().user_record(Money.POINT.type, cursor, PAGE_SIZE);
				handler.sendMessage(handler.obtainMessage(0, aprd));
			}
		});
	}

	private void setRecords(List<RecordDo> page, int requestType) {
		// A refresh clears the held records before adding the new page; load-more keeps them and
		// appends.
		if (requestType == 2) {
			list_record.setRefreshSuccess("加载成功");
			records.clear();
		} else {
			list_record.setLoadMoreSuccess();
		}
		if (page != null && page.size() > 0) {
			records.addAll(page);
			// The cursor moves to the last, oldest record held. For example, records ending at
			// ctime 1500 make the next load-more ask for records older than 1500. An empty page
			// leaves the cursor where it was.
			ctime = records.get(records.size() - 1).getCtime();
		}
		// A short page is the last one.
		if (page != null && page.size() >= PAGE_SIZE) {
			// With PAGE_SIZE 20, a page of 20 keeps load-more on; a page of 7, an empty page or
			// null turns it off.
			list_record.startLoadMore();
		} else {
			list_record.stopLoadMore();
		}
		// The empty hint shows only when nothing is held after this page, such as a refresh that
		// returns no records.
		text_none.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	/** A record row: what it was, when, and the amount (green for income, red for spending). */
	private class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the row id, since records carry no id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.pp_point_history_item, null);
			}
			// Rows are reused, so every field below is set on each call and a recycled row keeps
			// nothing from its last record.
			RecordDo record = records.get(position);
			IncomeType type = IncomeType.getType(record.getType());
			((TextView) convertView.findViewById(R.id.text_record_type)).setText(type != null ? type.remark : "其他");
			((TextView) convertView.findViewById(R.id.text_record_time)).setText(DateUtil.formatMMddHHmm(record.getCtime()));
			TextView text_record_value = (TextView) convertView.findViewById(R.id.text_record_value);
			// Only positive values get a plus; negative values already carry their minus in the
			// long's text. For example, 5 shows +5, -30 shows -30 and 0 shows 0.
			text_record_value.setText((record.getValue() > 0 ? "+" : "") + record.getValue());
			// Zero counts as income here and is drawn green; only negative amounts are red.
			text_record_value.setTextColor(record.getValue() >= 0 ? Color.parseColor("#09ce99") : Color.parseColor("#ff4d4d"));
			return convertView;
		}
	}
}
