/*
 * Renders the outcome of a finished morra game as a chat message. onFillMessage parses the content
 * into a ChatMotifyDo and shows both players' avatars. The current user's avatar comes from
 * F.user, and the other player's from friend, or an anonymous placeholder in an anonymous chat. It
 * then shows the two hands facing each other, with left-facing images for the other player and
 * right-facing images for the current user. setMorraImage turns the pair of hands into a draw, win
 * or loss image and label, and sets the stake amount. A long press hands the message to the
 * hosting chat activity's action menu. onClick has no cases and does nothing.
 */
package com.yq.mmya.activity.message;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatActivity;
import com.yq.mmya.activity.ChatAnonymousActivity;
import com.yq.mmya.activity.widget.image.CircularImage;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatMotifyDo;
import com.yq.mmya.dao.domain.morra.MorraEnum;
import com.yq.mmya.dao.domain.morra.MorraRuleEnum;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.NumericUtil;

public class MorraResultMessageItem extends MessageItem implements View.OnClickListener, View.OnLongClickListener {

	ImageView image_ME, image_TA, image_result;
	TextView text_amount, text_result;
	RelativeLayout layout1;
	CircularImage face_TA, face_ME;
	/**
	 * Set in onFillMessage and read by setMorraImage for the stake amount, so it must be assigned
	 * before that call.
	 */
	ChatMotifyDo chatMotifyDo;

	Activity context;
	UserDo friend;

	public MorraResultMessageItem(ChatDo msg, BaseActivity context, UserDo friend) {
		super(msg, context, friend);
		this.context = context;
		this.friend = friend;
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_morra_result, null);

		face_TA = (CircularImage) view.findViewById(R.id.face_TA);
		face_ME = (CircularImage) view.findViewById(R.id.face_ME);
		image_TA = (ImageView) view.findViewById(R.id.image_TA);
		image_ME = (ImageView) view.findViewById(R.id.image_ME);
		image_result = (ImageView) view.findViewById(R.id.image_result);
		text_amount = (TextView) view.findViewById(R.id.text_amount);
		text_result = (TextView) view.findViewById(R.id.text_result);
		layout1 = (RelativeLayout) view.findViewById(R.id.layout1);
		mLayoutMessageContainer.addView(view);
	}

	@Override
	protected void onFillMessage() {
		ChatMotifyDo chatMotifyDo = JsonUtil.Json2T(mMsg.getContent(), ChatMotifyDo.class);
		// Unparseable content hides layout1 and skips every other step, including the long-press
		// listener.
		if (null == chatMotifyDo)
			layout1.setVisibility(View.GONE);
		else {
			this.chatMotifyDo = chatMotifyDo;
			ImageUtil.setImageFast(F.user.getFace(), face_ME, F.user.getSex() == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl);

			if (context instanceof ChatAnonymousActivity) {
				// In an anonymous chat the placeholder follows the current user's sex, not the
				// friend's: sex 1 gives the anonymous girl image, any other value the boy image.
				face_TA.setImageResource(F.user.getSex() == 1 ? R.drawable.message_head_anonymous_girl : R.drawable.message_head_anonymous_boy);
			} else {
				// Default head icon follows the friend's sex: 1 gives the boy icon, anything else
				// the girl icon.
				ImageUtil.setImageFast(friend.getFace(), face_TA, friend.getSex() == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl);
			}

			// Received message: the other player's side shows ttype and the own side shows ftype.
			// A sent message swaps the two.
			if (mMsg.getReceive()) {
				image_TA.setImageResource(getLeftMorraImage(chatMotifyDo.getTtype()));
				image_ME.setImageResource(getRightMorraImage(chatMotifyDo.getFtype()));
			} else {
				image_TA.setImageResource(getLeftMorraImage(chatMotifyDo.getFtype()));
				image_ME.setImageResource(getRightMorraImage(chatMotifyDo.getTtype()));
			}

			// Gold color when gold is nonzero and not null, silver color otherwise, matching the
			// unit chosen in setMorraImage.
			text_amount.setTextColor(NumericUtil.isNotNullOr0(chatMotifyDo.getGold()) ? mContext.getResources().getColor(R.color.gold) : mContext.getResources().getColor(R.color.silver));
			// Arguments always go in (ftype, ttype) order whatever the message direction; the
			// direction is applied inside setMorraImage.
			setMorraImage(chatMotifyDo.getFtype(), chatMotifyDo.getTtype());
			mLayoutMessageContainer.setTag(mMsg);
			mLayoutMessageContainer.setOnLongClickListener(this);
		}
	}

	/**
	 * Keeps photo_default unless the enum found for type is one of the three cases; the hand faces
	 * left for the other player's side.
	 */
	private int getLeftMorraImage(int type) {
		int imageRes = R.drawable.photo_default;
		switch (MorraEnum.getMorraEnumById(type)) {
		case STONE:
			imageRes = R.drawable.morra_bao_left;
			break;
		case SCISSORS:
			imageRes = R.drawable.morra_jian_left;
			break;
		case PAPER:
			imageRes = R.drawable.morra_bu_left;
			break;
		}

		return imageRes;
	}

	/**
	 * Same mapping as getLeftMorraImage, but uses the right-facing pressed drawables for the
	 * current user's side.
	 */
	private int getRightMorraImage(int type) {
		int imageRes = R.drawable.photo_default;
		switch (MorraEnum.getMorraEnumById(type)) {
		case STONE:
			imageRes = R.drawable.morra_bao_p;
			break;
		case SCISSORS:
			imageRes = R.drawable.morra_jian_p;
			break;
		case PAPER:
			imageRes = R.drawable.morra_bu_p;
			break;
		}

		return imageRes;
	}

	/**
	 * WIN and FAIL are from the ttype side, as getResultByType gives them. For a received message
	 * the image and label are inverted, so WIN shows as a loss. On a draw the amount is hidden, but
	 * its text is still set below.
	 */
	private void setMorraImage(int fType, int tType) {
		switch (MorraRuleEnum.getResultByType(fType, tType)) {
		case EQUAL:
			image_result.setImageResource(R.drawable.morra_equal);
			text_result.setText(MorraRuleEnum.EQUAL.desc);
			text_amount.setVisibility(View.GONE);
			break;
		case WIN:
			image_result.setImageResource((mMsg.getReceive() ? R.drawable.morra_lose : R.drawable.morra_win));
			text_result.setText((mMsg.getReceive() ? MorraRuleEnum.FAIL.desc : MorraRuleEnum.WIN.desc));
			text_amount.setVisibility(View.VISIBLE);
			if (!mMsg.getReceive()) {
			}
			break;
		case FAIL:
			image_result.setImageResource((mMsg.getReceive() ? R.drawable.morra_win : R.drawable.morra_lose));
			text_result.setText((mMsg.getReceive() ? MorraRuleEnum.WIN.desc : MorraRuleEnum.FAIL.desc));
			text_amount.setVisibility(View.VISIBLE);
			if (!mMsg.getReceive()) {
			}
			break;
		}

		// Gold 20 prints 20 with the gold unit; with gold null or 0 and silver 100 it prints 100
		// with the silver unit.
		text_amount.setText(NumericUtil.isNotNullOr0(chatMotifyDo.getGold()) ? chatMotifyDo.getGold() + "金币" : chatMotifyDo.getSilver() + "银币");

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		}

	}

	@Override
	public boolean onLongClick(View v) {
		if (mContext instanceof ChatActivity) {
			((ChatActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), false);
		} else if (mContext instanceof ChatAnonymousActivity) {
			((ChatAnonymousActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), false);
		}
		// Returning false reports the long click as not consumed.
		return false;
	}

}
