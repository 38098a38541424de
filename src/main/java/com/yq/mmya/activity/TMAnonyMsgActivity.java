/*
 * Lists one row per anonymous conversation of the current user, read from ChatAnonymousDao. The
 * rows are rebuilt on every resume, just after MessageManager marks the anonymous messages read.
 * Tapping a row rebuilds a minimal friend from the row and opens ChatAnonymousActivity with it.
 * While that chat screen is not open, incoming TransChatDo pushes are stored here and the list is
 * rebuilt on the UI thread.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.adapter.MessageAdapter;
import com.yq.mmya.dao.ChatAnonymousDao;
import com.yq.mmya.dao.domain.chat.ChatFo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.manager.MessageManager;
import com.yq.mmya.socket.domain.TransChatDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 匿名会话列表（会话列表里“匿名聊天”那一行进来）：每个匿名聊过的人一行，名字为其匿名昵称，
 * 互相喜欢的有标记；点一行进匿名聊天，“去匹配”进匹配界面。看这个列表即把匿名消息标为已读。
 */
public class TMAnonyMsgActivity extends SwipeBackActivity implements View.OnClickListener {

	private TextView back, title_name, more, text_none;
	private ListView list_anony;
	/**
	 * The adapter's backing list. refresh clears and refills this same object, so the adapter
	 * never needs a new reference.
	 */
	private final List<ChatFo> chats = new ArrayList<ChatFo>();
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_anony_msg);
		back = (TextView) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
		more = (TextView) findViewById(R.id.more);
		text_none = (TextView) findViewById(R.id.text_none);
		list_anony = (ListView) findViewById(R.id.list_anony);
		back.setOnClickListener(this);
		more.setOnClickListener(this);
		title_name.setText("匿名消息");

		adapter = new MessageAdapter(this, chats, true);
		list_anony.setAdapter(adapter);
		list_anony.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChatFo fo = chats.get(position);
				// The row carries only the uid and sex, so a new UserDo is built from those. Its
				// nick is the anonymous one from Protocol.getAnonyNickByUid with Protocol.TA,
				// never the real name.
				UserDo friend = new UserDo();
				friend.setUid(fo.getFuid());
				friend.setNick(Protocol.getAnonyNickByUid(Protocol.TA, fo.getFuid()));
				friend.setSex(fo.getFsex());
				Intent intent = new Intent(mBaseContext, ChatAnonymousActivity.class);
				intent.putExtra("Friend", friend);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so returning from an anonymous chat marks messages read and
		// reloads rows that the chat may have changed. Marking comes first, before the rows are
		// read.
		MessageManager.getInstance().readAnonyMessage();
		refresh();
	}

	private void refresh() {
		chats.clear();
		// Replaces every row with the current user's conversations from the local store. Nothing
		// is fetched from the network here.
		chats.addAll(ChatAnonymousDao.getInstance(this).getChatFos(F.user.getUid()));
		adapter.notifyDataSetChanged();
		// The empty hint shows only when the store returned no rows.
		text_none.setVisibility(chats.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.more:
			startActivity(new Intent(mBaseContext, AnonymousActivity.class));
			break;
		}
	}

	@Override
	public void receiveMessage(Object msg) {
		// 匿名聊天不在时，由这里存下匿名消息并刷新列表
		if (msg instanceof TransChatDo && getActivity(ChatAnonymousActivity.class) == null
				&& ChatAnonymousActivity.saveAnonyMessage((TransChatDo) msg, false) != null) {
			// A push is only acted on when it is a TransChatDo, the chat screen is absent, and
			// saving returned non-null. refresh changes the list and its adapter, so it is posted
			// to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}
}
