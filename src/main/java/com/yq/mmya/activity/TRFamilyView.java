package com.yq.mmya.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yq.mmya.ContentParse;
import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.PullToRefreshView;
import com.yq.mmya.activity.widget.glide.GlideCircleTransform;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.dao.domain.chat.ChatRedDo;
import com.yq.mmya.dao.domain.chat.ChatRichDo;
import com.yq.mmya.dao.domain.chat.ChatTextDo;
import com.yq.mmya.dao.domain.chat.ChatVoiceDo;
import com.yq.mmya.dao.domain.family.FamilyChatDo;
import com.yq.mmya.dao.domain.family.TransFamilySo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.handler.GetRadioRedbagLinkHandler;
import com.yq.mmya.net.task.FamilyChatHistoryTask;
import com.yq.mmya.runnable.GetRedbagLinkRunnable;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PPUtil;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Page 1 of TabRadioActivity: my family's chat. The history comes from FamilyChatHistoryTask
 * (refresh), members' posts arrive by push (receiveMessage), my own posts through the post box
 * under the list (postFamilyView). Without a family the page only says so and leads to the family
 * list.
 */
public class TRFamilyView extends LinearLayout implements View.OnClickListener {

	private static final int PAGE_SIZE = 30;

	TabRadioActivity activity;
	public TRPostFamilyView postFamilyView;

	TextView text_family_none;		// 没有家族的提示
	LinearLayout layout_family_chat;	// 家族聊天及发送框
	PullToRefreshView post_view;
	ListView list;
	ImageView btn_to_bottom;
	View view_family_dark;

	List<TransFamilySo> data = new ArrayList<TransFamilySo>();
	FamilyChatAdapter adapter;

	boolean isFirstRequest = false;
	private boolean isSelectBottom = true;
	/** Cursor for older history: the ctime of the oldest message shown. */
	long ctime = Long.MAX_VALUE;

	/** The voice that plays, and its row's message. */
	MediaPlayer mediaPlayer = null;
	FamilyChatDo playingChat = null;

