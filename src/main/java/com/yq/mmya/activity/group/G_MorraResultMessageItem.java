/*
 * Renders a group-chat message that reports a finished morra round between two users, the "f" side
 * and the "t" side. onFillMessage parses the message JSON into a ChatMotifyDo and keeps it in a
 * field. It then shows both faces and both gestures, colours the stake by currency and calls
 * setMorraImage. setMorraImage asks MorraRuleEnum for the outcome and picks the text and image
 * depending on whether the signed-in user (F.user) took part. Everything after parsing reads the
 * chatMotifyDo field, so it only works once onFillMessage has set it.
 */
package com.yq.mmya.activity.group;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatGroupActivity;
import com.yq.mmya.activity.widget.image.CircularImage;
import com.yq.mmya.dao.domain.chat.ChatMotifyDo;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.dao.domain.morra.MorraEnum;
import com.yq.mmya.dao.domain.morra.MorraRuleEnum;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.NumericUtil;

public class G_MorraResultMessageItem extends G_MessageItem implements OnClickListener,OnLongClickListener {

	CircularImage face_TA, face_ME;
	ImageView image_TA, image_ME, image_result;
	TextView text_amount, text_result;
	RelativeLayout layout1; 
	/**
	 * Scratch holder reused by the three text builders for each nickname in turn; it keeps nothing
	 * useful between calls.
	 */
	SpannableString spanText = null;
	Activity context;
	/**
	 * Assigned only when parsing succeeds; setMorraImage, finalMoney and the text builders all
	 * dereference it.
	 */
	ChatMotifyDo chatMotifyDo;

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

