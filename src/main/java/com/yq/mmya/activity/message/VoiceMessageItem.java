/*
 * Shows a voice message as its length in seconds with an icon and plays it through one
 * process-wide MediaPlayer. The static sPlayer and sPlaying are shared by every item and touched
 * only under the class lock, so playVoice, stopVoice and the player callbacks do not interleave.
 * playVoice always stops the current clip first, then starts the tapped clip unless it is the one
 * that was playing. The click path passes the raw content string, and that string is also the key
 * compared for a second tap.
 */
package com.yq.mmya.activity.message;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatActivity;
import com.yq.mmya.activity.ChatAnonymousActivity;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatVoiceDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.JsonUtil;

import java.io.File;

/**
 * 语音消息（类型 3，内容 ChatVoiceDo）：显示秒数，点一下播放（再点停止），长按弹出聊天操作。
 * 同一时间只放一条语音（讨论组的语音也经 playVoice 播放）。
 */
public class VoiceMessageItem extends MessageItem implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * The player in use, or null when nothing plays. It is replaced on each successful playVoice
	 * and released by stopVoice.
	 */
	private static MediaPlayer sPlayer;
	/** 正在播放的语音内容（ChatVoiceDo 的 JSON），用来判断再点一次是停止 */
	private static String sPlaying;

	private LinearLayout chat_voice_content_layout;
	private TextView duration;
	private TextView mduration;
	private ImageView voice_photo;

	public VoiceMessageItem(ChatDo msg, BaseActivity context, UserDo friend) {
		super(msg, context, friend);
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_voice, null);
		chat_voice_content_layout = (LinearLayout) view.findViewById(R.id.chat_voice_content_layout);
		duration = (TextView) view.findViewById(R.id.duration);
		mduration = (TextView) view.findViewById(R.id.mduration);
		voice_photo = (ImageView) view.findViewById(R.id.voice_photo);
		mLayoutMessageContainer.addView(view);
	}

	@Override
	protected void onFillMessage() {
		ChatVoiceDo voice = JsonUtil.Json2T(mMsg.getContent(), ChatVoiceDo.class);
		// A clip under one second, or content that does not parse, shows no seconds and no icon
		// and gets no click or long-press listener.
		if (voice != null && voice.getDuration() >= 1) {
			// For example, a duration of 5 shows as 5 followed by a double quote, the seconds
			// mark.
			duration.setText(voice.getDuration() + "\"");
			mduration.setText(voice.getDuration() + "\"");
			voice_photo.setVisibility(View.VISIBLE);
			chat_voice_content_layout.setTag(mMsg);
			chat_voice_content_layout.setOnClickListener(this);
			chat_voice_content_layout.setOnLongClickListener(this);
		} else {
			duration.setText("");
			mduration.setText("");
			voice_photo.setVisibility(View.GONE);
		}
		// 收到的秒数在图标右边，发出的在左边
		if (mMsg.getReceive()) {
			voice_photo.setImageResource(R.drawable.chatfrom_voice_playing_f3);
			duration.setVisibility(View.VISIBLE);
			mduration.setVisibility(View.GONE);
			chat_voice_content_layout.setGravity(Gravity.LEFT);
		} else {
			voice_photo.setImageResource(R.drawable.chatto_voice_playing_f3);
			duration.setVisibility(View.GONE);
			mduration.setVisibility(View.VISIBLE);
			chat_voice_content_layout.setGravity(Gravity.RIGHT);
		}
	}

	@Override
	public void onClick(View v) {
		playVoice(((ChatDo) v.getTag()).getContent());
	}

	@Override
	public boolean onLongClick(View v) {
		if (mContext instanceof ChatActivity) {
			((ChatActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), false);
		} else if (mContext instanceof ChatAnonymousActivity) {
			((ChatAnonymousActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), false);
		}
		// 消费掉长按，免得松手后又开始播放
		return true;
	}

	/**
	 * 播放一条语音（内容为 ChatVoiceDo 的 JSON）：本地文件在时放本地的，否则放网址；
	 * 正在放的就是这一条时停止。
	 */
	public static synchronized void playVoice(String content) {
		// Compared before stopVoice, which clears sPlaying. A null content never counts as the
		// same clip.
		boolean same = content != null && content.equals(sPlaying);
		stopVoice();
		if (same) {
			return;
		}
		ChatVoiceDo voice = JsonUtil.Json2T(content, ChatVoiceDo.class);
		if (voice == null) {
			return;
		}
		// A local file is chosen only if it exists. Otherwise the URL is used, and with neither
		// there is nothing to play.
		String source = voice.getLocalUrl() != null && new File(voice.getLocalUrl()).exists() ? voice.getLocalUrl()
				: voice.getUrl();
		if (source == null) {
			return;
		}
		final MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(source);
			// Both callbacks check sPlayer == mp under the class lock, so a player that was
			// stopped or replaced meanwhile neither starts nor tears down the newer one.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					synchronized (VoiceMessageItem.class) {
						if (sPlayer == mp) {
							stopVoice();
						}
					}
				}
			});
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					synchronized (VoiceMessageItem.class) {
						if (sPlayer == mp) {
							mp.start();
						}
					}
				}
			});
			// Preparation runs asynchronously and playback begins in onPrepared. The fields are
			// set only after setDataSource and prepareAsync succeed, so a failure leaves both null
			// from the earlier stopVoice.
			player.prepareAsync();
			sPlayer = player;
			sPlaying = content;
		} catch (Exception e) {
			Log.w("VoiceMessageItem", "play " + source + " failed", e);
			// The failed player was never stored in sPlayer, so it has to be released here.
			player.release();
		}
	}

	/** 停止并释放正在放的语音（离开聊天界面时调用） */
	public static synchronized void stopVoice() {
		if (sPlayer != null) {
			try {
				sPlayer.stop();
			} catch (IllegalStateException e) {
				// 未开始或已结束
			}
			// Release still runs after stop throws a caught IllegalStateException.
			sPlayer.release();
			sPlayer = null;
		}
		// Cleared even when no player exists, so a leftover clip never makes the next tap count as
		// a stop.
		sPlaying = null;
	}
}