	public TRFamilyView(TabRadioActivity activity) {
		super(activity);
		this.activity = activity;
		LayoutInflater.from(activity).inflate(R.layout.pp_tr_family, this);
		initView();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		text_family_none = (TextView) findViewById(R.id.text_family_none);
		layout_family_chat = (LinearLayout) findViewById(R.id.layout_family_chat);
		post_view = (PullToRefreshView) findViewById(R.id.post_view);
		list = (ListView) findViewById(R.id.list_post);
		btn_to_bottom = (ImageView) findViewById(R.id.btn_to_bottom);
		view_family_dark = findViewById(R.id.view_family_dark);

		// Pulling down loads the page older than the oldest message shown; pulling up loads the
		// newest page again, in place of the list.
		post_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Older history: the cursor is the oldest message shown.
				queryList(ctime, 3);
			}
		});
		post_view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The newest page replaces the list, so the cursor starts again from it.
				queryList(Long.MAX_VALUE, 2);
			}
		});

		list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Returning false leaves the touch to the list, so it still scrolls and takes
					// taps.
					postFamilyView.setVisibleLayout(false, false, false);
				}
				return false;
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			boolean isScrolling = true;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The to-bottom button shows whenever the last row is not in view after
					// scrolling stops.
					btn_to_bottom.setVisibility(list.getLastVisiblePosition() == list.getCount() - 1 ? View.GONE
							: View.VISIBLE);
					// While the user drags or flings, new posts do not pull the list to the
					// bottom; insertChat checks this flag.
					isSelectBottom = true;
					Glide.with(activity).resumeRequests();
					isScrolling = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					isSelectBottom = false;
					// isScrolling pairs each pause of Glide's image loads with one resume when
					// scrolling stops.
					if (isScrolling) {
						Glide.with(activity).pauseRequests();
						isScrolling = false;
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		adapter = new FamilyChatAdapter();
		list.setAdapter(adapter);

		btn_to_bottom.setOnClickListener(this);
		text_family_none.setOnClickListener(this);
		// The dark layer only keeps taps off the chat while recording.
		view_family_dark.setClickable(true);

		postFamilyView = new TRPostFamilyView(activity);
		((LinearLayout) findViewById(R.id.layout_post)).addView(postFamilyView,
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Checked again in requestFirstData, since the user may join or leave a family later.
		setHasFamily(F.user.getFamilyId() > 0);
	}

	private void setHasFamily(boolean hasFamily) {
		text_family_none.setVisibility(hasFamily ? View.GONE : View.VISIBLE);
		layout_family_chat.setVisibility(hasFamily ? View.VISIBLE : View.GONE);
	}

	/**
	 * Loads the newest page once (later calls keep what is shown, which pushes keep current);
	 * without a family it shows the no-family line instead.
	 */
	public void requestFirstData() {
		boolean hasFamily = F.user.getFamilyId() > 0;
		setHasFamily(hasFamily);
		// isFirstRequest only turns true when an answer reaches refresh, so the newest page is
		// loaded until one has come back.
		if (hasFamily && !isFirstRequest) {
			activity.showProgressDialog(activity);
			ctime = Long.MAX_VALUE;
			queryList(ctime, 2);
		}
	}

	/**
	 * One page older than ctime (Long.MAX_VALUE = the newest) of my family's chat; the answer
	 * comes to refresh: 2 replaces the list, 3 puts the older page in front of it.
	 */
	public void queryList(long ctime, int requestType) {
		new FamilyChatHistoryTask(activity).request(F.user.getFamilyId(), ctime, PAGE_SIZE, requestType);
	}

	/**
	 * A page from the server, newest first; it is shown oldest first. The cursor becomes the
	 * ctime of the oldest message shown.
	 */
	public void refresh(List<TransFamilySo> rlist, int requestType) {
		isFirstRequest = true;
		setRefreshComplete();
		// An empty older page (3) keeps the list and cursor as they are; an empty newest page (2)
		// empties the list.
		if (rlist != null && rlist.size() != 0) {
			switch (requestType) {
			case 3:
				List<TransFamilySo> tempList = new ArrayList<TransFamilySo>(data);
				data.clear();
				// The server sends newest first; adding from the end shows oldest at the top, e.g.
				// [c, b, a] is shown as a, b, c.
				for (int i = rlist.size() - 1; i >= 0; i--) {
					data.add(rlist.get(i));
				}
				data.addAll(tempList);
				adapter.notifyDataSetChanged();
				// Keeps the row the user was at in view: it moved down by the page's length.
				setListSelection(rlist.size(), 100);
				break;
			case 2:
				data.clear();
				for (int i = rlist.size() - 1; i >= 0; i--) {
					data.add(rlist.get(i));
				}
				adapter.notifyDataSetChanged();
				// A fresh list is shown from its newest message.
				setListSelection(-1, 100);
				break;
			}
			// data.get(0) is the oldest message shown, so the next pull down asks for messages
			// older than it.
			ctime = data.get(0).getFamilyChat().getCtime();
		} else if (requestType == 2) {
			data.clear();
			adapter.notifyDataSetChanged();
		}
	}

	public void setRefreshComplete() {
		post_view.onHeaderRefreshComplete();
		post_view.onFooterRefreshComplete();
	}

	/**
	 * A member's post pushed to me (TransFamilySo, on the UI thread through TabRadioActivity).
	 * The family tab gets its red point while another page shows.
	 */
	public void receiveMessage(Object msg) {
		// msg must be a TransFamilySo; anything else fails the cast.
		TransFamilySo so = (TransFamilySo) msg;
		insertChat(so.getFamilyChat(), so.getUser());
		if (!TabRadioActivity.isFamilyActivityTop) {
			activity.showFamilyRedPoint();
		}
	}

	/** Adds a message at the end (the newest); the list follows it when it showed the bottom. */
	public void insertChat(FamilyChatDo chat, UserDo user) {
		TransFamilySo so = new TransFamilySo();
		so.setFamilyChat(chat);
		so.setUser(user);
		data.add(so);
		adapter.notifyDataSetChanged();
		// The list follows only when it already showed its last row and the user is not scrolling.
		if (!btn_to_bottom.isShown() && isSelectBottom) {
			setListSelection(-1, 100);
		}
	}

	/** Shows row pos (-1 = the newest) after delay ms, when the new rows are laid out. */
	public void setListSelection(final int pos, int delay) {
		// Runs on the handler's thread, the one that built this view; removeHandlerCallback drops
		// pending moves.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				list.setSelection(pos < 0 ? adapter.getCount() - 1 : pos);
				if (pos < 0) {
					btn_to_bottom.setVisibility(View.GONE);
				}
			}
		}, delay);
	}

	/** The dark layer over the chat while recording. */
	public void setDarkBgVisible(boolean isVisible) {
		view_family_dark.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/** Stops the voice that plays, if any. */
	public void stopMediaPlay() {
		if (mediaPlayer != null) {
			// stop() is called only while playing; release() frees the player whatever its state.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (playingChat != null) {
			playingChat = null;
			// Redraws the rows so the "playing" mark goes away.
			adapter.notifyDataSetChanged();
		}
	}

	/** Drops delayed list moves. */
	public void removeHandlerCallback() {
		mHandler.removeCallbacksAndMessages(null);
	}

	/** Plays a voice message (its downloaded copy when there is one); tapping it again stops it. */
	private void playVoice(FamilyChatDo chat) {
		// Taken before stopMediaPlay, which clears playingChat; a tap on the playing message then
		// only stops it.
		boolean same = chat == playingChat;
		stopMediaPlay();
		if (same) {
			return;
		}
		ChatVoiceDo voice = JsonUtil.Json2T(chat.getContent(), ChatVoiceDo.class);
		if (voice == null) {
			return;
		}
		// The local copy is preferred; a voice with neither path does not play.
		String source = StringUtil.isBlank(voice.getLocalUrl()) ? voice.getUrl() : voice.getLocalUrl();
		if (StringUtil.isBlank(source)) {
			return;
		}
		mediaPlayer = new MediaPlayer();
		playingChat = chat;
		try {
			mediaPlayer.setDataSource(source);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopMediaPlay();
				}
			});
			// Playback starts in onPrepared; completion releases the player and clears the mark.
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			stopMediaPlay();
		} catch (RuntimeException e) {
			stopMediaPlay();
		}
		// Redraws so the tapped voice row shows "播放中".
		adapter.notifyDataSetChanged();
	}

	/** A red bag in the chat: its state is asked first; GetRadioRedbagLinkHandler robs or shows it. */
	private void openRedbag(ChatRedDo red) {
		activity.showProgressDialog(activity);
		// The handler is bound to the calling thread's looper, the UI thread on a tap, so its
		// answer comes back there.
		ThreadUtil.execute(new GetRedbagLinkRunnable(red.getRid(),
				new GetRadioRedbagLinkHandler(red, Looper.myLooper(), activity, true)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_bottom:
			list.setSelection(adapter.getCount() - 1);
			btn_to_bottom.setVisibility(View.GONE);
			break;
		case R.id.text_family_none:
			activity.startActivity(new Intent(activity, NewUserFamilyActivity.class));
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler();

	/** Rows of the chat: sender face, nick and time, then the message by its type. */
	class FamilyChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids; the position stands for one.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_family_chat, null);
				holder.image_user_head = (ImageView) convertView.findViewById(R.id.image_user_head);
				holder.text_nick = (TextView) convertView.findViewById(R.id.text_nick);
				holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
				holder.text_content = (TextView) convertView.findViewById(R.id.text_content);
				holder.layout_voice = (LinearLayout) convertView.findViewById(R.id.layout_voice);
				holder.text_duration = (TextView) convertView.findViewById(R.id.text_duration);
				holder.layout_redbag = (LinearLayout) convertView.findViewById(R.id.layout_redbag);
				holder.text_redbag = (TextView) convertView.findViewById(R.id.text_redbag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TransFamilySo so = data.get(position);
			final FamilyChatDo chat = so.getFamilyChat();
			final UserDo user = so.getUser();

			if (user != null) {
				GlideImageUtil.setPhotoFast(activity, GlideCircleTransform.getInstance(activity), user.getFace(),
						holder.image_user_head, Protocol.getUserHeadDefaultPhoto(user.getSex()));
				holder.text_nick.setText(user.getNick());
				PPUtil.setNickColor(holder.text_nick, user.getUid(), user.getVip(), Color.parseColor("#1c1c1c"));
			} else {
				holder.image_user_head.setImageResource(R.drawable.photo_default);
				holder.text_nick.setText("");
			}
			holder.image_user_head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// My own face opens my profile, anyone else's their profile.
					Intent intent = new Intent(activity, chat.getUid() == F.user.getUid() ? MyPersonalInfoActivity.class
							: OthersPersonalInfoActivity.class);
					intent.putExtra("From", 106);
					intent.putExtra("Uid", chat.getUid());
					activity.startActivity(intent);
				}
			});
			long dayBegin = DateUtil.getDayBegin(System.currentTimeMillis());
			// Messages from today show only the time; older ones show month and day as well.
			holder.text_time.setText(chat.getCtime() >= dayBegin ? DateUtil.formatHHmm(chat.getCtime())
					: DateUtil.formatMMddHHmm(chat.getCtime()));

			// Recycled rows may still show another type's parts, so all three are hidden before
			// one is shown.
			holder.text_content.setVisibility(View.GONE);
			holder.layout_voice.setVisibility(View.GONE);
			holder.layout_redbag.setVisibility(View.GONE);
			switch (chat.getType()) {
			case Protocol.TEXT:
				ChatTextDo text = JsonUtil.Json2T(chat.getContent(), ChatTextDo.class);
				showText(holder, text == null ? null : text.getContent());
				break;
			case Protocol.RICH_TEXT:
				ChatRichDo rich = JsonUtil.Json2T(chat.getContent(), ChatRichDo.class);
				showText(holder, rich == null ? null : rich.getContent());
				break;
			case Protocol.RADIO:
				ChatVoiceDo voice = JsonUtil.Json2T(chat.getContent(), ChatVoiceDo.class);
				holder.layout_voice.setVisibility(View.VISIBLE);
				// A voice shows at least 1″, or 0 when its content cannot be read.
				holder.text_duration.setText((voice == null ? 0 : Math.max(1, voice.getDuration())) + "″"
						+ (chat == playingChat ? "  播放中" : ""));
				holder.layout_voice.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						playVoice(chat);
					}
				});
				break;
			case Protocol.REDBAG:
				final ChatRedDo red = JsonUtil.Json2T(chat.getContent(), ChatRedDo.class);
				holder.layout_redbag.setVisibility(View.VISIBLE);
				holder.text_redbag.setText(red == null ? "" : red.getContent());
				holder.layout_redbag.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (red != null) {
							openRedbag(red);
						}
					}
				});
				break;
			default:
				// Types this view does not know show a hint to upgrade instead of their content.
				showText(holder, "[请升级版本以查看消息]");
				break;
			}
			return convertView;
		}

		private void showText(ViewHolder holder, String content) {
			holder.text_content.setVisibility(View.VISIBLE);
			// Turns a literal backslash-n in the content into a line break before parsing rich
			// text.
			holder.text_content.setText(ContentParse.getRichText(content == null ? "" : content.replace("\\n", "\n"),
					activity));
			holder.text_content.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	private class ViewHolder {
		ImageView image_user_head;
		TextView text_nick, text_time, text_content, text_duration, text_redbag;
		LinearLayout layout_voice, layout_redbag;
	}
}
