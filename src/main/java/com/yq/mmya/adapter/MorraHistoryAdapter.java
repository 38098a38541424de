/*
 * Binds a list of morra game records to history rows for MorraHistoryActivity, reusing each
 * inflated row through a ViewHolder kept in its tag. For each record, getView first formats the
 * creation time. It then compares the initiator uid with the activity's tuid to decide which
 * recorded choice belongs to the viewer, and turns both choices into images through setMorra. Next
 * it picks the label, text and colour from the stored result. Finally it shows the stake in gold
 * or silver and loads the opponent's avatar, whose click opens that user's profile.
 */
package com.yq.mmya.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.MorraHistoryActivity;
import com.yq.mmya.activity.OthersPersonalInfoActivity;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.dao.domain.morra.MorraEnum;
import com.yq.mmya.dao.domain.morra.MorraRecordWrap;
import com.yq.mmya.dao.domain.morra.MorraRuleEnum;
import com.yq.mmya.util.DateUtil;

import java.util.List;

public class MorraHistoryAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * getView reassigns this on every call before reading it, so it carries nothing from one row
     * to the next.
     */
    ViewHolder holder = null;
    /**
     * Assigned by reference, so changes the activity makes to this list appear once the list view
     * redraws.
     */
    private List<MorraRecordWrap> morras;
    /**
     * Typed as the activity rather than a plain Context because getView reads its tuid field to
     * tell which side of each record is the viewer's.
     */
    private MorraHistoryActivity mContext;

    public MorraHistoryAdapter(MorraHistoryActivity context, List<MorraRecordWrap> datas) {
        mContext = context;
        this.morras = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return morras.size();
    }

    @Override
    public Object getItem(int position) {
        return morras.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available; child views are looked up once
        // and kept in the tag so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.pp_morra_history_item, null);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.my_morra = (ImageView) convertView.findViewById(R.id.my_morra);
            holder.other_morra = (ImageView) convertView.findViewById(R.id.other_morra);
            holder.morra_result = (TextView) convertView.findViewById(R.id.morra_result);
            holder.morra_monry = (TextView) convertView.findViewById(R.id.morra_monry);
            holder.text_win_or_lose = (TextView) convertView.findViewById(R.id.text_win_or_lose);
            holder.other_head = (ImageView) convertView.findViewById(R.id.other_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MorraRecordWrap morraRecordWrap = morras.get(position);


        String date = DateUtil.formatMMddHHmmss(morraRecordWrap.getRecord().getCtime());

        holder.time.setText(date);


        // Compares the initiator uid with the history's owner (Tuid) to decide which side of the
        // record is "mine".
        if (morraRecordWrap.getRecord().getFuid() == mContext.tuid) {
            holder.my_morra.setImageResource(setMorra(morraRecordWrap.getRecord().getFtype()));
            holder.other_morra.setImageResource(setMorra(morraRecordWrap.getRecord().getTtype()));
            // The record stores the result from the challenger's side (tuid), as
            // MorraRuleEnum.getResultByType gives it, so when the owner is the initiator a WIN
            // result is shown as a loss here and FAIL as a win; the else branch keeps the labels
            // as stored.
            switch (MorraRuleEnum.getType(morraRecordWrap.getRecord().getRst())) {
                case EQUAL:
                    holder.text_win_or_lose.setText("平");
                    holder.text_win_or_lose.setTextColor(Color.parseColor("#a0a8a4"));

                    // getUser() is the same user whose face fills other_head and whose uid the
                    // avatar click opens, so this sentence names the other player.
                    holder.morra_result.setText("平了" + morraRecordWrap.getUser().getNick());


                    break;
                // Example: tuid 10 and fuid 10 with a stored WIN shows the loss label in grey
                // #a0a8a4; only the win label gets the orange #ffaa3c.
                case WIN:
                    holder.text_win_or_lose.setText("输");
                    holder.text_win_or_lose.setTextColor(Color.parseColor("#a0a8a4"));

                    holder.morra_result.setText("输给" + morraRecordWrap.getUser().getNick());

                    break;
                case FAIL:
                    holder.text_win_or_lose.setText("赢");
                    holder.text_win_or_lose.setTextColor(Color.parseColor("#ffaa3c"));

                    holder.morra_result.setText("赢了" + morraRecordWrap.getUser().getNick());
                    break;
            }
        } else {

            // The owner is the receiving side here, so the initiator's choice (ftype) goes
            // to the opponent slot and ttype to the user's own slot.
            holder.other_morra.setImageResource(setMorra(morraRecordWrap.getRecord().getFtype()));
            holder.my_morra.setImageResource(setMorra(morraRecordWrap.getRecord().getTtype()));
            switch (MorraRuleEnum.getType(morraRecordWrap.getRecord().getRst())) {
                case EQUAL:
                    holder.text_win_or_lose.setText("平");
                    holder.text_win_or_lose.setTextColor(Color.parseColor("#a0a8a4"));

                    holder.morra_result.setText("平了" + morraRecordWrap.getUser().getNick());

                    break;
                case WIN:
                    holder.text_win_or_lose.setText("赢");
                    holder.text_win_or_lose.setTextColor(Color.parseColor("#ffaa3c"));

                    holder.morra_result.setText("赢了" + morraRecordWrap.getUser().getNick());

                    break;
                case FAIL:
                    holder.text_win_or_lose.setText("输");
                    holder.text_win_or_lose.setTextColor(Color.parseColor("#a0a8a4"));

                    holder.morra_result.setText("输给" + morraRecordWrap.getUser().getNick());
                    break;
            }

        }


        // Gold takes priority: gold 20 with silver 50 shows "20金币", while gold 0 with silver 50
        // shows "50银币", and silver is shown even when it is 0 too.
        holder.morra_monry.setText(morraRecordWrap.getRecord().getGold() > 0 ? morraRecordWrap.getRecord().getGold() + "金币" : morraRecordWrap.getRecord().getSilver() + "银币");
        // The stake and the result sentence both take the colour picked by the same gold > 0 test,
        // so these three expressions must stay in step.
        holder.morra_monry.setTextColor(morraRecordWrap.getRecord().getGold() > 0 ? mContext.getResources().getColor(R.color.gold) : mContext.getResources().getColor(R.color.silver));
        holder.morra_result.setTextColor(morraRecordWrap.getRecord().getGold() > 0 ? mContext.getResources().getColor(R.color.gold) : mContext.getResources().getColor(R.color.silver));

        // The face URL is loaded with a rounded transform, with a default head picture chosen by
        // Protocol from the opponent's sex.
        GlideImageUtil.setPhotoFast(mContext, GlideRoundTransform.getInstance(mContext), morraRecordWrap.getUser().getFace(), holder.other_head, Protocol.getUserHeadDefaultPhoto(morraRecordWrap.getUser().getSex()));
        // A fresh listener is set on every bind, so a recycled row opens the profile of the record
        // it now shows.
        holder.other_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(mContext,"访问个人页面","警匪斗记录", null);
                Intent go_Intent = new Intent(mContext, OthersPersonalInfoActivity.class);
                go_Intent.putExtra("Uid", morraRecordWrap.getUser().getUid());
                // The profile activity receives the opponent's uid and the fixed From code 106.
                go_Intent.putExtra("From", 106);
                mContext.startActivity(go_Intent);
            }
        });
        return convertView;
    }

    /**
     * Resolves the id through MorraEnum.getMorraEnumById and returns the matching drawable
     * resource; an enum value outside the three cases returns 0.
     */
    public int setMorra(int id) {
        int morra = 0;
        switch (MorraEnum.getMorraEnumById(id)) {
            case STONE:
                morra = R.drawable.morra_bao_p;
                break;
            case SCISSORS:
                morra = R.drawable.morra_jian_p;
                break;
            case PAPER:
                morra = R.drawable.morra_bu_p;
                break;
        }

        return morra;
    }


    /**
     * Holds the seven child views of one row so a recycled row reuses the earlier lookups.
     */
    private class ViewHolder {
        TextView time;
        ImageView my_morra;
        ImageView other_morra;

        TextView text_win_or_lose;
        TextView morra_result;
        TextView morra_monry;
        ImageView other_head;
    }


}
