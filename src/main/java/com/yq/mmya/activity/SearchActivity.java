/*
 * Searches users by a nickname or id typed in the box and lists the matches. Tapping a row opens
 * that user's profile, and the current user's own row goes to the self profile screen. search runs
 * SnsServer.search on a worker thread and posts the result in a Bundle to searchHandler on the
 * main thread. There, message 0 refills the users list and -1 shows the error.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.adapter.SearchListAdapter;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.SnsServer;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户：按昵称或 ID 搜（SnsServer.search），结果列在 SearchListAdapter 里，点一行打开这个人的主页。
 */
public class SearchActivity extends SwipeBackActivity implements View.OnClickListener {

	private TextView back, title_name, btn_search, text_empty;
	private EditText edit_search;
	private ListView list_search;
	private SearchListAdapter adapter;
	/**
	 * Passed to SearchListAdapter, then cleared and refilled in place by showResult rather than
	 * reassigned.
	 */
	private List<UserDo> users = new ArrayList<UserDo>();

	/**
	 * Code 0 carries a successful result and -1 a failed one; the result itself sits in the Bundle
	 * under key_result.
	 */
	private final Handler searchHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before either branch, so the dialog also closes on failure.
			dismissProgressDialog();
			PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
			switch (msg.what) {
			case 0:
				List<UserDo> result = aprd.getResult() == null ? null
						: JsonUtil.Json2List(aprd.getResult().toString(), UserDo.class);
				showResult(result);
				break;
			case -1:
				Toast.makeText(mBaseContext, aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_search);
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("搜索");
		edit_search = (EditText) findViewById(R.id.edit_search);
		btn_search = (TextView) findViewById(R.id.btn_search);
		text_empty = (TextView) findViewById(R.id.text_empty);
		list_search = (ListView) findViewById(R.id.list_search);
		adapter = new SearchListAdapter(this, users);
		list_search.setAdapter(adapter);
		list_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes users directly.
				UserDo user = users.get(position);
				// The user's own uid opens the self profile and any other uid opens the other-user
				// profile; From 106 and the Uid travel with it.
				Intent intent = new Intent(mBaseContext, user.getUid() == F.user.getUid()
						? MyPersonalInfoActivity.class : OthersPersonalInfoActivity.class);
				intent.putExtra("From", 106);
				intent.putExtra("Uid", user.getUid());
				startActivity(intent);
			}
		});
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search key does the same as the button; other actions return
				// false and are left to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		back.setOnClickListener(this);
		btn_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_search:
			search();
			break;
		default:
			break;
		}
	}

	private void search() {
		final String key = edit_search.getText().toString().trim();
		// A blank key is refused before any request, so no empty search is sent.
		if (StringUtil.isBlank(key)) {
			Toast.makeText(this, "请输入昵称或ID", Toast.LENGTH_SHORT).show();
			return;
		}
		hidenSoftInput();
		showProgressDialog(this);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				PPResultDo aprd = SnsServer.getInstance().search(key);
				// The message code follows aprd.isOk(), and it picks the handler branch.
				Message msg = searchHandler.obtainMessage(aprd.isOk() ? 0 : -1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("key_result", aprd);
				msg.setData(bundle);
				searchHandler.sendMessage(msg);
			}
		});
	}

	private void showResult(List<UserDo> result) {
		// A null result, such as an ok reply with no body, leaves the list empty and shows the
		// empty hint.
		users.clear();
		if (result != null) {
			users.addAll(result);
		}
		adapter.notifyDataSetChanged();
		text_empty.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
