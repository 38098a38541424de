/*
 * Matching screen for anonymous chat: it reports the user online when created and offline when
 * destroyed. Each request runs on a worker thread, and its result is passed with its handler to
 * ChatAnonymousActivity.send. A match, whether started here or caused by someone else's first
 * anonymous message, ends in openChat, which opens the chat screen with a UserDo built from the
 * nick data. openedUid stops the same chat from opening twice until the screen resumes or a new
 * match starts.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.dao.domain.anonymous.AnonyNick;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.handler.AnonymousMacthHandler;
import com.yq.mmya.handler.AnonymousOfflineHandler;
import com.yq.mmya.handler.AnonymousOnlineHandler;
import com.yq.mmya.service.SnsServer;
import com.yq.mmya.socket.domain.TransChatDo;
import com.yq.mmya.util.ThreadUtil;

/**
 * 匿名聊天的匹配界面：在这个界面时在线（/sns/online，别人能匹配到我），离开时下线（/sns/offline）。
 * “开始匹配”经 /sns/anonymity 随机找一个在线的人（AnonymousMacthHandler）：找到就进匿名聊天，
 * 没有人时提示稍后再试。“我的预设”设置匹配时先发给对方的话（AnonymousRecorderActivity）。
 * 在这个页上被别人匹配到时，直接进入和TA的匿名聊天。
 * Intent 带 "Macth" 为 true 时（匿名聊天里点“换一个”）一进来就匹配。
 */
public class AnonymousActivity extends SwipeBackActivity implements View.OnClickListener {

	private TextView back, title_name, text_anonymous_tip, btn_macth, btn_preset;
	/** 从本页打开了和谁的匿名聊天 */
	private int openedUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_anonymous);
		back = (TextView) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
		text_anonymous_tip = (TextView) findViewById(R.id.text_anonymous_tip);
		btn_macth = (TextView) findViewById(R.id.btn_macth);
		btn_preset = (TextView) findViewById(R.id.btn_preset);
		back.setOnClickListener(this);
		btn_macth.setOnClickListener(this);
		btn_preset.setOnClickListener(this);
		title_name.setText("匿名聊天");

		// Each request gets a fresh handler tied to this activity through setData.
		final AnonymousOnlineHandler online = new AnonymousOnlineHandler();
		online.setData(this);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				ChatAnonymousActivity.send(online, SnsServer.getInstance().online());
			}
		});
		if (getIntent().getBooleanExtra("Macth", false)) {
			startMacth();
		}
	}

	@Override
	protected void onDestroy() {
		// Queued before super.onDestroy; the request finishes on the worker thread after the
		// screen has closed.
		final AnonymousOfflineHandler offline = new AnonymousOfflineHandler();
		offline.setData(this);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				ChatAnonymousActivity.send(offline, SnsServer.getInstance().offline());
			}
		});
		super.onDestroy();
	}

	/** 随机匹配一个在线的人 */
	public void startMacth() {
		// Reset so the match result opens a chat even with the person opened last time.
		openedUid = 0;
		text_anonymous_tip.setText("正在为你寻找聊天对象…");
		showProgressDialog(mBaseContext);
		final AnonymousMacthHandler handler = new AnonymousMacthHandler();
		handler.setData(this);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				ChatAnonymousActivity.send(handler, SnsServer.getInstance().anonymity());
			}
		});
	}

	/** 匹配到了：记下双方的匿名昵称，进匿名聊天 */
	public void macthSuccess(AnonyNick anonyNick) {
		Protocol.saveAnonymousNick(anonyNick);
		boolean iAmFrom = anonyNick.getFuid() == F.user.getUid();
		UserDo friend = new UserDo();
		friend.setUid(iAmFrom ? anonyNick.getTuid() : anonyNick.getFuid());
		friend.setNick(iAmFrom ? anonyNick.getTnick() : anonyNick.getFnick());
		text_anonymous_tip.setText("你匹配到了「" + friend.getNick() + "」");
		openChat(friend);
	}

	/** 进入和 friend 的匿名聊天（已为TA打开过就不再开，回到本页或再匹配时才重新计） */
	private void openChat(UserDo friend) {
		// A repeat for the same uid is dropped, so a second incoming message or match result does
		// not stack another chat screen.
		if (openedUid == friend.getUid()) {
			return;
		}
		openedUid = friend.getUid();
		Intent intent = new Intent(mBaseContext, ChatAnonymousActivity.class);
		intent.putExtra("Friend", friend);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back on this screen, a later match or message may open a chat again, even with the same
		// person.
		openedUid = 0;
	}

	public void macthSuccessButNobody() {
		text_anonymous_tip.setText("现在没有可以匹配的人，过一会儿再试试吧");
		Toast.makeText(mBaseContext, "暂时没有匹配到在线的人", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_macth:
			startMacth();
			break;
		case R.id.btn_preset:
			startActivity(new Intent(mBaseContext, AnonymousRecorderActivity.class));
			break;
		}
	}

	/**
	 * 匿名聊天和匿名会话列表都不在时，由这里存下匿名消息；在匹配页上被别人匹配到（收到对方的第一条消息）
	 * 时直接进入和TA的匿名聊天。
	 */
	@Override
	public void receiveMessage(Object msg) {
		// A null msg also fails the instanceof check and is ignored.
		if (!(msg instanceof TransChatDo) || getActivity(ChatAnonymousActivity.class) != null
				|| getActivity(TMAnonyMsgActivity.class) != null) {
			return;
		}
		final ChatDo chat = ChatAnonymousActivity.saveAnonyMessage((TransChatDo) msg, false);
		// If saving returns null, no chat is opened.
		if (chat == null) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked again here, because a chat screen may have opened between the first
				// check and this run.
				if (getActivity(ChatAnonymousActivity.class) != null) {
					return;
				}
				UserDo friend = new UserDo();
				friend.setUid(chat.getFuid());
				// The nick comes from the anonymous nicks saved for the other side (Protocol.TA)
				// under the sender's uid.
				friend.setNick(Protocol.getAnonyNickByUid(Protocol.TA, chat.getFuid()));
				friend.setSex(chat.getFsex());
				openChat(friend);
			}
		});
	}
}
