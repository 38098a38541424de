/*
 * Builds one row of the group chat list for a single message. getInstance picks a subclass by
 * message type and then calls init, which reads the optional "bubble" style index from the
 * message's JSON content and chooses a row template and bubble background. It then binds the
 * shared views through initViews and lets the subclass add its own views through onInitViews. The
 * caller then runs fillContent to draw send status, message body and avatar, and calls
 * fillTimeStamp or hideTimeStamp for the time header. The static isSingle flag is shared by every
 * item, so the value passed to the most recent getInstance call governs how all items show
 * nicknames.
 */
package com.yq.mmya.activity.group;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatActivity;
import com.yq.mmya.activity.ChatGroupActivity;
import com.yq.mmya.activity.MyPersonalInfoActivity;
import com.yq.mmya.activity.widget.dialog.CircularProgressDrawable;
import com.yq.mmya.activity.widget.glide.GlideCircleTransform;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.view.HandyTextView;

/**
 * 群消息模板类
 */
public abstract class G_MessageItem {


    /**
     * 发送超时
     */
    public static final long MAX_SEND_TIME = 30000;

    protected LayoutInflater mInflater;
    protected GroupChatDo mMsg;
    protected BaseActivity mContext;
    /**
     * Static, not per item: each getInstance call overwrites it, and fillPhotoView reads whatever
     * value was stored last.
     */
    private static boolean isSingle = false;

    /**
     * 消息整体布局文件
     */
    protected View mRootView;

    /**
     * 消息时间戳容器
     */
    private RelativeLayout mLayoutTimeStampContainer;

    /**
     * 显示时间戳的文本
     */
    private HandyTextView mHtvTimeStampTime;

    /**
     * 显示距离上一跳消息的时间
     */
    private HandyTextView mHtvTimeStampDistance;

    /**
     * 左侧状态容器
     */
    private RelativeLayout mLayoutLeftContainer;

    /**
     * 显示发送的状态布局
     */
    private LinearLayout mLayoutStatus;

    /**
     * 显示文字状态
     */
    private HandyTextView mHtvStatus;

    /**
     * Spinner shown beside a sent message while it is still within the send window.
     */
    private ImageView image_sending;


    /**
     * 消息的容器
     */
    protected LinearLayout mLayoutMessageContainer;

    /**
     * 右侧头像容器
     */
    private LinearLayout mLayoutRightContainer;

    /**
     * 显示用户头像
     */
    private ImageView mIvPhotoView;

    /**
     * One progress drawable per item, tinted with text_dark; fillStatus attaches it to
     * image_sending and starts it only while a message is pending.
     */
    private CircularProgressDrawable mSendingDrawable;

    /**
     * Only stores the message and host activity; no views exist until init runs, so an item built
     * here without going through getInstance has a null root view.
     */
    public G_MessageItem(GroupChatDo msg, BaseActivity context) {
        mMsg = msg;
        this.mContext = context;

        mInflater = LayoutInflater.from(context);
        mSendingDrawable = new CircularProgressDrawable(context.getResources().getColor(R.color.text_dark), 10);
    }

    /**
     * 根据消息条目内容创建相应的消息展示Item
     *
     * @param msg：消息条目
     * @return
     */
    public static G_MessageItem getInstance(GroupChatDo msg, BaseActivity context, final boolean isSingle0) {
        G_MessageItem msgItem = null;
        // Stored in the static field, which changes the single-chat nickname rule for items
        // created earlier as well.
        isSingle = isSingle0;
        switch (msg.getType()) {
            case Protocol.TEXT: {
                // 普通文字
                msgItem = new G_TextMessageItem(msg, context);
                break;
            }
            case Protocol.IMAGE: {
                // 普通图片
                msgItem = new G_ImageMessageItem(msg, context);
                break;
            }
            case Protocol.RADIO: {
                // 语音聊天
                msgItem = new G_VoiceMessageItem(msg, context);
                break;
            }
            case Protocol.RICH_TEXT: {
                // 富文本
                msgItem = new G_RichMessageItem(msg, context);
                break;
            }
            case Protocol.GIFT: {
                // 礼物
                msgItem = new G_GiftMessageItem(msg, context);
                break;
            }
            case Protocol.ATME: {
                msgItem = new G_RadioAtMeItem(msg, context);
                break;
            }
            case Protocol.MORRA: {
                // 警匪斗
                msgItem = new G_MorraMessageItem(msg, context);
                break;
            }
            case Protocol.MOTIFY: {
                // 警匪斗结果
                msgItem = new G_MorraResultMessageItem(msg, context);
                break;
            }
            case Protocol.REDBAG: {
                // 红包
                msgItem = new G_RedBagMessageItem(msg, context);
                break;
            }
            case Protocol.BLACK: {
                // 黑色提示
                msgItem = new G_BlackToastMessageItem(msg, context);
                break;
            }
            default:
                // 未知类型按普通文字显示
                msgItem = new G_TextMessageItem(msg, context);
                break;
        }
        // Any type not listed above falls back to the plain text item, so msgItem is never null
        // here.
        msgItem.init(msg.getReceive(), msg.getType());
        return msgItem;
    }

