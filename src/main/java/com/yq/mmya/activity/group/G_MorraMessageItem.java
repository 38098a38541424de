/*
 * Shows a group "警匪斗" challenge message and lets a receiver pick a throw and accept the challenge.
 * onInitViews adds the morra layout into the base bubble container. onFillMessage parses the
 * content into a ChatMorraDo, shows throw percentages to spy VIPs, and switches between the
 * sender's view and the receiver's view. A receiver's pick is kept both in morraType and in the
 * message content, which is saved through GroupChatDao so it survives a redraw. The challenge
 * button hands the pick to a handler and runnable from the managers and runs them through
 * ThreadUtil.
 */
package com.yq.mmya.activity.group;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yq.mmya.HandlerManager;
import com.yq.mmya.R;
import com.yq.mmya.RunnableManager;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatGroupActivity;
import com.yq.mmya.dao.GroupChatDao;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.chat.ChatMorraDo;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.dao.domain.morra.MorraEnum;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.NumericUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.util.VipUtil;

public class G_MorraMessageItem extends G_MessageItem implements View.OnClickListener, View.OnLongClickListener {


    TextView text_morra_received;
    TextView text_morra_send;
    ImageView image_jian;
    ImageView image_bu;
    ImageView image_bao;
    TextView percent_jian;
    TextView percent_bu;
    TextView percent_bao;
    ImageView image_morra_send;
    TextView btn_challenge;
    RelativeLayout layout_morra_received;
    RelativeLayout layout_morra_send;
    ChatMorraDo chatMorraDo;
    /**
     * The receiver's current throw selection; onClick writes it and the challenge button sends it.
     */
    int morraType = 0;

    private UserDo user = null;

    Activity context;

    /**
     * Runs before the base init, so chatDao and user are set before onInitViews and onFillMessage
     * use them.
     */
    public G_MorraMessageItem(GroupChatDo msg, BaseActivity context) {
        super(msg, context);
        this.context = context;
        chatDao = GroupChatDao.getInstance(context);
        user = UserDao.getInstance(mContext).getUser();
    }

    @Override
    protected void onInitViews() {

        View view = mInflater.inflate(R.layout.message_morra, null);

        text_morra_received = (TextView) view.findViewById(R.id.text_morra_received);
        text_morra_send = (TextView) view.findViewById(R.id.text_morra_send);
        layout_morra_received = (RelativeLayout) view.findViewById(R.id.layout_morra_received);

        layout_morra_send = (RelativeLayout) view.findViewById(R.id.layout_morra_send);
        image_jian = (ImageView) view.findViewById(R.id.image_jian);
        image_bu = (ImageView) view.findViewById(R.id.image_bu);
        image_bao = (ImageView) view.findViewById(R.id.image_bao);
        percent_jian = (TextView) view.findViewById(R.id.percent_jian);
        percent_bu = (TextView) view.findViewById(R.id.percent_bu);
        percent_bao = (TextView) view.findViewById(R.id.percent_bao);

        image_morra_send = (ImageView) view.findViewById(R.id.image_morra_send);

        btn_challenge = (TextView) view.findViewById(R.id.btn_challenge);

        // Placed inside the bubble container that the base class bound and styled.
        mLayoutMessageContainer.addView(view);
    }

