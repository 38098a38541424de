/*
 * Renders one voice message inside a group chat list item. onInitViews inflates the voice layout
 * into the container that G_MessageItem supplies. onFillMessage then parses the message content
 * JSON into a ChatVoiceDo and shows its duration. Received and sent messages differ in icon, in
 * which duration label stays visible, and in bubble gravity. A tap hands the message and the icon
 * view to ChatGroupActivity.playVoice, and a long press opens that activity's action menu. The
 * message reaches both handlers as the bubble's view tag.
 */
package com.yq.mmya.activity.group;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatGroupActivity;
import com.yq.mmya.dao.domain.chat.ChatVoiceDo;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.util.JsonUtil;

public class G_VoiceMessageItem extends G_MessageItem implements View.OnClickListener, View.OnLongClickListener {
    private MediaPlayer mediaPlayer = null;
    private AnimationDrawable mAnimation = null;
    private LinearLayout chat_voice_content_layout;
    private TextView duration;
    /**
     * Second duration label; after filling, it is the only duration label visible on sent
     * messages.
     */
    TextView mduration;
    private ImageView voice_photo;

    public G_VoiceMessageItem(GroupChatDo msg, BaseActivity context) {
        super(msg, context);
    }

    @Override
    protected void onInitViews() {
        View view = mInflater.inflate(R.layout.message_voice, null);
        chat_voice_content_layout = (LinearLayout) view.findViewById(R.id.chat_voice_content_layout);
        duration = (TextView) view.findViewById(R.id.duration);
        mduration = (TextView) view.findViewById(R.id.mduration);
        // voice icon
        voice_photo = (ImageView) view.findViewById(R.id.voice_photo);
        mLayoutMessageContainer.addView(view);
    }

    @Override
    protected void onFillMessage() {
        ChatVoiceDo voice = JsonUtil.Json2T(mMsg.getContent(), ChatVoiceDo.class);
        // A null parse result or a duration below 1 counts as empty, so the labels are cleared,
        // the icon is hidden and no listeners are attached here.
        if (voice != null && voice.getDuration() >= 1) {
            // For example, a duration of 5 renders as 5" in both labels.
            duration.setText(voice.getDuration() + "\"");
            mduration.setText(voice.getDuration() + "\"");
            voice_photo.setVisibility(View.VISIBLE);

            // The item itself is the listener for every bubble it fills, so the message is carried
            // on the view tag for onClick and onLongClick to read back.
            chat_voice_content_layout.setTag(mMsg);
            chat_voice_content_layout.setOnClickListener(this);
            chat_voice_content_layout.setOnLongClickListener(this);
        } else {
            duration.setText("");
            mduration.setText("");
            voice_photo.setVisibility(View.GONE);
        }
        // Direction is applied after content, so the visibility it sets for the duration labels
        // overrides the choice made above.
        if (mMsg.getReceive()) {
            voice_photo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.chatfrom_voice_playing_f3));
            duration.setVisibility(View.VISIBLE);
            mduration.setVisibility(View.GONE);
            chat_voice_content_layout.setGravity(Gravity.LEFT);
        } else {
            voice_photo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.chatto_voice_playing_f3));
            duration.setVisibility(View.VISIBLE);
            mduration.setVisibility(View.VISIBLE);
            // duration is hidden again right after being made visible, so on sent messages only
            // mduration remains.
            duration.setVisibility(View.GONE);
            chat_voice_content_layout.setGravity(Gravity.RIGHT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_voice_content_layout:
                // Playback is delegated only when the host is ChatGroupActivity; in any other host
                // a tap does nothing.
                if (mContext instanceof ChatGroupActivity) {
                    ((ChatGroupActivity) mContext).playVoice((GroupChatDo) v.getTag(), voice_photo);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ((ChatGroupActivity) mContext).showChatAction(v, (GroupChatDo) v.getTag(), false);
        // Returning true consumes the long press, so no normal click fires after it.
        return true;
    }
}
