/*
 * Lists chat messages that each carry a dynamic as a JSON string. Each row shows the sender's face
 * and nick, then either a like marker or the message text, then a preview of the dynamic: its
 * first photo, or else its text. Tapping a row shows a progress dialog and calls getMessageWrap,
 * which fetches the full dynamic by the message's mid on a worker thread. The Handler callback
 * then opens DynamicDetailActivity or shows a toast with the error. The sex field picks the
 * default head picture for every row.
 */
package com.yq.mmya.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.DynamicDetailActivity;
import com.yq.mmya.activity.widget.image.CircularImage;
import com.yq.mmya.dao.domain.MessageContentDo;
import com.yq.mmya.dao.domain.MessageWrap;
import com.yq.mmya.dao.domain.chat.ChatMessageDo;
import com.yq.mmya.runnable.GetMidDTRunnable;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.view.EmoticonsTextView;

import java.util.ArrayList;
import java.util.List;

public class MyDTMessageAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount works with the first constructor; the second constructor replaces
     * it with the caller's list itself when one is given.
     */
    protected List<ChatMessageDo> mDatas = new ArrayList<ChatMessageDo>();
    /**
     * One value for all rows: 1 selects the boy default head, and any other value selects the girl
     * one.
     */
    private int sex = 0;
    private long vip = 0;
    protected BaseActivity mContext;
    protected LayoutInflater mInflater;

    public static final int TYPE_MY = 0;
    public static final int TYPE_TR = 1;

    public void setVip(long vip) {
        this.vip = vip;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
        // Redraws the rows so the new default head takes effect; setVip makes no such call.
        notifyDataSetChanged();
    }

    public MyDTMessageAdapter(BaseActivity context, int sex, long vip) {
        this.mContext = context;
        this.sex = sex;
        this.vip = vip;
        mInflater = LayoutInflater.from(context);
    }

    public MyDTMessageAdapter(BaseActivity context, List<ChatMessageDo> datas, int sex) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.sex = sex;
        // A null list keeps the empty default, so getCount returns 0 instead of throwing.
        if (datas != null) {
            this.mDatas = datas;
        }

    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.user_dt_item, null, false);
            holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.clickLayout);
            holder.dynamic_user_head = (CircularImage) convertView.findViewById(R.id.face);
            holder.nick = (TextView) convertView.findViewById(R.id.nick);
            holder.layout_dynamic = (LinearLayout) convertView.findViewById(R.id.layout_dynamic);
            holder.text_dynamic = (EmoticonsTextView) convertView.findViewById(R.id.text_dynamic);
            holder.image_dymanic = (ImageView) convertView.findViewById(R.id.image_dymanic);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.zan = (TextView) convertView.findViewById(R.id.zan);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatMessageDo mChatMessageDo = mDatas.get(position);
        // The face is loaded only when present, with the sex-based head drawable passed along as
        // the default.
        if (mChatMessageDo.getFace() != null) {
            ImageUtil.setImageFast(mChatMessageDo.getFace(), holder.dynamic_user_head, sex == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl);
        }
        // Any positive like count replaces the text: likes 3 shows the like view and hides
        // content, while likes 0 shows getContent().
        if (mChatMessageDo.getLikes() > 0) {
            holder.zan.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.GONE);
        } else {
            holder.zan.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(mChatMessageDo.getContent());
        }
        // The dynamic JSON is parsed again on every bind; only the first entry of photoDos is
        // shown, and a null or empty list falls back to the text content.
        final MessageContentDo messageContentDo = JsonUtil.Json2T(mChatMessageDo.getDynamic(), MessageContentDo.class);
        if (messageContentDo.getPhotoDos() != null) {
            if (messageContentDo.getPhotoDos().size() > 0) {
                ImageUtil.setImageFast(messageContentDo.getPhotoDos().get(0).getUrl(), holder.image_dymanic, ImageUtil.PhotoType.SMALL);
                holder.image_dymanic.setVisibility(View.VISIBLE);
                holder.text_dynamic.setVisibility(View.GONE);

            } else {
                holder.text_dynamic.setText(messageContentDo.getTextContent());
                holder.text_dynamic.setVisibility(View.VISIBLE);
                holder.image_dymanic.setVisibility(View.GONE);

            }
        } else {
            holder.text_dynamic.setText(messageContentDo.getTextContent());
            holder.text_dynamic.setVisibility(View.VISIBLE);
            holder.image_dymanic.setVisibility(View.GONE);
        }
        holder.nick.setText(mChatMessageDo.getNick());

        // The message rides on the clickable layout's tag so the listener reads the row's current
        // message from the view passed to onClick.
        holder.layout_item.setTag(mChatMessageDo);
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opened here is closed in getMessageWrap's handler whatever result
                // code comes back.
                mContext.showProgressDialog(mContext);
                ChatMessageDo chatMessageDo = (ChatMessageDo) v.getTag();
                getMessageWrap(chatMessageDo.getMid());
            }
        });

        return convertView;
    }

    private int mType;

    public int getmType() {
        return mType;
    }

    public void setmType(int type) {
        this.mType = type;
    }

    private class ViewHolder {
        CircularImage dynamic_user_head;
        TextView nick;
        LinearLayout layout_dynamic;
        EmoticonsTextView text_dynamic;
        ImageView image_dymanic;
        TextView content;
        TextView zan;
        RelativeLayout layout_item;
    }

    private void getMessageWrap(int mid) {
        // The no-argument Handler binds to the looper of the thread creating it, here the UI
        // thread running onClick, so handleMessage can touch views and start activities.
        ThreadUtil.execute(new GetMidDTRunnable(F.user.getUid(), F.user.getSkey(), mid, new Handler() {
            @Override
            public void handleMessage(Message msg) {

                mContext.dismissProgressDialog();
                // The runnable's result arrives in the message bundle under key_result; what 0
                // means success, -1 means failure, and any other code only closes the dialog.
                PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
                switch (msg.what) {
                    case 0:

                        // The result object is turned back into a string and parsed into a
                        // MessageWrap that is passed to the detail screen.
                        MessageWrap mMessageWrap = JsonUtil.Json2T(aprd.getResult().toString(), MessageWrap.class);
                        Intent intent = new Intent(mContext, DynamicDetailActivity.class);
                        intent.putExtra("MessageWrap", mMessageWrap);
                        intent.putExtra("From", 111);
                        // Started with request code 113, so the reply goes to the hosting
                        // activity's onActivityResult rather than to this adapter.
                        mContext.startActivityForResult(intent, 113);
                        break;
                    case -1:
                        // Falls back to a fixed retry message when the result carries no error
                        // text.
                        String message = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }));
    }
}