    /**
     * 消息气泡背景
     */
    protected int mBackground;

    /**
     * 初始化了
     *
     * @param receive
     */
    private void init(boolean receive, int type) {
        // A missing "bubble" key, or a NullPointerException thrown while reading it, leaves bubble
        // at 0, the default style index for the bubble lookups below.
        JSONObject jo = JsonUtil.json2JsonObject(mMsg.getContent());
        Integer bubble = 0;
        try {
            bubble = jo.getInteger("bubble");
            if (null == bubble) {
                bubble = 0;
            }
        } catch (NullPointerException e) {

        }
        // Types 100 and 9 use the gift template with a transparent background, so the bubble index
        // is ignored for them.
        if (100 == type || 9 == type) {
            mBackground = R.color.transparent;
            mRootView = mInflater.inflate(R.layout.message_group_gift_template, null);
        } else if (88 == type) {
            if (receive) {
                mBackground = R.drawable.bg_message_red_send;
                mRootView = mInflater.inflate(R.layout.message_group_received_template, null);
            } else {
                mRootView = mInflater.inflate(R.layout.message_group_send_template, null);
                mBackground = R.drawable.bg_message_red_receive;
            }
        } else {
            // 根据不同的收发消息类型、显示不同的消息模板
            if (receive) {
                // Types 1, 4 and 3 take the cartoon bubble set and all other types take the normal
                // set, both indexed by bubble. For example, a received type 1 message with bubble
                // 2 gets getReceiveCartoonBubble(2).
                mBackground = ((1 == type) || (4 == type) || (3 == type)) ? Protocol.getReceiveCartoonBubble(bubble) : Protocol.getReceiveNormalBubble(bubble);
                mRootView = mInflater.inflate(R.layout.message_group_received_template, null);
            } else {
                mBackground = ((1 == type) || (4 == type) || (3 == type)) ? Protocol.getSendCartoonBubble(bubble) : Protocol.getSendNormalBubble(bubble);
                mRootView = mInflater
                        .inflate((R.layout.message_group_send_template), null);
            }
        }

        if (null != mRootView) {
            initViews(mRootView);

        }
    }

    /**
     * 初始化各个控件
     *
     * @param view
     */
    protected void initViews(View view) {
        // Every template inflated by init must contain all of these ids, because the views found
        // here are used later without null checks.
        mLayoutTimeStampContainer = (RelativeLayout) view.findViewById(R.id.message_layout_timecontainer);

        mHtvTimeStampTime = (HandyTextView) view.findViewById(R.id.message_timestamp_htv_time);
        mHtvTimeStampDistance = (HandyTextView) view.findViewById(R.id.message_timestamp_htv_distance);

        mLayoutLeftContainer = (RelativeLayout) view.findViewById(R.id.message_layout_leftcontainer);
        mLayoutStatus = (LinearLayout) view.findViewById(R.id.message_layout_status);
        mHtvStatus = (HandyTextView) view.findViewById(R.id.message_htv_status);
        image_sending = (ImageView) view.findViewById(R.id.image_sending);


        mLayoutMessageContainer = (LinearLayout) view.findViewById(R.id.message_layout_messagecontainer);
        // Applies the bubble chosen in init before the subclass adds its content into this
        // container.
        mLayoutMessageContainer.setBackgroundResource(mBackground);

        mLayoutRightContainer = (LinearLayout) view.findViewById(R.id.message_layout_rightcontainer);
        mIvPhotoView = (ImageView) view.findViewById(R.id.message_iv_userphoto);

        text_ID = (TextView) view.findViewById(R.id.text_ID);
        text_nick = (TextView) view.findViewById(R.id.text_nick);

        mLayoutStatus.setTag(mMsg);
        // The host activity must implement View.OnClickListener or this cast throws
        // ClassCastException; the tagged message tells that listener which row was clicked, for
        // example for a resend.
        mLayoutStatus.setOnClickListener((View.OnClickListener) mContext);

        // Called last so the subclass can add its views into mLayoutMessageContainer once the
        // container is bound.
        onInitViews();
    }

