/*
 * Shows one feed post with its comments and lets the user comment, reply to a commenter, like or
 * unlike, and delete their own post. onCreate draws the post from the intent's MessageWrap at
 * once. GetMidDTRunnable then refreshes the post through headHandler, while getComments loads page
 * 0 on a worker thread. Pull-to-refresh repeats both, and load-more asks for page + 1. Every
 * worker posts its outcome as a what code to handler on the main looper, which updates the counts,
 * the list and the changed flag. finish then reports RESULT_OK whenever something was altered.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.dialog.AlertDialog;
import com.yq.mmya.activity.widget.image.CircularImage;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleFooter;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleHeader;
import com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView;
import com.yq.mmya.adapter.DynamicDetailAdapter;
import com.yq.mmya.adapter.DynamicPhotoAdpter;
import com.yq.mmya.dao.domain.ColorVip;
import com.yq.mmya.dao.domain.MessageContentDo;
import com.yq.mmya.dao.domain.MessageWrap;
import com.yq.mmya.dao.domain.MessagerPhotoDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.runnable.GetMidDTRunnable;
import com.yq.mmya.service.FeedServer;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ScreenUtil;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.view.EmoticonsTextView;
import com.yq.mmya.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情（extra "MessageWrap"，从动态消息来时 "From" 为 111）：动态本身（作者、时间、文字、图片、赞数、评论数，
 * 打开时经 GetMidDTRunnable 取最新的一份），下面是评论（FeedServer.post_pg_comments，按时间倒序分页）。
 * 可以评论、点评论回复那个人（setTUid）、赞/取消赞，自己的动态可删除。有改动时返回 RESULT_OK。
 */
public class DynamicDetailActivity extends SwipeBackActivity implements View.OnClickListener {

	/** 评论的 type：直接评论动态 / 回复某条评论的人 */
	public static final byte COMMENT = 1;
	public static final byte REPLY = 2;
	/**
	 * A page that comes back with fewer entries than this is taken as the last one, and load-more
	 * is switched off.
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * Message codes for handler. WHAT_FAIL carries the PPResultDo in obj. Only a failed comment
	 * page also carries WHAT_COMMENTS in arg1, so that the list's refresh and load-more state can
	 * be reset.
	 */
	private static final int WHAT_HEAD = 1;
	private static final int WHAT_COMMENTS = 2;
	private static final int WHAT_SENT = 3;
	private static final int WHAT_LIKE = 4;
	private static final int WHAT_DELETED = 5;
	private static final int WHAT_FAIL = -1;

	private TextView back, title_name, btn_delete, btn_send;
	private EditText edit_comment;
	private ZrcListView list_comments;
	private CircularImage dynamic_user_head;
	private TextView dynamic_user_name, dynamic_time, btn_like, text_comment_num;
	private EmoticonsTextView text_dynamic;
	private GridViewForScrollView grid_dynamic_photo;

