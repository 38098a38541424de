/*
 * Builds the view for one chat message row. getInstance picks a subclass by message type and then
 * calls init, which reads the bubble id from the message's JSON content, picks a background and
 * inflates a sent, received or gift template. initViews binds the shared views and then calls the
 * subclass hook onInitViews, and fillContent later fills the send status, the message body
 * (onFillMessage) and the avatar. The static isSingle and isAnony flags are shared by all items:
 * each getInstance call overwrites them, and fillPhotoView reads them later, so the most recent
 * call decides for every row.
 */
package com.yq.mmya.activity.message;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tendcloud.tenddata.TCAgent;
import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatActivity;
import com.yq.mmya.activity.MyPersonalInfoActivity;
import com.yq.mmya.activity.OthersPersonalInfoActivity;
import com.yq.mmya.activity.widget.dialog.CircularProgressDrawable;
import com.yq.mmya.activity.widget.glide.GlideCircleTransform;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.view.HandyTextView;

public abstract class MessageItem {
	/**
	 * The hosting activity. initViews casts it to View.OnClickListener and refreshAdapter casts it
	 * to ChatActivity, so it must implement or be those where those paths run.
	 */
	protected BaseActivity mContext;
	protected LayoutInflater mInflater;

	private CircularProgressDrawable mSendingDrawable;
	private RelativeLayout mLayoutTimeStampContainer;
	private HandyTextView mHtvTimeStampTime;
	private HandyTextView mHtvTimeStampDistance;

	private RelativeLayout mLayoutLeftContainer;
	private LinearLayout mLayoutStatus;
	private HandyTextView mHtvStatus;
	private LinearLayout mLayoutRightContainer;
	private ImageView mIvPhotoView;
	private TextView text_ID;
	private TextView text_nick;
	private ImageView image_sending;

	protected LinearLayout mLayoutMessageContainer;

	protected int mBackground;
	protected View mRootView;

	protected ChatDo mMsg;
	private static boolean isSingle = false;// 是否是单聊

	private static boolean isAnony = false;// 是否是匿名

	/**
	 * A sent message still unconfirmed after 30,000 ms is shown as failed. fillTimeStamp also uses
	 * this value times 100 (3,000,000 ms, or 50 minutes) to step back before today's start.
	 */
	public static final long MAX_SEND_TIME = 30 * 1000;

	public MessageItem(ChatDo msg, BaseActivity context, UserDo friend) {
		mMsg = msg;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mSendingDrawable = new CircularProgressDrawable(context.getResources()
				.getColor(R.color.text_dark), 10);
	}

	/**
	 * Any type without a case falls back to a text item. Type 5, for example, has no case.
	 */
	public static MessageItem getInstance(ChatDo msg, BaseActivity context,
			UserDo friend, boolean isSingleChat, boolean isAnonymousChat) {
		// These are written before the item is built because fillPhotoView reads them long after
		// construction, and every item shares them.
		isSingle = isSingleChat;
		isAnony = isAnonymousChat;

		MessageItem item = null;
		switch (msg.getType()) {
		case Protocol.TEXT:
			item = new TextMessageItem(msg, context, friend);
			break;
		case Protocol.IMAGE:
			item = new ImageMessageItem(msg, context, friend);
			break;
		case Protocol.RADIO:
			item = new VoiceMessageItem(msg, context, friend);
			break;
		case Protocol.RICH_TEXT:
			item = new RichMessageItem(msg, context, friend);
			break;
		case Protocol.GIFT:
			// Only the gift item and the morra choice below receive the anonymous flag directly.
			// The other types see it only through the static field.
			item = new GiftMessageItem(msg, context, friend, isAnonymousChat);
			break;
		case Protocol.MORRA:
			if (isAnonymousChat) {
				item = new MorraAnonyMessageItem(msg, context, friend);
			} else {
				item = new MorraMessageItem(msg, context, friend);
			}
			break;
		case Protocol.MOTIFY:
			item = new MorraResultMessageItem(msg, context, friend);
			break;
		case Protocol.ATME:
			item = new RadioAtMeItem(msg, context, friend);
			break;
		case Protocol.BLACK:
			item = new BlackToastMessageItem(msg, context, friend);
			break;
		case Protocol.REDBAG:
			item = new RedBagMessageItem(msg, context, friend);
			break;
		case Protocol.FAMILY:
			item = new FamilyMessageItem(msg, context, friend);
			break;
		default:
			item = new TextMessageItem(msg, context, friend);
			break;
		}

		// init runs after the subclass constructor, so subclass fields set there, such as the
		// anonymous record in MorraAnonyMessageItem, exist before onInitViews is reached.
		item.init(msg.getReceive(), msg.getType());
		return item;
	}

