/*
 * Shows one row per bullfight room. A row has five card slots, five seat icons, the dealer's
 * avatar, a stake label, a countdown or result, and a badge for the current user's role in that
 * round. Each row is drawn from its CardRecordWrap and CardGroupDo, plus a shared FixedTime base
 * that is compared with the clock when the row is bound. Rows have no timer of their own, so the
 * countdown only moves when getView runs again. The isHistory flag changes the stake label and
 * makes finished rows show the hand name and earnings. Tapping a row calls the activity's
 * item_go_bullfight with its round id, and tapping the avatar opens a profile screen.
 */
package com.yq.mmya.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.BullfightFieldActivity;
import com.yq.mmya.activity.MyPersonalInfoActivity;
import com.yq.mmya.activity.OthersPersonalInfoActivity;
import com.yq.mmya.activity.widget.glide.GlideCircleTransform;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.dao.domain.card.CardGroupDo;
import com.yq.mmya.dao.domain.card.CardMyRound;
import com.yq.mmya.dao.domain.card.CardRecordWrap;
import com.yq.mmya.dao.domain.card.enums.CardBlueEnum;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import java.util.List;

/**
 * 各个房间
 * 
 */
public class BullfightSiteAdapter extends BaseAdapter implements View.OnClickListener {
    private BullfightFieldActivity mContext;
    private List<CardRecordWrap> userWraps;
    private LayoutInflater mInflater;
    /**
     * Drawable used for the face-down cards 2 to 5 while a round has not yet ended.
     */
    private int back_card = R.drawable.dn_back_card;

    /**
     * One holder field is shared by all getView calls and overwritten on each bind.
     */
    ViewHolder holder = null;

    /**
     * When true, non-dealer rows label the amount as their stake, and finished rows show the hand
     * name, earnings and a win or lose icon.
     */
    private boolean isHistory = false;
    /**
     * Base added to each record's getLessTime() to give the round's end moment. That end moment is
     * compared in milliseconds with System.currentTimeMillis().
     */
    long FixedTime;

    public BullfightSiteAdapter(BullfightFieldActivity context, List<CardRecordWrap> userWraps, long FixedTime, boolean isHistory) {
        this.mContext = context;
        this.userWraps = userWraps;
        this.isHistory = isHistory;
        this.FixedTime = FixedTime;
        this.mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return userWraps.size();
    }

