/*
 * Renders a family application notice: the family face image, a rich-text reason with tappable
 * links and, when the notice belongs to an application, either accept and refuse buttons or the
 * final result label. Each button stores the application id under a keyed tag and the chat message
 * as its plain tag. onClick reads both back and passes them to familyAgreement. That method shows
 * a progress dialog and sends the decision through a FamilyApplyProcTask that is created once per
 * item and reused for later decisions.
 */
package com.yq.mmya.activity.message;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yq.mmya.ContentParse;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatActivity;
import com.yq.mmya.activity.ChatAnonymousActivity;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.family.FamilyNotifyDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.net.task.FamilyApplyProcTask;
import com.yq.mmya.util.JsonUtil;

public class FamilyMessageItem extends MessageItem implements View.OnClickListener, View.OnLongClickListener {
    ImageView image_family_head;
    TextView text_family_apply_reason;
    TextView btn_family_what;
    LinearLayout layout_family_what;
    RelativeLayout layout_btn;
    TextView btn_family_no;
    TextView btn_family_ok;

    public FamilyMessageItem(ChatDo msg, BaseActivity context, UserDo friend) {
        super(msg, context, friend);
    }


    /**
     * Created on the first decision and bound to the host cast to ChatActivity.
     */
    FamilyApplyProcTask applyProcTask = null;

    @Override
    protected void onInitViews() {
        View view = mInflater.inflate(R.layout.message_family, null);
        image_family_head = (ImageView) view.findViewById(R.id.image_family_head);
        text_family_apply_reason = (TextView) view.findViewById(R.id.text_family_apply_reason);
        btn_family_what = (TextView) view.findViewById(R.id.btn_family_what);
        layout_family_what = (LinearLayout) view.findViewById(R.id.layout_family_what);
        layout_btn = (RelativeLayout) view.findViewById(R.id.layout_btn);
        btn_family_no = (TextView) view.findViewById(R.id.btn_family_no);
        btn_family_ok = (TextView) view.findViewById(R.id.btn_family_ok);
        mLayoutMessageContainer.addView(view);

    }

    @Override
    protected void onFillMessage() {
        FamilyNotifyDo chatNotifyDo = JsonUtil.Json2T(mMsg.getContent(), FamilyNotifyDo.class);

        if (chatNotifyDo != null) {
            // photo_default is shown as the placeholder for the family face.
            GlideImageUtil.setPhotoFast(mContext, GlideRoundTransform.getInstance(mContext),
                    chatNotifyDo.getFface(), image_family_head, R.drawable.photo_default);
            text_family_apply_reason.setText(ContentParse.getRichText(chatNotifyDo.getContent(), mContext));
            // LinkMovementMethod is needed so link spans in the parsed rich text respond to taps.
            text_family_apply_reason.setMovementMethod(LinkMovementMethod.getInstance());
            // Only a positive applyId shows the decision area. For example, with finish true and
            // pass false, the two buttons are hidden and the label reads the refused text; with
            // finish false, the buttons show and the label is hidden.
            if (chatNotifyDo.getApplyId() > 0) {
                layout_btn.setVisibility(View.VISIBLE);
                layout_family_what.setVisibility(chatNotifyDo.isFinish() ? View.GONE : View.VISIBLE);
                btn_family_what.setVisibility(chatNotifyDo.isFinish() ? View.VISIBLE : View.GONE);
                btn_family_what.setText(chatNotifyDo.isPass() ? "已同意" : "已拒绝");
                // The keyed tag and the plain tag are stored separately, so one view carries both
                // the application id and the message.
                btn_family_no.setTag(R.id.image_tag, chatNotifyDo.getApplyId());
                btn_family_no.setTag(mMsg);
                btn_family_no.setOnClickListener(this);
                btn_family_ok.setTag(R.id.image_tag, chatNotifyDo.getApplyId());
                btn_family_ok.setTag(mMsg);
                btn_family_ok.setOnClickListener(this);
                btn_family_what.setOnClickListener(this);
            } else {
                layout_btn.setVisibility(View.GONE);
                layout_family_what.setVisibility(View.GONE);
                btn_family_what.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Shows the action menu with the flag true for whichever of the two chat activities hosts this
     * item; any other host gets nothing, but the press is still consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (mContext instanceof ChatActivity) {
            ((ChatActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), true);
        } else if (mContext instanceof ChatAnonymousActivity) {
            ((ChatAnonymousActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), true);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_family_no:
                // The keyed tag holds the Integer set in onFillMessage and is unboxed here.
                int applyId2 = (int) v.getTag(R.id.image_tag);
                ChatDo chatDo2 = (ChatDo) v.getTag();
                familyAgreement(applyId2, false, chatDo2);
                break;
            case R.id.btn_family_ok:
                int applyId = (int) v.getTag(R.id.image_tag);
                ChatDo chatDo = (ChatDo) v.getTag();
                familyAgreement(applyId, true, chatDo);
                break;
        }
    }

    /**
     * The progress dialog is shown before the request is sent; the same task object handles every
     * later decision from this item.
     */
    public void familyAgreement(int id, boolean pass, ChatDo chat) {
        mContext.showProgressDialog(mContext);
        if (applyProcTask == null) {
            applyProcTask = new FamilyApplyProcTask((ChatActivity) mContext);
        }
        applyProcTask.request(id, pass, chat);
    }
}