	private void init(final boolean receive, final int type) {
		final JSONObject json = JsonUtil.json2JsonObject(mMsg.getContent());
		// The bubble id falls back to 0 when the key is absent. It also falls back to 0 when the
		// content does not parse, because the resulting NullPointerException is caught.
		Integer bubble = 0;
		try {
			bubble = json.getInteger("bubble");
			if (bubble == null) {
				bubble = 0;
			}
		} catch (NullPointerException e) {
		}

		// 根据气泡id和消息接收/发送方，选择不同的气泡背景
		if ((100 == type)
				|| (9 == type)
				|| (21 == type)) {
			// Types 100, 9 and 21 use the gift template with a transparent background and take no
			// bubble from the content.
			mBackground = R.color.transparent;
			mRootView = mInflater.inflate(R.layout.message_group_gift_template,
					null);
		} else if (88 == type) {
			if (receive) {
				mBackground = R.drawable.bg_message_red_send;
				mRootView = mInflater.inflate(
						R.layout.message_group_received_template, null);
			} else {
				mRootView = mInflater.inflate(
						R.layout.message_group_send_template, null);
				mBackground = R.drawable.bg_message_red_receive;
			}
		} else {
			if (receive) {
				// Types 1, 4 and 3 use the cartoon bubble set, and every other type uses the
				// normal set. For example, a received type 1 message with bubble 2 gets
				// getReceiveCartoonBubble(2).
				mBackground = ((1 == type)
						|| (4 == type)
						|| (3 == type)) ? Protocol
						.getReceiveCartoonBubble(bubble) : Protocol
						.getReceiveNormalBubble(bubble);
				mRootView = mInflater.inflate(
						R.layout.message_group_received_template, null);
			} else {
				mBackground = ((1 == type)
						|| (4 == type)
						|| (3 == type)) ? Protocol
						.getSendCartoonBubble(bubble) : Protocol
						.getSendNormalBubble(bubble);
				mRootView = mInflater.inflate(
						R.layout.message_group_send_template, null);
			}
		}
		// initViews runs only when inflation gave a view, so a null root leaves every view field
		// null.
		if (mRootView != null) {
			initViews(mRootView);
		}
	}

	protected void initViews(View root) {
		mLayoutTimeStampContainer = (RelativeLayout) root
				.findViewById(R.id.message_layout_timecontainer);
		mHtvTimeStampTime = (HandyTextView) root
				.findViewById(R.id.message_timestamp_htv_time);
		mHtvTimeStampDistance = (HandyTextView) root
				.findViewById(R.id.message_timestamp_htv_distance);

		mLayoutLeftContainer = (RelativeLayout) root
				.findViewById(R.id.message_layout_leftcontainer);
		mLayoutStatus = (LinearLayout) root
				.findViewById(R.id.message_layout_status);
		mHtvStatus = (HandyTextView) root
				.findViewById(R.id.message_htv_status);
		image_sending = (ImageView) root.findViewById(R.id.image_sending);

		mLayoutMessageContainer = (LinearLayout) root
				.findViewById(R.id.message_layout_messagecontainer);
		// The background is applied before onInitViews, so a subclass adds its content into a
		// container that already has its bubble.
		mLayoutMessageContainer.setBackgroundResource(mBackground);

		mLayoutRightContainer = (LinearLayout) root
				.findViewById(R.id.message_layout_rightcontainer);
		mIvPhotoView = (ImageView) root.findViewById(R.id.message_iv_userphoto);
		text_ID = (TextView) root.findViewById(R.id.text_ID);
		text_nick = (TextView) root.findViewById(R.id.text_nick);

		// The status tag carries the message, so the activity's shared click handler can tell
		// which message's resend area was tapped.
		mLayoutStatus.setTag(mMsg);
		mLayoutStatus.setOnClickListener((View.OnClickListener) mContext);

		onInitViews();
	}

	public void fillContent(UserDo friend) {
		fillStatus();
		fillMessage();
		fillPhotoView(friend);
	}

	protected void fillMessage() {
		onFillMessage();
	}

	// 消息时间
	public void fillTimeStamp() {
		mLayoutTimeStampContainer.setVisibility(View.VISIBLE);

		// A ctime of 0 leaves the time text as inflated, but the container is still shown.
		if (mMsg.getCtime() != 0) {
			// Messages after today's start show only HH:mm.
			if (mMsg.getCtime() > DateUtil.getDayBegin(System
					.currentTimeMillis())) {
				mHtvTimeStampTime.setText(DateUtil.formatHHmm(mMsg.getCtime()));
			} else if (mMsg.getCtime() > DateUtil.getDayBegin(DateUtil
					.getDayBegin(System.currentTimeMillis())
					- MAX_SEND_TIME * 100)) {
				mHtvTimeStampTime.setText("昨天 "
						+ DateUtil.formatHHmm(mMsg.getCtime()));
			} else if (mMsg.getCtime() > DateUtil.getDayBegin(DateUtil
					.getDayBegin(System.currentTimeMillis())
					- 604800000L)) {
				mHtvTimeStampTime.setText(DateUtil.formatEHHmm(mMsg.getCtime()));
			} else {
				mHtvTimeStampTime.setText(DateUtil.formatMMddHHmm(mMsg
						.getCtime()));
			}
		}
		mHtvTimeStampDistance.setVisibility(View.GONE);
	}

	// 隐藏消息时间戳
	public void hideTimeStamp() {
		mLayoutTimeStampContainer.setVisibility(View.GONE);
	}

