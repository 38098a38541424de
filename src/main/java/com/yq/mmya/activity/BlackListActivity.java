/*
 * Shows the user's block list as a pull-to-refresh list that pages by cursor. getBlackList fetches
 * one page on a worker thread and sends the result, as a message carrying the PPResultDo, to a
 * GetBlackListHandler made on the caller's looper and given this activity and the request type.
 * initData applies a page to the list. ctime holds the cursor taken from the last loaded row, so
 * each load more continues where the previous page ended.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.R;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleFooter;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleHeader;
import com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView;
import com.yq.mmya.adapter.BlackListAdapter;
import com.yq.mmya.dao.domain.RelationUserWrap;
import com.yq.mmya.handler.GetBlackListHandler;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.SnsServer;
import com.yq.mmya.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单（我页 req 100）：SnsServer.my_black 按拉黑时间倒序分页（游标为最后一行的 relation.butime），
 * 下拉刷新、上拉加载更多；每行可取消屏蔽（BlackListAdapter → CancelBlackRunnable，成功后
 * CancelBlackHandler 重新拉第一页）。点一行打开这个人的主页。
 */
public class BlackListActivity extends SwipeBackActivity implements View.OnClickListener {

	/** requestType：2 刷新（第一页），3 加载更多 */
	public static final int REFRESH = 2;
	public static final int LOAD_MORE = 3;
	/**
	 * Also the threshold in initData: a page shorter than this means the end of the list.
	 */
	private static final int PAGE_SIZE = 20;

	private TextView back, title_name, text_empty;
	private ZrcListView list_black;
	private BlackListAdapter adapter;
	private List<RelationUserWrap> userWraps = new ArrayList<RelationUserWrap>();
	/**
	 * Starts at Long.MAX_VALUE, the same value a refresh sends, and is replaced only when a loaded
	 * last row has a relation.
	 */
	private long ctime = Long.MAX_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_black_list);
		initView();
		showProgressDialog(this);
		getBlackList(REFRESH);
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("黑名单");
		text_empty = (TextView) findViewById(R.id.text_empty);
		list_black = (ZrcListView) findViewById(R.id.list_black);
		adapter = new BlackListAdapter(this, userWraps);
		list_black.setAdapter(adapter);
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff919191);
		header.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_black.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_black.setFootable(footer);
		list_black.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getBlackList(REFRESH);
			}
		});
		list_black.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getBlackList(LOAD_MORE);
			}
		});
		list_black.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				Intent intent = new Intent(mBaseContext, OthersPersonalInfoActivity.class);
				intent.putExtra("From", 106);
				// The position is used directly as an index into userWraps to pick the user's Uid
				// for the profile screen.
				intent.putExtra("Uid", userWraps.get(position).getUser().getUid());
				startActivity(intent);
			}
		});
	}

	private void getBlackList(int requestType) {
		// A refresh ignores the cursor and always restarts from Long.MAX_VALUE; load more sends
		// the butime of the last row seen.
		final long cursor = requestType == REFRESH ? Long.MAX_VALUE : ctime;
		// Looper.myLooper() takes the calling thread's looper, which for the call from onCreate is
		// the main looper.
		final Handler handler = new GetBlackListHandler(Looper.myLooper(), this, requestType);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				PPResultDo aprd = SnsServer.getInstance().my_black(cursor, PAGE_SIZE);
				// A what of 0 marks success and -1 failure; the full result travels in the bundle
				// under "key_result" either way.
				Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("key_result", aprd);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 一页黑名单：刷新时替换，加载更多时接在后面；不足一页时不再加载更多。
	 */
	public void initData(List<RelationUserWrap> list, int requestType) {
		// Both spinners are stopped first, so the list leaves its loading state even when the page
		// is empty.
		completeRefresh();
		if (list == null) {
			list = new ArrayList<RelationUserWrap>();
		}
		if (requestType == REFRESH) {
			userWraps.clear();
		}
		userWraps.addAll(list);
		adapter.notifyDataSetChanged();
		// The cursor is taken from the last row of the whole list, so an empty load more keeps the
		// previous cursor.
		if (!userWraps.isEmpty()) {
			RelationUserWrap last = userWraps.get(userWraps.size() - 1);
			if (last.getRelation() != null) {
				ctime = last.getRelation().getButime();
			}
		}
		// A full page of 20 rows re-arms load more, while 7 rows, or none, disables it.
		if (list.size() < PAGE_SIZE) {
			list_black.stopLoadMore();
		} else {
			list_black.startLoadMore();
		}
		if (requestType == LOAD_MORE && list.isEmpty()) {
			Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
		}
		// The empty view follows the whole list, not this page, so an empty load more after
		// earlier rows keeps it hidden.
		text_empty.setVisibility(userWraps.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** 结束下拉刷新和加载更多的状态 */
	public void completeRefresh() {
		list_black.setRefreshSuccess("加载成功");
		list_black.setLoadMoreSuccess();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
