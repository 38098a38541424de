/*
 * Renders a notice-style chat item from content JSON parsed into a ChatNotifyDo. The notice id is
 * looked up in NotifyEnum: a red bag notice shows its icon next to the text, and any other known
 * id shows the text alone. Unknown ids fall back to a fixed blacklist line for id -1 or to the
 * notice content otherwise. Taps are accepted but ignored.
 */
package com.yq.mmya.activity.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.dao.domain.NotifyEnum;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatNotifyDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.JsonUtil;

public class BlackToastMessageItem extends MessageItem implements View.OnClickListener {
    ImageView image_toast;
    TextView text_toast;

    public BlackToastMessageItem(ChatDo msg, BaseActivity context, UserDo friend) {
        super(msg, context, friend);
    }

    @Override
    protected void onInitViews() {
        View view = mInflater.inflate(R.layout.message_toast, null);
        image_toast = (ImageView) view.findViewById(R.id.image_toast);
        text_toast = (TextView) view.findViewById(R.id.text_toast);
        mLayoutMessageContainer.addView(view);
    }

    @Override
    protected void onFillMessage() {
        // When parsing yields null, the method sets neither view.
        ChatNotifyDo chatNotifyDo = JsonUtil.Json2T(mMsg.getContent(), ChatNotifyDo.class);
        if (chatNotifyDo != null) {
            // A null lookup means the id has no NotifyEnum entry, so the fallback branch below
            // handles it instead of the switch.
            if (NotifyEnum.getNotifyById(chatNotifyDo.getId()) != null) {
                switch (NotifyEnum.getNotifyById(chatNotifyDo.getId())) {
                    case REDBAG:
                        image_toast.setVisibility(View.VISIBLE);
                        image_toast.setImageResource(R.drawable.icon_redbag_toast);
                        text_toast.setText(chatNotifyDo.getContent());
                        break;
                    default:
                        image_toast.setVisibility(View.GONE);
                        text_toast.setText(chatNotifyDo.getContent());
                        break;
                }
            } else {
                // For example, id -1 shows the fixed blacklist text, while an unknown id such as 7
                // shows the notice content; both hide the icon.
                if (chatNotifyDo.getId() == -1) {
                    text_toast.setText("对方已把你拉入黑名单！");
                } else {
                    text_toast.setText(chatNotifyDo.getContent());
                }
                image_toast.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registered as a listener type, but a tap performs no action.
     */
    @Override
    public void onClick(View v) {
    }


}