	protected void fillPhotoView(final UserDo friend) {
		// A system sender always gets the fixed system icon with names hidden, whatever the
		// anonymous flag says.
		if (!Protocol.isSysMessage(friend.getUid())) {
			if (mMsg.getReceive()) {
				mLayoutRightContainer.setVisibility(View.VISIBLE);

				if (isAnony) {
					// In anonymous chat the real face is replaced by a sex-based placeholder,
					// where sex 1 gives the boy image and any other value the girl image.
					GlideImageUtil
							.setPhotoResourceId(
									mContext,
									GlideCircleTransform.getInstance(mContext),
									friend.getSex() == 1 ? R.drawable.message_head_anonymous_boy
											: R.drawable.message_head_anonymous_girl,
									mIvPhotoView);
				} else {
					GlideImageUtil.setPhotoFast(mContext,
							GlideCircleTransform.getInstance(mContext),
							friend.getFace(), mIvPhotoView,
							Protocol.getUserHeadDefaultPhoto(friend.getSex()));
				}
				text_ID.setText("社长");
				text_nick.setText(friend.getNick());
				// The ID label and nickname appear only in group chat. In a single chat the peer
				// is already known.
				if (isSingle) {
					text_nick.setVisibility(View.GONE);
					text_ID.setVisibility(View.GONE);
				} else {
					text_nick.setVisibility(View.VISIBLE);
					text_ID.setVisibility(View.VISIBLE);
				}

				mIvPhotoView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping an anonymous avatar does nothing, so the other user's profile
						// can't be opened.
						if (isAnony) {

						} else {
							TCAgent.onEvent(mContext, "访问个人页面", "聊天界面", null);// 数据分析
							Intent go_Intent = new Intent(mContext,
									OthersPersonalInfoActivity.class);
							// From is set to 108, and both the friend's uid and the message's fuid
							// are passed to the profile screen.
							go_Intent.putExtra("From", 108);
							go_Intent.putExtra("Uid", friend.getUid());
							go_Intent.putExtra("Fuid", mMsg.getFuid());
							mContext.startActivity(go_Intent);
						}
					}
				});
			} else {
				text_nick.setVisibility(View.GONE);
				text_ID.setVisibility(View.GONE);

				mLayoutRightContainer.setVisibility(View.VISIBLE);

				if (isAnony) {
					GlideImageUtil
							.setPhotoResourceId(
									mContext,
									GlideCircleTransform.getInstance(mContext),
									F.user.getSex() == 1 ? R.drawable.message_head_anonymous_boy
											: R.drawable.message_head_anonymous_girl,
									mIvPhotoView);
				} else {
					GlideImageUtil
							.setPhotoFast(
									mContext,
									GlideCircleTransform.getInstance(mContext),
									F.user.getFace(),
									mIvPhotoView,
									Protocol.getUserHeadDefaultPhoto(F.user
											.getSex()));
				}

				mIvPhotoView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isAnony) {

						} else {
							Intent go_Intent = new Intent(mContext,
									MyPersonalInfoActivity.class);
							mContext.startActivity(go_Intent);
						}
					}
				});
			}
		} else {
			text_nick.setVisibility(View.GONE);
			text_ID.setVisibility(View.GONE);

			mLayoutRightContainer.setVisibility(View.VISIBLE);
			GlideImageUtil.setPhotoResourceId(mContext,
					GlideCircleTransform.getInstance(mContext),
					R.drawable.icon_message_system, mIvPhotoView);
		}
	}

	protected void fillStatus() {
		// 只有当消息是发送者发出时才显示消息状态
		if (!mMsg.getReceive()) {
			mLayoutLeftContainer.setVisibility(View.VISIBLE);
			if (mMsg.getState()) {// 已发送成功
				mLayoutStatus.setVisibility(View.GONE);
				mLayoutStatus
						.setBackgroundResource(R.drawable.bg_message_status_sended);
				mHtvStatus.setText("送达");
			} else {
				// An unconfirmed message switches from spinner to resend once its age passes 30 s.
				// For example, a ctime of now - 31,000 ms shows 重发 (resend), and now - 5,000 ms
				// shows the spinning drawable.
				if ((System.currentTimeMillis() - mMsg.getCtime()) > MAX_SEND_TIME) {
					image_sending.setVisibility(View.GONE);
					mLayoutLeftContainer.setVisibility(View.VISIBLE);
					mLayoutStatus.removeView(imageView);
					mLayoutStatus
							.setBackgroundResource(R.drawable.bg_message_status_fail);
					mHtvStatus.setText("重发");
				} else {
					image_sending.setVisibility(View.VISIBLE);
					// Background colour 0 is fully transparent, so only the spinner shows while
					// sending.
					mLayoutStatus.setBackgroundColor(0);
					image_sending.setImageDrawable(mSendingDrawable);
					mSendingDrawable.start();
				}
			}
		}
	}

	protected void refreshAdapter() {
		((ChatActivity) mContext).refreshAdapter();
	}

	public View getRootView() {
		return mRootView;
	}

	protected abstract void onInitViews();

	protected abstract void onFillMessage();

	ImageView imageView = null;
}