    ImageView imageView = null;
    private TextView text_ID;
    private TextView text_nick;

    /**
     * 初始化消息条目的内容
     *
     * @param friend 其它人的用户对象
     */
    public void fillContent(UserDo friend) {

        // fillContent leaves the time header alone; the caller chooses between fillTimeStamp and
        // hideTimeStamp on its own.
        fillStatus();
        fillMessage();
        fillPhotoView(friend);

    }

    /**
     * 初始化消息的内容
     */
    protected void fillMessage() {
        onFillMessage();
    }

    public void fillTimeStamp() {
        // The header becomes visible even when ctime is 0, in which case the time text keeps
        // whatever the template holds.
        mLayoutTimeStampContainer.setVisibility(View.VISIBLE);
        if (mMsg.getCtime() != 0) {
            // The text format depends on age. After today's start it shows HH:mm. If the time is
            // after the day start of a point 3,000,000 ms (50 minutes) before today's start, which
            // is yesterday's start, it shows "昨天" plus the time. After the day start of a point
            // 604,800,000 ms (7 days) earlier it uses the weekday format, and anything older shows
            // month, day and time.
            if (mMsg.getCtime() > DateUtil.getDayBegin(System.currentTimeMillis()))
                mHtvTimeStampTime
                        .setText(DateUtil.formatHHmm(mMsg.getCtime()));
            else if (mMsg.getCtime() > DateUtil
                    .getDayBegin(DateUtil.getDayBegin(System.currentTimeMillis()) - 3000000l))
                mHtvTimeStampTime
                        .setText("昨天 " + DateUtil.formatHHmm(mMsg.getCtime()));
            else if (mMsg.getCtime() > DateUtil
                    .getDayBegin(DateUtil.getDayBegin(System.currentTimeMillis()) - 604800000l))
                mHtvTimeStampTime.setText(DateUtil.formatEHHmm(mMsg.getCtime()));
            else
                mHtvTimeStampTime
                        .setText(DateUtil.formatMMddHHmm(mMsg.getCtime()));
        }


        // The distance text is hidden every time the header is filled.
        mHtvTimeStampDistance.setVisibility(View.GONE);
    }

    public void hideTimeStamp() {
        mLayoutTimeStampContainer.setVisibility(View.GONE);
    }

