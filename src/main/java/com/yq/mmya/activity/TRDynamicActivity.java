/*
 * Pages through the dynamic notices with TRDynamicTask and a time cursor. Each request names its
 * type, REFRESH or LOAD_MORE, and the task hands that type back to initData or refreshFail.
 * initData turns each wrap into a ChatMessageDo for the adapter, moves the cursor to the last
 * entry kept, and switches load-more on or off by page length. A refresh always asks from
 * Long.MAX_VALUE, while load-more asks from the cursor.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleFooter;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleHeader;
import com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView;
import com.yq.mmya.adapter.MyDTMessageAdapter;
import com.yq.mmya.dao.domain.CommentDo;
import com.yq.mmya.dao.domain.MessageWrap;
import com.yq.mmya.dao.domain.chat.ChatMessageDo;
import com.yq.mmya.dao.domain.enums.SystemUid;
import com.yq.mmya.manager.MessageManager;
import com.yq.mmya.net.task.TRDynamicTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态消息（会话列表的“动态消息”行）：别人对我的动态的赞和评论、对我的回复，TRDynamicTask（/feed/list）
 * 按时间倒序分页。每条是 MessageWrap{message 动态, comment 评论（赞时 content 为空）, user 对方}，
 * 转成 ChatMessageDo 交给 MyDTMessageAdapter；点一条打开那条动态的详情（请求码 113，回来有改动时刷新）。
 * 打开时把本地的动态消息标为已读。
 */
public class TRDynamicActivity extends SwipeBackActivity implements View.OnClickListener {

	/**
	 * These values travel out with each request and come back unchanged, so replies can tell which
	 * request they answer.
	 */
	public static final int REFRESH = 2;
	public static final int LOAD_MORE = 3;
	private static final int PAGE_SIZE = 20;

	private TextView back, title_name, text_empty;
	private ZrcListView list_dynamic;
	private MyDTMessageAdapter adapter;
	private List<ChatMessageDo> messages = new ArrayList<ChatMessageDo>();
	/**
	 * The time of the last entry loaded, sent as the cursor for load-more. REFRESH ignores it, and
	 * the new page overwrites it.
	 */
	private long ctime = Long.MAX_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_tr_dynamic);
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(SystemUid.MESSAGE.text);
		text_empty = (TextView) findViewById(R.id.text_empty);
		list_dynamic = (ZrcListView) findViewById(R.id.list_dynamic);
		adapter = new MyDTMessageAdapter(this, messages, F.user.getSex());
		adapter.setVip(F.user.getVip());
		adapter.setmType(MyDTMessageAdapter.TYPE_TR);
		list_dynamic.setAdapter(adapter);
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff919191);
		header.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_dynamic.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_dynamic.setFootable(footer);
		list_dynamic.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				request(REFRESH);
			}
		});
		list_dynamic.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				request(LOAD_MORE);
			}
		});
		// Marks the stored notices read up to the current time before anything is loaded.
		MessageManager.getInstance().readMessage(SystemUid.MESSAGE.uid, System.currentTimeMillis());
		showProgressDialog(this);
		request(REFRESH);
	}

	private void request(int requestType) {
		new TRDynamicTask(this).request(requestType == REFRESH ? Long.MAX_VALUE : ctime, PAGE_SIZE, requestType);
	}

	/** 一页动态消息：刷新替换，加载更多接在后面；不足一页时不再加载更多 */
	public void initData(List<MessageWrap> list, int requestType) {
		// A null page is treated as empty. The refresh or load-more state still ends, and the
		// empty hint is updated.
		if (list == null) {
			list = new ArrayList<MessageWrap>();
		}
		if (requestType == REFRESH) {
			list_dynamic.setRefreshSuccess("加载成功");
			messages.clear();
		} else {
			list_dynamic.setLoadMoreSuccess();
			if (list.isEmpty()) {
				Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
			}
		}
		for (MessageWrap wrap : list) {
			// Wraps without a dynamic are dropped here, yet they still count in list.size() below.
			// For example, 20 wraps with one missing its dynamic add 19 rows, but load-more stays
			// on because 20 is not less than 20.
			if (wrap.getMessage() == null) {
				continue;
			}
			messages.add(toChatMessage(wrap));
			CommentDo comment = wrap.getComment();
			// Uses the comment's time when there is one, otherwise the dynamic's. The last wrap in
			// the page sets the cursor.
			ctime = comment != null ? comment.getCtime() : wrap.getMessage().getCtime();
		}
		adapter.notifyDataSetChanged();
		// A page of 12 is shorter than 20, so load-more stops. A full page of 20 keeps it on; if
		// the next page is empty, it toasts and then stops.
		if (list.size() < PAGE_SIZE) {
			list_dynamic.stopLoadMore();
		} else {
			list_dynamic.startLoadMore();
		}
		text_empty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private ChatMessageDo toChatMessage(MessageWrap wrap) {
		ChatMessageDo message = new ChatMessageDo();
		CommentDo comment = wrap.getComment();
		message.setMid(wrap.getMessage().getId());
		message.setDynamic(wrap.getMessage().getContent());
		// It counts as a like when there is no comment or the comment has no content. Likes is
		// then 1 and no content is set.
		boolean like = comment == null || comment.getContent() == null;
		message.setLikes(like ? 1 : 0);
		if (!like) {
			// 有 tnick 的是回复（回复的是我），否则是对我的动态的评论
			message.setContent(comment.getTnick() != null && comment.getTnick().length() > 0
					? "回复了你：" + comment.getContent() : comment.getContent());
		}
		// Prefers the other user's nick and face, falling back to the comment's own.
		if (wrap.getUser() != null) {
			message.setNick(wrap.getUser().getNick());
			message.setFace(wrap.getUser().getFace());
		} else if (comment != null) {
			message.setNick(comment.getNick());
			message.setFace(comment.getFace());
		}
		return message;
	}

	public void refreshFail(int requestType) {
		// A failed refresh shows its text on the header. A failed load-more only stops, keeping
		// the rows already shown.
		if (requestType == REFRESH) {
			list_dynamic.setRefreshFail("加载失败");
		} else {
			list_dynamic.stopLoadMore();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 113 is the request code of the detail screen. Only RESULT_OK from there triggers a full
		// reload.
		if (requestCode == 113 && resultCode == RESULT_OK) {
			request(REFRESH);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