    @Override
    protected void onFillMessage() {
        final ChatMorraDo chatMorraDo = JsonUtil.Json2T(mMsg.getContent(), ChatMorraDo.class);

        // Unparsable content hides only the received layout and attaches no listeners, so onClick
        // cannot run with a null chatMorraDo.
        if (chatMorraDo == null) {
            layout_morra_received.setVisibility(View.GONE);
        } else {
            this.chatMorraDo = chatMorraDo;

            if (chatMorraDo.getCount() != null) {
                // Percentages appear only when counts exist and the current user is a spy VIP. For
                // example, paper 1, scissors 1 and stone 2 give a sum of 4 and show 25.00%, 25.00%
                // and 50.00%; a sum of 0 shows "0%" for each throw.
                if (VipUtil.isSpy(user.getVip())) {
                    percent_jian.setVisibility(View.VISIBLE);
                    percent_bu.setVisibility(View.VISIBLE);
                    percent_bao.setVisibility(View.VISIBLE);

                    int sum = 0;
                    sum += chatMorraDo.getCount().getPaper() + chatMorraDo.getCount().getScissors() + chatMorraDo.getCount().getStone();

                    if (sum > 0) {
                        percent_jian.setText(String.format("%.2f", (Double.valueOf(chatMorraDo.getCount().getScissors()) * 100 / sum)) + "%");
                        percent_bu.setText(String.format("%.2f", (Double.valueOf(chatMorraDo.getCount().getPaper()) * 100 / sum)) + "%");
                        percent_bao.setText(String.format("%.2f", (Double.valueOf(chatMorraDo.getCount().getStone()) * 100 / sum)) + "%");
                    } else {
                        percent_jian.setText("0%");
                        percent_bu.setText("0%");
                        percent_bao.setText("0%");
                    }

                } else {
                    percent_jian.setVisibility(View.GONE);
                    percent_bu.setVisibility(View.GONE);
                    percent_bao.setVisibility(View.GONE);
                }
            } else {
                percent_jian.setVisibility(View.GONE);
                percent_bu.setVisibility(View.GONE);
                percent_bao.setVisibility(View.GONE);
            }
            // The stake shows gold when gold is neither null nor 0; otherwise it shows silver. For
            // example, gold 0 and silver 50 gives "50银币".
            text_morra_send.setText("已向对方发起警匪斗游戏，下注" + (NumericUtil.isNotNullOr0(chatMorraDo.getGold()) ? chatMorraDo.getGold() + "金币" : chatMorraDo.getSilver() + "银币"));
            text_morra_received.setText("我们玩一局警匪斗游戏吧，赌注" + (NumericUtil.isNotNullOr0(chatMorraDo.getGold()) ? chatMorraDo.getGold() + "金币" : chatMorraDo.getSilver() + "银币") + "，你要出什么？");

            if (!mMsg.getReceive()) {
                layout_morra_received.setVisibility(View.GONE);
                layout_morra_send.setVisibility(View.VISIBLE);
                // The sender sees their own throw; a type of 0 also shows the stone image.
                image_morra_send.setImageResource(getRightMorraImage(chatMorraDo.getType()));
            } else {
                layout_morra_received.setVisibility(View.VISIBLE);
                layout_morra_send.setVisibility(View.GONE);

                if (!chatMorraDo.isHasChallenge()) {
                    // Restores a pick saved earlier by onClick, so a redrawn row keeps the
                    // receiver's selection.
                    morraType = chatMorraDo.getTempType();
                    setMorra(morraType);

                    image_jian.setOnClickListener(this);
                    image_bu.setOnClickListener(this);
                    image_bao.setOnClickListener(this);
                    btn_challenge.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Writes the selected throw into the data before the handler and
                            // runnable receive it; the network work runs off the UI thread through
                            // ThreadUtil.
                            chatMorraDo.setType(morraType);
                            HandlerManager.getMorraLinkGroupChatHandler().setData(mMsg.getGid(), mMsg, chatMorraDo, mContext);
                            RunnableManager.getMorraLinkRunnable().setData(chatMorraDo.getMid(), HandlerManager.getMorraLinkGroupChatHandler());
                            ThreadUtil.execute(RunnableManager.getMorraLinkRunnable());
                        }
                    });
                } else {
                    // An answered challenge cannot be played again. Type -1 shows "taken by
                    // someone else", 0 shows "expired", and any other value highlights that throw
                    // as already bet; the button is then disabled.
                    switch (chatMorraDo.getType()) {
                        case -1:
                            setMorra(0);
                            btn_challenge.setText("已被他人抢先");
                            break;
                        case 0:
                            setMorra(0);
                            btn_challenge.setText("超时失效");
                            break;
                        default:
                            setMorra(chatMorraDo.getType());
                            btn_challenge.setText("已押注");
                            break;
                    }
                    btn_challenge.setEnabled(false);
                }
            }
            mLayoutMessageContainer.setTag(mMsg);
            mLayoutMessageContainer.setOnLongClickListener(this);
        }
    }

    /**
     * Gives the pressed drawable only to the image whose enum id equals morraId, and the normal
     * drawable to the rest.
     */
    private void setMorra(int morraId) {
        image_jian.setBackgroundResource(morraId == MorraEnum.SCISSORS.id ? R.drawable.morra_jian_p : R.drawable.morra_jian_n);
        image_bu.setBackgroundResource(morraId == MorraEnum.PAPER.id ? R.drawable.morra_bu_p : R.drawable.morra_bu_n);
        image_bao.setBackgroundResource(morraId == MorraEnum.STONE.id ? R.drawable.morra_bao_p : R.drawable.morra_bao_n);
    }

    /**
     * Type 0 maps to the stone image, and an id that matches none of the three cases falls back to
     * photo_default.
     */
    private int getRightMorraImage(int morra) {
        if (morra == 0) {
            return R.drawable.morra_bao_p;
        }
        switch (MorraEnum.getMorraEnumById(morra)) {
            //石头
            case STONE:
                return R.drawable.morra_bao_p;
            //剪刀
            case SCISSORS:
                return R.drawable.morra_jian_p;
            //布
            case PAPER:
                return R.drawable.morra_bu_p;
            default:
                return R.drawable.photo_default;
        }
    }

    GroupChatDao chatDao;


    @Override
    public void onClick(View v) {
        // A view id outside the three images leaves morraType unchanged, but the save below still
        // runs.
        switch (v.getId()) {
            //剪刀
            case R.id.image_jian:
                morraType = MorraEnum.SCISSORS.id;
                break;
            //布
            case R.id.image_bu:
                morraType = MorraEnum.PAPER.id;
                break;
            //石头
            case R.id.image_bao:
                morraType = MorraEnum.STONE.id;
                break;
        }
        chatMorraDo.setTempType(morraType);
        // Serialises the updated temp choice back into the message content and stores it by row
        // id, so the next onFillMessage restores it.
        mMsg.setContent(JsonUtil.Object2Json(chatMorraDo));
        chatDao.updateChatState(mMsg.get_id(), mMsg);
        setMorra(morraType);
    }


    @Override
    public boolean onLongClick(View v) {
        ((ChatGroupActivity) mContext).showChatAction(v, (GroupChatDo) v.getTag(), false);
        // Returning false reports the long press as not consumed.
        return false;
    }


}