    /**
     * 设置头像
     *
     * @param friend
     */
    protected void fillPhotoView(UserDo friend) {
        // A null friend leaves the avatar, nickname and label views exactly as the template
        // inflated them.
        if (null != friend) {

            // For a system uid the row shows the fixed system icon and hides both name lines.
            if (Protocol.isSysMessage(friend.getUid())) {
                text_nick.setVisibility(View.GONE);
                text_ID.setVisibility(View.GONE);
                mLayoutRightContainer.setVisibility(View.VISIBLE);
                GlideImageUtil.setPhotoResourceId(mContext, GlideCircleTransform.getInstance(mContext), R.drawable.icon_message_system, mIvPhotoView);
            } else {
                // Received messages show the sender's face, falling back to a default picked by
                // sex, and a fixed label in text_ID. text_ID is hidden only in single mode;
                // otherwise its visibility is left as the template sets it.
                if (mMsg.getReceive()) {
                    mLayoutRightContainer.setVisibility(View.VISIBLE);
                    GlideImageUtil.setPhotoFast(mContext, GlideRoundTransform.getInstance(mContext), friend.getFace(), mIvPhotoView, Protocol.getUserHeadDefaultPhoto(friend.getSex()));

                    text_ID.setText("社长");

                    text_nick.setText(friend.getNick());
                    if (isSingle) {
                        text_nick.setVisibility(View.GONE);
                        text_ID.setVisibility(View.GONE);
                    } else {
                        // In group mode, BLACK and MOTIFY rows hide the sender nickname; every
                        // other type shows it.
                        if (Protocol.BLACK == mMsg.getType() || Protocol.MOTIFY == mMsg.getType()) {
                            text_nick.setVisibility(View.GONE);
                        } else {
                            text_nick.setVisibility(View.VISIBLE);
                        }
                    }

                    // The friend travels on the view's tag, so the listener reads the user from
                    // the clicked view. The host must be a ChatGroupActivity or the cast inside
                    // onClick fails.
                    mIvPhotoView.setTag(friend);

                    mIvPhotoView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ((ChatGroupActivity) mContext).showGroupChatDialog((UserDo) v.getTag());
                        }
                    });
                } else {
                    // The user's own messages use the logged-in user's face from F.user, and a tap
                    // opens the personal info screen.
                    text_nick.setVisibility(View.GONE);
                    text_ID.setVisibility(View.GONE);

                    mLayoutRightContainer.setVisibility(View.VISIBLE);

                    GlideImageUtil.setPhotoFast(mContext, GlideRoundTransform.getInstance(mContext), F.user.getFace(), mIvPhotoView, Protocol.getUserHeadDefaultPhoto(F.user.getSex()));

                    // 设置右侧头像容器点击进入个人中心
                    mIvPhotoView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent go_Intent = new Intent(mContext,
                                    MyPersonalInfoActivity.class);
                            mContext.startActivity(go_Intent);
                        }
                    });
                }
            }


        }
    }

    /**
     * 30,000 ms, the same length as MAX_SEND_TIME; past this age an undelivered message is drawn
     * as failed.
     */
    private static final long SEND_DISVISIBLE_DELAY = 30000;

    /**
     * 设置发送的状态
     */
    protected void fillStatus() {
        // 如果是发送的信息
        if (!mMsg.getReceive()) {
            // 显示左侧状态显示容器
            mLayoutLeftContainer.setVisibility(View.VISIBLE);
            // 如果发送成功
            if (mMsg.getState()) {
                // A delivered message hides the whole status area; the "送达" text and background
                // are set but stay invisible.
                mLayoutStatus.setVisibility(View.GONE);

                mLayoutStatus.setBackgroundResource(R.drawable.bg_message_status_sended);
                mHtvStatus.setText("送达");
            } else {
                // Age is compared with the creation time only when fillStatus runs. For example, a
                // message created 10 s ago shows the spinner and one created 31 s ago shows "重发".
                // Nothing in this class re-runs the check, so the spinner stays until the row is
                // filled again.
                if ((System.currentTimeMillis() - mMsg.getCtime()) > SEND_DISVISIBLE_DELAY) {
                    image_sending.setVisibility(View.GONE);
                    mLayoutLeftContainer.setVisibility(View.VISIBLE);
                    mLayoutStatus.removeView(imageView);
                    mLayoutStatus.setBackgroundResource(R.drawable.bg_message_status_fail);
                    mHtvStatus.setText("重发");
                } else {
                    image_sending.setVisibility(View.VISIBLE);
                    // A color of 0 is fully transparent, so only the spinner shows while sending.
                    mLayoutStatus.setBackgroundColor(0);
                    image_sending.setImageDrawable(mSendingDrawable);
                    mSendingDrawable.start();
                }
            }
        }
    }


    /**
     * 返回展示数据的根布局
     */
    public View getRootView() {
        // Null until init has run, which getInstance does before returning.
        return mRootView;
    }

    /**
     * 初始化子类的特殊布局
     */
    protected abstract void onInitViews();

    /**
     * 设置消息内容，比如文本，图片等
     */
    protected abstract void onFillMessage();

    /**
     * 刷新列表
     */
    protected void refreshAdapter() {
        ((ChatActivity) mContext).refreshAdapter();
    }


}