	private DynamicDetailAdapter adapter;
	/**
	 * Backing list shared with DynamicDetailAdapter. It only changes on the main thread in
	 * showComments, followed by notifyDataSetChanged.
	 */
	private List<MessageWrap> comments = new ArrayList<MessageWrap>();
	private MessageWrap messageWrap;
	private int mid;
	/**
	 * Index of the last page shown. Load-more requests page + 1, and a successful refresh sets it
	 * back to 0.
	 */
	private int page = 0;
	/**
	 * Local like state and counts. headHandler fills them from the server's message JSON, and they
	 * are adjusted locally after a successful like or comment, so the header updates without a
	 * reload.
	 */
	private boolean liked;
	private int likes;
	private int commentNum;
	/** 回复对象，0 为直接评论动态 */
	private int replyUid;
	/**
	 * Set by any successful comment, like or delete; finish turns it into RESULT_OK.
	 */
	private boolean changed = false;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Runs for every outcome, so the dialog opened by sending or deleting is closed
			// whether the request worked or not.
			dismissProgressDialog();
			switch (msg.what) {
			case WHAT_COMMENTS:
				showComments((List<MessageWrap>) msg.obj, msg.arg1);
				break;
			case WHAT_SENT:
				changed = true;
				edit_comment.setText("");
				// Puts the box back to a plain comment on the post, so the next send doesn't go to
				// the same reply target again.
				setTUid(0, null);
				hidenSoftInput();
				Toast.makeText(mBaseContext, "评论成功", Toast.LENGTH_SHORT).show();
				// The count is raised locally, and page 0 is reloaded so the new comment shows in
				// the newest-first list.
				commentNum++;
				showCounts();
				getComments(0);
				break;
			case WHAT_LIKE:
				changed = true;
				// liked flips only after the server accepted the request. Math.max keeps the count
				// at 0 or more: with likes 0 and a stale liked=true turning false, max(0, -1)
				// gives 0.
				liked = !liked;
				likes = Math.max(0, likes + (liked ? 1 : -1));
				showCounts();
				break;
			case WHAT_DELETED:
				Toast.makeText(mBaseContext, "删除成功", Toast.LENGTH_SHORT).show();
				changed = true;
				finish();
				break;
			case WHAT_FAIL:
				PPResultDo aprd = (PPResultDo) msg.obj;
				Toast.makeText(mBaseContext, aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试",
						Toast.LENGTH_SHORT).show();
				// Failures of send, like or delete have arg1 0 and leave the list's loading state
				// alone.
				if (msg.arg1 == WHAT_COMMENTS) {
					list_comments.setRefreshFail("加载失败");
					list_comments.stopLoadMore();
				}
				break;
			default:
				break;
			}
		}
	};

	/** GetMidDTRunnable 的结果：最新的动态和它的赞、评论数 */
	private final Handler headHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// what 0 is success and -1 is failure; the result is read from the message's Bundle
			// under key_result.
			PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
			if (msg.what == 0 && aprd.getResult() != null) {
				String json = aprd.getResult().toString();
				MessageWrap wrap = JsonUtil.Json2T(json, MessageWrap.class);
				if (wrap != null && wrap.getMessage() != null) {
					messageWrap = wrap;
					// liked, likes and comments are read from the message object of the raw JSON
					// rather than from the parsed wrap.
					JSONObject message = JsonUtil.json2JsonObject(json).getJSONObject("message");
					liked = message.getBooleanValue("liked");
					likes = message.getIntValue("likes");
					commentNum = message.getIntValue("comments");
					showHead();
				}
			} else if (msg.what == -1) {
				Toast.makeText(mBaseContext, aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "动态不存在",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_dynamic_detail);
		// Without a post there is nothing to load, so the screen closes before any view is set up.
		// mid is only read after this check.
		messageWrap = (MessageWrap) getIntent().getSerializableExtra("MessageWrap");
		if (messageWrap == null || messageWrap.getMessage() == null) {
			Toast.makeText(this, "动态不存在", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mid = messageWrap.getMessage().getId();
		initView();
		// The first draw uses the intent data, with liked, likes and commentNum still 0 until
		// headHandler fills them from the server.
		showHead();
		ThreadUtil.execute(new GetMidDTRunnable(F.user.getUid(), F.user.getSkey(), mid, headHandler));
		getComments(0);
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("动态详情");
		btn_delete = (TextView) findViewById(R.id.btn_delete);
		btn_send = (TextView) findViewById(R.id.btn_send);
		edit_comment = (EditText) findViewById(R.id.edit_comment);
		list_comments = (ZrcListView) findViewById(R.id.list_comments);

		// The post is inflated with no parent and added as a list header, so it scrolls together
		// with the comments.
		View headView = LayoutInflater.from(this).inflate(R.layout.dynamic_detail_head, null);
		dynamic_user_head = (CircularImage) headView.findViewById(R.id.dynamic_user_head);
		dynamic_user_name = (TextView) headView.findViewById(R.id.dynamic_user_name);
		dynamic_time = (TextView) headView.findViewById(R.id.dynamic_time);
		text_dynamic = (EmoticonsTextView) headView.findViewById(R.id.text_dynamic);
		grid_dynamic_photo = (GridViewForScrollView) headView.findViewById(R.id.grid_dynamic_photo);
		btn_like = (TextView) headView.findViewById(R.id.btn_like);
		text_comment_num = (TextView) headView.findViewById(R.id.text_comment_num);
		list_comments.addHeaderView(headView);

		adapter = new DynamicDetailAdapter(this, comments);
		list_comments.setAdapter(adapter);
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff919191);
		header.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_comments.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_comments.setFootable(footer);
		list_comments.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// A pull refreshes both the post and the first comment page.
				ThreadUtil.execute(new GetMidDTRunnable(F.user.getUid(), F.user.getSkey(), mid, headHandler));
				getComments(0);
			}
		});
		list_comments.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getComments(page + 1);
			}
		});

		back.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_like.setOnClickListener(this);
		dynamic_user_head.setOnClickListener(this);
		dynamic_user_name.setOnClickListener(this);
	}

	private void showHead() {
		UserDo author = messageWrap.getUser();
		MessageWrap.MessageDo message = messageWrap.getMessage();
		// The delete button is visible only when the post's uid is the current user's.
		btn_delete.setVisibility(message.getUid() == F.user.getUid() ? View.VISIBLE : View.GONE);
		if (author != null) {
			ImageUtil.setImageFast(author.getFace(), dynamic_user_head, Protocol.getUserHeadDefaultPhoto(author.getSex()));
			dynamic_user_name.setText(author.getNick());
			// The name takes the VIP color when Protocol.vipSelect returns one; otherwise it is a
			// dark gray.
			ColorVip colorVip = Protocol.vipSelect(author.getVip());
			dynamic_user_name.setTextColor(colorVip != null ? Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB())
					: Color.parseColor("#1c1c1c"));
		}
		dynamic_time.setText(DateUtil.getTimeIntervalSince(message.getCtime()));
		// The content is JSON; if it doesn't parse, content is null and both the text and the
		// photo grid are hidden.
		MessageContentDo content = JsonUtil.Json2T(message.getContent(), MessageContentDo.class);
		String text = content == null ? null : content.getTextContent();
		text_dynamic.setVisibility(StringUtil.isBlank(text) ? View.GONE : View.VISIBLE);
		text_dynamic.setText(text == null ? "" : text);
		ArrayList<MessagerPhotoDo> photos = content == null || content.getPhotoDos() == null
				? new ArrayList<MessagerPhotoDo>() : new ArrayList<MessagerPhotoDo>(content.getPhotoDos());
		if (photos.isEmpty()) {
			grid_dynamic_photo.setVisibility(View.GONE);
		} else {
			grid_dynamic_photo.setVisibility(View.VISIBLE);
			// Columns by picture count: 1 picture gives 1 column, 2 to 4 give 2, and 5 or more
			// give 3.
			grid_dynamic_photo.setNumColumns(photos.size() == 1 ? 1 : photos.size() < 5 ? 2 : 3);
			int width = mScreenWidth - ScreenUtil.dip2px(this, 30);
			// The usable width is the screen minus 30 dp. If 30 dp is 90 px on a 1080 px screen,
			// width is 990, and a single picture is sized 990 * 2 / 3 = 660.
			grid_dynamic_photo.setAdapter(new DynamicPhotoAdpter(this, photos, photos.size() == 1 ? width * 2 / 3 : width));
		}
		showCounts();
	}

	private void showCounts() {
		btn_like.setText((liked ? "已赞 " : "赞 ") + likes);
		btn_like.setTextColor(getResources().getColor(liked ? R.color.title_bg_color : R.color.text_light));
		text_comment_num.setText("评论 " + commentNum);
	}

	/** 取第 page 页评论（0 为最新一页，刷新） */
	private void getComments(final int page) {
		// Runs on a ThreadUtil worker. The requested page goes back in arg1, so showComments knows
		// whether to replace the list or append to it.
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				PPResultDo aprd = FeedServer.getInstance().post_pg_comments(F.user.getUid(), F.user.getSkey(), mid, page,
						PAGE_SIZE);
				if (aprd.isOk()) {
					List<MessageWrap> list = aprd.getResult() == null ? null
							: JsonUtil.Json2List(aprd.getResult().toString(), MessageWrap.class);
					handler.sendMessage(handler.obtainMessage(WHAT_COMMENTS, page, 0, list));
				} else {
					handler.sendMessage(handler.obtainMessage(WHAT_FAIL, WHAT_COMMENTS, 0, aprd));
				}
			}
		});
	}

	private void showComments(List<MessageWrap> list, int page) {
		if (list == null) {
			list = new ArrayList<MessageWrap>();
		}
		// page moves only on success, so a failed load-more asks for the same next page again.
		this.page = page;
		if (page == 0) {
			list_comments.setRefreshSuccess("加载成功");
			// A page-0 result replaces the whole list; later pages are appended.
			comments.clear();
		} else {
			list_comments.setLoadMoreSuccess();
		}
		for (MessageWrap wrap : list) {
			// Entries without a comment object are dropped.
			if (wrap.getComment() != null) {
				comments.add(wrap);
			}
		}
		adapter.notifyDataSetChanged();
		// The test uses the size before filtering. With 20 entries, more may follow and load-more
		// stays on; with 7, this was the last page.
		if (list.size() < PAGE_SIZE) {
			list_comments.stopLoadMore();
		} else {
			list_comments.startLoadMore();
		}
	}

	/**
	 * 点了一条评论：回复这个人（自己的评论或 uid 为 0 时改回直接评论动态）。
	 */
	public void setTUid(int uid, String nick) {
		// Tapping one's own comment falls back to a plain comment on the post; the keyboard opens
		// only for a real reply target.
		if (uid == 0 || uid == F.user.getUid()) {
			replyUid = 0;
			edit_comment.setHint("写评论…");
		} else {
			replyUid = uid;
			edit_comment.setHint("回复 " + nick + "：");
			showSoftInput(edit_comment);
		}
	}

	private void sendComment() {
		final String content = edit_comment.getText().toString().trim();
		if (StringUtil.isBlank(content)) {
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// A plain comment is addressed to the post's author with type COMMENT; a reply goes to
		// replyUid with type REPLY.
		final int tuid = replyUid != 0 ? replyUid : messageWrap.getMessage().getUid();
		final byte type = replyUid != 0 ? REPLY : COMMENT;
		showProgressDialog(this);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				PPResultDo aprd = FeedServer.getInstance().post_comments_add(F.user.getUid(), tuid, F.user.getSkey(), mid,
						content, type);
				handler.sendMessage(aprd.isOk() ? handler.obtainMessage(WHAT_SENT)
						: handler.obtainMessage(WHAT_FAIL, aprd));
			}
		});
	}

	private void like() {
		// The state is captured before the request: liked true sends feed_unlike, false sends
		// feed_like. The local state only flips in WHAT_LIKE after success.
		final boolean unlike = liked;
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				PPResultDo aprd = unlike ? FeedServer.getInstance().feed_unlike(F.user.getUid(), F.user.getSkey(), mid)
						: FeedServer.getInstance().feed_like(F.user.getUid(), F.user.getSkey(), mid);
				handler.sendMessage(aprd.isOk() ? handler.obtainMessage(WHAT_LIKE) : handler.obtainMessage(WHAT_FAIL, aprd));
			}
		});
	}

	private void delete() {
		// Deletion happens only after the user confirms; Cancel does nothing.
		new AlertDialog(this).builder().setMsgCenter().setMsg("确定删除这条动态吗？")
				.setPositiveButton("删除", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showProgressDialog(mBaseContext);
						ThreadUtil.execute(new Runnable() {
							@Override
							public void run() {
								PPResultDo aprd = FeedServer.getInstance().feed_del(F.user.getUid(), F.user.getSkey(), mid);
								handler.sendMessage(aprd.isOk() ? handler.obtainMessage(WHAT_DELETED)
										: handler.obtainMessage(WHAT_FAIL, aprd));
							}
						});
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	private void openAuthor() {
		int uid = messageWrap.getMessage().getUid();
		// The author's own posts open MyPersonalInfoActivity; other users' posts open
		// OthersPersonalInfoActivity, with the author's uid in "Uid".
		Intent intent = new Intent(this, uid == F.user.getUid() ? MyPersonalInfoActivity.class
				: OthersPersonalInfoActivity.class);
		intent.putExtra("From", 106);
		intent.putExtra("Uid", uid);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_delete:
			delete();
			break;
		case R.id.btn_send:
			sendComment();
			break;
		case R.id.btn_like:
			like();
			break;
		case R.id.dynamic_user_head:
		case R.id.dynamic_user_name:
			openAuthor();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// The result must be set before super.finish to reach the caller; back, a swipe and a
		// successful delete all pass through here.
		if (changed) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