		// This local hides the field until the assignment below. A failed parse hides layout1 and
		// attaches no long-click listener.
		ChatMotifyDo chatMotifyDo = JsonUtil.Json2T(mMsg.getContent(), ChatMotifyDo.class);
		if (chatMotifyDo == null) {
			layout1.setVisibility(View.GONE);
		} else {
			this.chatMotifyDo = chatMotifyDo;
			// The f side's face goes into face_TA and the t side's into face_ME, with
			// photo_default as the placeholder for each.
			ImageUtil.setImageFast(chatMotifyDo.getFface(), face_TA, R.drawable.photo_default);
			ImageUtil.setImageFast(chatMotifyDo.getTface(), face_ME, R.drawable.photo_default);

			image_TA.setImageResource(getLeftMorraImage(chatMotifyDo.getFtype()));
			image_ME.setImageResource(getRightMorraImage(chatMotifyDo.getTtype()));
			// Gold colour when gold is non-null and nonzero, otherwise silver, which matches the
			// currency that finalMoney chooses.
			text_amount.setTextColor(NumericUtil.isNotNullOr0(chatMotifyDo.getGold()) ? mContext.getResources().getColor(R.color.gold) : mContext
					.getResources().getColor(R.color.silver));
			setMorraImage(chatMotifyDo.getFuid(), chatMotifyDo.getFtype(), chatMotifyDo.getTuid(), chatMotifyDo.getTtype());

			mLayoutMessageContainer.setTag(mMsg);
			mLayoutMessageContainer.setOnLongClickListener(this);
		}
	}

	/**
	 * Takes the outcome from MorraRuleEnum for fType against tType. Each case then splits on
	 * whether the viewer is one of the two players, who get a short verdict and their own image,
	 * or a bystander, who gets a sentence naming both players and the neutral morra_other image.
	 */
	private void setMorraImage(int fuid, int fType, int tuid, int tType) {
		boolean isDisc = false;
		// 判断胜率
		MorraRuleEnum morraRuleEnum = MorraRuleEnum.getResultByType(fType, tType);
		switch (morraRuleEnum) {
		/***** 平局 *****/
		case EQUAL:
			// A draw never shows the stake.
			text_amount.setVisibility(View.GONE);
			if (chatMotifyDo.getFuid() == F.user.getUid() || chatMotifyDo.getTuid() == F.user.getUid()) {
				text_result.setText(MorraRuleEnum.EQUAL.desc);
				image_result.setImageResource(R.drawable.morra_equal);
			}else{
				getEqualTxt();
				image_result.setImageResource(R.drawable.morra_other);
			}
			break;
		case WIN:
			// In a WIN outcome the tuid player is the one shown as the winner. A viewer who is
			// tuid sees the WIN text and morra_win, and a viewer who is fuid sees the FAIL text
			// and morra_lose.
			isDisc = tuid == F.user.getUid() ? true : false;
			if (chatMotifyDo.getFuid() == F.user.getUid() || chatMotifyDo.getTuid() == F.user.getUid()) {
				text_amount.setVisibility(View.VISIBLE);
				text_result.setText(tuid == F.user.getUid() ? MorraRuleEnum.WIN.desc : MorraRuleEnum.FAIL.desc);
				image_result.setImageResource(tuid == F.user.getUid() ? R.drawable.morra_win : R.drawable.morra_lose);
				
			}else{
				text_amount.setVisibility(View.GONE);
				// The tuid parameter is chatMotifyDo.getTuid() from the call in onFillMessage, so
				// for a bystander this test is false and getLoseTxt writes "f lost to t".
				if (tuid == F.user.getUid()){
					getWinTxt(isDisc);
				}else{
					getLoseTxt(isDisc);
				}
				image_result.setImageResource(R.drawable.morra_other);
			}
			break;
		case FAIL:
			// Mirrors WIN with the roles swapped: the tuid player is shown as the loser, and a
			// bystander gets getWinTxt.
			isDisc = tuid == F.user.getUid() ? false : true;
			if (chatMotifyDo.getFuid() == F.user.getUid() || chatMotifyDo.getTuid() == F.user.getUid()) {
				text_amount.setVisibility(View.VISIBLE);
				text_result.setText(tuid == F.user.getUid() ? MorraRuleEnum.FAIL.desc : MorraRuleEnum.WIN.desc);
				image_result.setImageResource(tuid == F.user.getUid() ? R.drawable.morra_lose : R.drawable.morra_win);
				
			}else{
				text_amount.setVisibility(View.GONE);
				if (tuid == F.user.getUid()){
					getLoseTxt(isDisc);
				}else{
					getWinTxt(isDisc);
				}
				image_result.setImageResource(R.drawable.morra_other);
			}
			break;
		}
		// The amount text is set for every outcome, even where text_amount was hidden above.
		text_amount.setText(finalMoney(isDisc));
	}

	/**
	 * Maps a gesture id to its left-facing drawable; any other enum value keeps photo_default.
	 */
	private int getLeftMorraImage(int type) {
		int imageId = R.drawable.photo_default;
		switch (MorraEnum.getMorraEnumById(type)) {
		case STONE:
			imageId = R.drawable.morra_bao_left;
			break;
		case SCISSORS:
			imageId = R.drawable.morra_jian_left;
			break;
		case PAPER:
			imageId = R.drawable.morra_bu_left;
			break;
		}
		return imageId;
	}

	/**
	 * Same mapping as getLeftMorraImage, using the drawables for the t side's gesture.
	 */
	private int getRightMorraImage(int type) {
		int imageId = R.drawable.photo_default;
		switch (MorraEnum.getMorraEnumById(type)) {
		case STONE:
			imageId = R.drawable.morra_bao_p;
			break;
		case SCISSORS:
			imageId = R.drawable.morra_jian_p;
			break;
		case PAPER:
			imageId = R.drawable.morra_bu_p;
			break;
		}
		return imageId;
	}

	public String finalMoney(boolean isDisc) {
		// Example: gold 0 and silver 30 gives "30" with the silver-coin label; gold 5 gives "5"
		// with the gold-coin label.
		return NumericUtil.isNotNullOr0(chatMotifyDo.getGold()) ? chatMotifyDo.getGold() + "金币" : chatMotifyDo.getSilver() + "银币";
	}

	public void getWinTxt(boolean isDisc) {
		/***
		 * "Feath"打败"Teath"
		 **/
		text_result.setText("");
		// Builds the f nickname, the "won against" phrase, the t nickname and the stake, with both
		// nicknames coloured text_dark.
		spanText = new SpannableString(chatMotifyDo.getFnick());
		spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_dark)), 0, chatMotifyDo.getFnick().length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		text_result.append(spanText);

		text_result.append(" 警匪斗赢了 ");

		spanText = new SpannableString(chatMotifyDo.getTnick());
		spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_dark)), 0, chatMotifyDo.getTnick().length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		text_result.append(spanText);
		text_result.append(" " + finalMoney(isDisc));
	}

	public void getLoseTxt(boolean isDisc) {
		text_result.setText("");
		// Same layout as getWinTxt, but with the "lost to" phrase.
		spanText = new SpannableString(chatMotifyDo.getFnick());
		spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_dark)), 0, chatMotifyDo.getFnick().length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		text_result.append(spanText);

		text_result.append(" 警匪斗输给 ");

		spanText = new SpannableString(chatMotifyDo.getTnick());
		spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_dark)), 0, chatMotifyDo.getTnick().length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		text_result.append(spanText);
		text_result.append(" " + finalMoney(isDisc));
	}

	public void getEqualTxt() {
		// Draw sentence for bystanders: both nicknames and a "tied" phrase, with no amount.
		text_result.setText("");
		spanText = new SpannableString(chatMotifyDo.getFnick());
		spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_dark)), 0, chatMotifyDo.getFnick().length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		text_result.append(spanText);
		
		text_result.append(" 与 ");

		spanText = new SpannableString(chatMotifyDo.getTnick());
		spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_dark)), 0, chatMotifyDo.getTnick().length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		text_result.append(spanText);
		
		text_result.append(" 战成平手");
	}

	public G_MorraResultMessageItem(GroupChatDo msg, BaseActivity context) {
		super(msg, context);
		// Kept as an Activity alongside the base class's mContext.
		this.context = context;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		}
	}

	@Override
	public boolean onLongClick(View arg0) {
		((ChatGroupActivity) mContext).showChatAction(arg0, (GroupChatDo) arg0.getTag(), false);
		// The tag set in onFillMessage supplies the message; returning false does not report the
		// long-press as consumed.
		return false;
	}
}
