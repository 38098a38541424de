/*
 * Lists blocked users, each with an avatar, a "nickname (ID:uid)" label coloured by VIP level, and
 * a button that lifts the block. The button runs CancelBlackRunnable on a worker thread through
 * ThreadUtil. It passes a CancelBlackHandler built on the clicking thread's looper and on the
 * owning activity, and that handler gets the request's result. The rows come straight from the
 * list passed to the constructor.
 */
package com.yq.mmya.adapter;

import android.graphics.Color;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.BlackListActivity;
import com.yq.mmya.activity.widget.image.CircularImage;
import com.yq.mmya.dao.domain.ColorVip;
import com.yq.mmya.dao.domain.RelationUserWrap;
import com.yq.mmya.handler.CancelBlackHandler;
import com.yq.mmya.runnable.CancelBlackRunnable;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.ThreadUtil;

import java.util.List;

/***
 * 
 * 黑名单列表
 */
public class BlackListAdapter extends BaseAdapter {
    private BlackListActivity mContext;
    private List<RelationUserWrap> userWraps;
    private LayoutInflater mInflater;

    /**
     * Shared by every getView call and reassigned at the start of each one, so it only ever refers
     * to the row currently being bound.
     */
    ViewHolder holder = null;

    public BlackListAdapter(BlackListActivity context, List<RelationUserWrap> userWraps) {
        this.mContext = context;
        this.userWraps = userWraps;
        this.mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return userWraps.size();
    }

    @Override
    public Object getItem(int position) {
        return userWraps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.pp_black_item, null);
            holder.image_user_head = (CircularImage) convertView.findViewById(R.id.image_user_head);
            holder.text_user_nickname = (TextView) convertView.findViewById(R.id.text_user_nickname);
            holder.btn_cancel_black = (TextView) convertView.findViewById(R.id.btn_cancel_black);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RelationUserWrap userWrap = userWraps.get(position);

        // A sex value of 1 falls back to the boy icon; every other value, including unset ones,
        // falls back to the girl icon.
        ImageUtil.setImageFast(userWrap.getUser().getFace(), holder.image_user_head, (userWrap
                .getUser().getSex() == 1) ? R.drawable.icon_head_boy : R.drawable.icon_head_girl);

        // For example, nick "Tom" and uid 42 give "Tom (ID:42)".
        holder.text_user_nickname.setText(userWrap.getUser().getNick() + " (ID:"
                + userWrap.getUser().getUid() + ")");
        // Protocol.vipSelect maps the VIP level to an RGB colour. When it returns null the label
        // uses dark grey instead. The colour is set on both branches, so a recycled row never
        // keeps the previous user's colour.
        ColorVip colorVip = Protocol.vipSelect(userWrap.getUser().getVip());

        if (colorVip != null) {
            holder.text_user_nickname.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(),
                    colorVip.getB()));

        } else {
            holder.text_user_nickname.setTextColor(Color.parseColor("#1c1c1c"));
        }

        // A fresh listener is attached on every bind, so the captured userWrap always belongs to
        // this position and not to the row the recycled view showed earlier.
        holder.btn_cancel_black.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Click callbacks run on the UI thread, so Looper.myLooper() is the main looper
                // here and the handler delivers its result back on the UI thread.
                ThreadUtil.execute(new CancelBlackRunnable(userWrap.getUser().getUid(),
                        new CancelBlackHandler(Looper.myLooper(), mContext)));// 取消屏蔽
            }
        });

        return convertView;
    }

    private class ViewHolder {
        CircularImage image_user_head;
        TextView text_user_nickname, btn_cancel_black;
    }

}