    /**
     * The new base takes effect only on rows bound after this call, so the list has to be redrawn
     * for it to show.
     */
    public void setTime(long FixedTime) {
        this.FixedTime = FixedTime;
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
            convertView = mInflater.inflate(R.layout.pp_dn_site_item, null);
            holder.dn_item = (RelativeLayout) convertView.findViewById(R.id.dn_item);

            holder.card_1_card1 = (ImageView) convertView.findViewById(R.id.card_1_card1);
            holder.card_1_card2 = (ImageView) convertView.findViewById(R.id.card_1_card2);
            holder.card_1_card3 = (ImageView) convertView.findViewById(R.id.card_1_card3);
            holder.card_1_card4 = (ImageView) convertView.findViewById(R.id.card_1_card4);
            holder.card_1_card5 = (ImageView) convertView.findViewById(R.id.card_1_card5);

            holder.face_gambler = (ImageView) convertView.findViewById(R.id.face_gambler);
            holder.layout_head = (RelativeLayout) convertView.findViewById(R.id.layout_head);

            holder.view_5dian = (LinearLayout) convertView.findViewById(R.id.view_5dian);

            holder.dn_seat_1 = (ImageView) convertView.findViewById(R.id.dn_seat_1);
            holder.dn_seat_2 = (ImageView) convertView.findViewById(R.id.dn_seat_2);
            holder.dn_seat_3 = (ImageView) convertView.findViewById(R.id.dn_seat_3);
            holder.dn_seat_4 = (ImageView) convertView.findViewById(R.id.dn_seat_4);
            holder.dn_seat_5 = (ImageView) convertView.findViewById(R.id.dn_seat_5);

            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.niu_content = (TextView) convertView.findViewById(R.id.niu_content);
            holder.dn_dizhu = (TextView) convertView.findViewById(R.id.dn_dizhu);

            holder.is_xiazhu = (ImageView) convertView.findViewById(R.id.is_xiazhu);

            holder.image_result = (ImageView) convertView.findViewById(R.id.image_result);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CardRecordWrap mCardRecordWrap = userWraps.get(position);
        CardGroupDo mCardGroupDo = mCardRecordWrap.getCardGroup();

        // All seats are reset to green first, because a recycled row may still show yellow seats
        // from another room.
        holder.dn_seat_1.setImageResource(R.drawable.dn_seat_green);
        holder.dn_seat_2.setImageResource(R.drawable.dn_seat_green);
        holder.dn_seat_3.setImageResource(R.drawable.dn_seat_green);
        holder.dn_seat_4.setImageResource(R.drawable.dn_seat_green);
        holder.dn_seat_5.setImageResource(R.drawable.dn_seat_green);

        // Lights that many seats yellow, counting from seat 1. For example, 3 makes seats 1 to 3
        // yellow and leaves 4 and 5 green. A count of 0, a negative count or a count above 5
        // leaves every seat green.
        int gambler_numbers = mCardRecordWrap.getNumber();
        switch (gambler_numbers) {
        case 1:
            holder.dn_seat_1.setImageResource(R.drawable.dn_seat_yellow);
            break;
        case 2:
            holder.dn_seat_1.setImageResource(R.drawable.dn_seat_yellow);
            holder.dn_seat_2.setImageResource(R.drawable.dn_seat_yellow);
            break;
        case 3:
            holder.dn_seat_1.setImageResource(R.drawable.dn_seat_yellow);
            holder.dn_seat_2.setImageResource(R.drawable.dn_seat_yellow);
            holder.dn_seat_3.setImageResource(R.drawable.dn_seat_yellow);
            break;
        case 4:
            holder.dn_seat_1.setImageResource(R.drawable.dn_seat_yellow);
            holder.dn_seat_2.setImageResource(R.drawable.dn_seat_yellow);
            holder.dn_seat_3.setImageResource(R.drawable.dn_seat_yellow);
            holder.dn_seat_4.setImageResource(R.drawable.dn_seat_yellow);
            break;
        case 5:
            holder.dn_seat_1.setImageResource(R.drawable.dn_seat_yellow);
            holder.dn_seat_2.setImageResource(R.drawable.dn_seat_yellow);
            holder.dn_seat_3.setImageResource(R.drawable.dn_seat_yellow);
            holder.dn_seat_4.setImageResource(R.drawable.dn_seat_yellow);
            holder.dn_seat_5.setImageResource(R.drawable.dn_seat_yellow);
            break;
        default:
            break;
        }

        // The avatar is cropped to a circle. The placeholder is the default circular head that
        // matches the player's sex.
        GlideImageUtil.setPhotoFast(mContext, GlideCircleTransform.getInstance(mContext, -1, 2), mCardRecordWrap.getCardGroup().getFace(), holder.face_gambler,
                Protocol.getUserHeadDefaultCirclePhoto(mCardRecordWrap.getCardGroup().getSex()));

        // The listener reads the uid back from the view tag instead of capturing it, so a recycled
        // head view always opens the profile of its current row.
        holder.layout_head.setTag(mCardRecordWrap.getCardGroup().getUid());
        holder.layout_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int uid = (Integer) v.getTag();

                Intent go_Intent;
                // The current user's own uid opens their own profile with no extras. Any other uid
                // opens the other-user profile, with From=106 and the uid passed as both Uid and
                // Fuid.
                if (uid == F.user.getUid()) {
                    go_Intent = new Intent(mContext, MyPersonalInfoActivity.class);

                } else {
                    go_Intent = new Intent(mContext, OthersPersonalInfoActivity.class);
                    go_Intent.putExtra("From", 106);
                    go_Intent.putExtra("Uid", uid);
                    go_Intent.putExtra("Fuid", uid);
                }
                mContext.startActivity(go_Intent);
            }
        });

        // The badge is hidden by default and shown again below only for the dealer or for a
        // matching saved round state.
        holder.is_xiazhu.setVisibility(View.GONE);

        String string_base_bet = "底注：";

        // In history, rows where the current user is not the dealer swap the base-bet label for
        // the stake label.
        if (isHistory && mCardGroupDo.getDealer() != F.user.getUid()) {

            string_base_bet = "押注：";
        }

        // Amounts are shown in ten-thousands from 10000 up, using integer division. For example,
        // 9999 shows as "9999银" and 25000 shows as "2万银", with the remainder dropped.
        if (mCardRecordWrap.getBet() < 10000) {
            holder.dn_dizhu.setText(string_base_bet + mCardRecordWrap.getBet() + "银");
        } else {

            holder.dn_dizhu.setText(string_base_bet + mCardRecordWrap.getBet() / 10000 + "万银");
        }

        long time = System.currentTimeMillis();

        holder.view_5dian.setVisibility(View.VISIBLE);
        holder.niu_content.setVisibility(View.GONE);
        holder.time.setVisibility(View.VISIBLE);

        // 结束后额外留出 5 秒的结算时间
        long lessTime = mCardRecordWrap.getLessTime() + FixedTime - time + 5000L;

        // lessTime is the time to the end plus 5000. For example, an end 8000 ms away gives 13000,
        // which shows an 8000 ms countdown. A round that ended 2000 ms ago gives 3000, which shows
        // the fighting text. Anything at 0 or below is treated as finished.
        if (lessTime >= 5000L) {

            holder.time.setText("剩余：" + DateUtil.getHMSByMills(lessTime - 5000L));
            holder.dn_item.setBackgroundResource(R.drawable.btn_bull_ing);
            holder.image_result.setVisibility(View.GONE);

        } else if (lessTime > 0 && lessTime < 5000L) {
            holder.time.setText("正在厮杀中！");
            holder.dn_item.setBackgroundResource(R.drawable.btn_bull_ing);
            holder.image_result.setVisibility(View.GONE);

        } else {

            holder.dn_item.setBackgroundResource(R.drawable.btn_bull_finish);

            holder.image_result.setVisibility(View.VISIBLE);

            holder.time.setText("已结束");

            // Finished history rows hide the dots view and show the hand name looked up by the
            // group's blue id through CardBlueEnum.
            if (isHistory) {

                holder.view_5dian.setVisibility(View.GONE);
                holder.niu_content.setVisibility(View.VISIBLE);

                String blue = CardBlueEnum.getCardBlueEnumById(mCardGroupDo.getBlue()).desc;
                holder.niu_content.setText(blue);

                // Only state 3 shows earnings. For example, 500 shows "+500银" with the win icon,
                // and -200 shows "-200银" with the lose icon. In any other state the result is not
                // yet known, so the row asks the user to pull to refresh.
                if (mCardRecordWrap.getState() == 3) {

                    holder.time.setText(mCardGroupDo.getEarn() >= 0 ? "+" + mCardGroupDo.getEarn() + "银"
                            : mCardGroupDo.getEarn() + "银");

                    holder.image_result.setVisibility(View.VISIBLE);
                    holder.image_result.setImageResource(mCardGroupDo.getEarn() >= 0 ? R.drawable.bull_win : R.drawable.bull_lose);

                } else {
                    holder.time.setText("下拉刷新查阅结果");
                    holder.niu_content.setText("");
                    holder.image_result.setVisibility(View.GONE);
                }

                // Only the "牛牛" hand gets the winner colour; every other hand, including the text
                // cleared above, gets the loser colour.
                if (blue.equals("牛牛")) {

                    holder.niu_content.setTextColor(mContext.getResources().getColor(R.color.dn_winner_color));

                } else {
                    holder.niu_content.setTextColor(mContext.getResources().getColor(R.color.dn_loser_color));
                }

            } else {
                holder.image_result.setVisibility(View.GONE);
            }
        }

        // The dealer badge is decided from the group. If the current user is not the dealer, the
        // badge comes from the per-round states saved as JSON under BullfightFieldState.
        if (F.user.getUid() == mCardGroupDo.getDealer()) {

            holder.is_xiazhu.setImageResource(R.drawable.dn_xiazhu_zj);
            holder.is_xiazhu.setVisibility(View.VISIBLE);

        } else {

            List<CardMyRound> myRound = JsonUtil
                    .Json2List(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.BullfightFieldState, ""), CardMyRound.class);

            // A null parse result skips the lookup, which leaves the badge hidden.
            if (myRound != null) {

                // Every entry whose round id matches is applied in turn, so when several entries
                // match, the last one decides the badge.
                for (int i = 0; i < myRound.size(); i++) {

                    if (myRound.get(i).getRoundId() == mCardGroupDo.getRoundId()) {

                        switch (myRound.get(i).getState()) {
                        case 1: // 庄家

                            holder.is_xiazhu.setImageResource(R.drawable.dn_xiazhu_zj);
                            holder.is_xiazhu.setVisibility(View.VISIBLE);

                            break;
                        case 2: // 已下注

                            holder.is_xiazhu.setImageResource(R.drawable.dn_xiazhu_ok);
                            holder.is_xiazhu.setVisibility(View.VISIBLE);

                            break;
                        default:

                            holder.is_xiazhu.setVisibility(View.GONE);

                            break;
                        }
                    }
                }
            }
        }

        // The first card is always shown face up, so the group's card data must hold at least one
        // value.
        List<Integer> card = mCardGroupDo.getData();

        // Each card image is read from a file named after the card's integer value inside
        // cards_small.
        Bitmap mBitmap = ImageUtil.readBitMap(mContext, "cards_small/card_" + card.get(0).intValue() + ".png");
        holder.card_1_card1.setImageBitmap(mBitmap);

        // This check uses the end moment without the 5-second margin. Cards therefore turn face up
        // as soon as the round ends, while the text still shows the fighting message.
        if ((mCardRecordWrap.getLessTime() + FixedTime) < time) {// 已结束

            for (int i = 1; i < card.size(); i++) {

                Bitmap mBitmap_i = ImageUtil.readBitMap(mContext, "cards_small/card_" + card.get(i).intValue() + ".png");

                // Card indexes 1 to 4 fill slots 2 to 5, and any further cards are ignored. If
                // there are fewer than five values, the slots left over keep whatever image they
                // already had.
                switch (i) {
                case 1:
                    holder.card_1_card2.setImageBitmap(mBitmap_i);
                    break;
                case 2:
                    holder.card_1_card3.setImageBitmap(mBitmap_i);
                    break;
                case 3:
                    holder.card_1_card4.setImageBitmap(mBitmap_i);
                    break;
                case 4:
                    holder.card_1_card5.setImageBitmap(mBitmap_i);
                    break;
                default:
                    break;
                }
            }

        } else {

            holder.card_1_card2.setImageResource(back_card);
            holder.card_1_card3.setImageResource(back_card);
            holder.card_1_card4.setImageResource(back_card);
            holder.card_1_card5.setImageResource(back_card);
        }

        // The adapter itself handles the row click. The group is stored under a dedicated tag key,
        // so onClick can find the round without reaching into the adapter's list.
        holder.dn_item.setOnClickListener(this);
        holder.dn_item.setTag(R.id.tag_bullfight_room, mCardGroupDo);

        return convertView;
    }

    private class ViewHolder {

        RelativeLayout dn_item;
        ImageView card_1_card1, card_1_card2, card_1_card3, card_1_card4, card_1_card5,
                is_xiazhu;

        ImageView image_result;
        ImageView face_gambler;
        RelativeLayout layout_head;

        LinearLayout view_5dian;

        ImageView dn_seat_1, dn_seat_2, dn_seat_3, dn_seat_4, dn_seat_5;

        TextView time;

        TextView niu_content;

        TextView dn_dizhu;

    }

    @Override
    public void onClick(View v) {
        // Only clicks on dn_item are handled; they open the tagged room by its round id.
        switch (v.getId()) {
        case R.id.dn_item:
            CardGroupDo mDo = (CardGroupDo) v.getTag(R.id.tag_bullfight_room);
            mContext.item_go_bullfight(mDo.getRoundId());

            break;

        default:
            break;
        }
    }
}
