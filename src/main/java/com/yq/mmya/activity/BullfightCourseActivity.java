/*
 * Shows a bullfight tutorial screen with one sample hand from the server, re-dealt each time the
 * again button is tapped. getLesson opens a progress dialog and runs DnLessonRunnable on a worker
 * thread, passing it mHandler. Because mHandler is created on the UI thread, the reply is handled
 * there. On what 0 the handler parses the reply into a CardWrap and passes it to showLesson.
 * showLesson draws both seats through showHand, which returns each hand's type name, and then
 * builds the result line from those names and the player's earn value.
 */
package com.yq.mmya.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.R;
import com.yq.mmya.dao.domain.card.CardGroupDo;
import com.yq.mmya.dao.domain.card.CardWrap;
import com.yq.mmya.dao.domain.card.enums.CardBlueEnum;
import com.yq.mmya.runnable.DnLessonRunnable;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ThreadUtil;

import java.util.List;

/**
 * 斗牛教程：玩法说明，加上一手示范牌（GameServer.dn_lesson 发出庄家和你各五张牌、牛型和输赢），
 * “再来一手”重新发牌。
 */
public class BullfightCourseActivity extends SwipeBackActivity implements View.OnClickListener {

	private TextView back, title_name;
	private View course_dealer, course_me;
	private TextView text_course_result;
	private TextView btn_course_again;

	/** 示范牌：what 0 为 CardWrap（第 0 组庄家，第 1 组你），-1 提示错误 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the switch, so the dialog opened by getLesson closes for success, error
			// and any other code alike.
			dismissProgressDialog();
			PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
			switch (msg.what) {
			case 0:
				// The result object is turned back into a JSON string and parsed as a CardWrap.
				showLesson(JsonUtil.Json2T(aprd.getResult().toString(), CardWrap.class));
				break;
			case -1:
				// Falls back to a fixed retry prompt when the server gives no error text.
				Toast.makeText(mBaseContext, aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_dn_course);
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("斗牛教程");
		course_dealer = findViewById(R.id.course_dealer);
		course_me = findViewById(R.id.course_me);
		text_course_result = (TextView) findViewById(R.id.text_course_result);
		btn_course_again = (TextView) findViewById(R.id.btn_course_again);
		btn_course_again.setOnClickListener(this);
		// The first sample hand is requested only after every view field is bound, so showLesson
		// always finds them set.
		getLesson();
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_course_again:
			getLesson();
			break;
		default:
			break;
		}
	}

	private void getLesson() {
		showProgressDialog(mBaseContext);
		ThreadUtil.execute(new DnLessonRunnable(mHandler));
	}

	private void showLesson(CardWrap cardWrap) {
		List<CardGroupDo> groups = cardWrap.getCardGroups();
		// Group 0 is the dealer and group 1 the player, so the reply must carry at least two
		// groups.
		CardGroupDo dealer = groups.get(0);
		CardGroupDo me = groups.get(1);
		String dealerBlue = showHand(course_dealer, "庄家", dealer);
		String myBlue = showHand(course_me, "你", me);
		String result;
		// Different hand types mean the wording compares types, and equal types mean it compares
		// the highest card. In both cases the winner is read from the player's earn: above 0 is a
		// win, so an earn of 0 counts as a loss.
		if (dealer.getBlue() != me.getBlue()) {
			result = "你是" + myBlue + "，庄家是" + dealerBlue + "，" + (me.getEarn() > 0 ? "牛型大，你赢了！" : "牛型小，你输了。");
		} else {
			result = "都是" + myBlue + "，比最大的一张牌：" + (me.getEarn() > 0 ? "你的大，你赢了！" : "庄家的大，你输了。");
		}
		text_course_result.setText(result);
		text_course_result.setTextColor(getResources().getColor(
				me.getEarn() > 0 ? R.color.dn_winner_color : R.color.dn_loser_color));
	}

	/** 亮出一手牌和它的牛型，返回牛型名称 */
	private String showHand(View hand, String who, CardGroupDo group) {
		ImageView[] cards = new ImageView[] { (ImageView) hand.findViewById(R.id.seat_card_1),
				(ImageView) hand.findViewById(R.id.seat_card_2), (ImageView) hand.findViewById(R.id.seat_card_3),
				(ImageView) hand.findViewById(R.id.seat_card_4), (ImageView) hand.findViewById(R.id.seat_card_5) };
		((TextView) hand.findViewById(R.id.seat_nick)).setText(who);
		hand.findViewById(R.id.seat_cards).setVisibility(View.VISIBLE);
		List<Integer> data = group.getData();
		// Bounded by both the five slots and the data size. A shorter hand leaves the remaining
		// slots showing their previous images, and values past five are ignored.
		for (int i = 0; i < cards.length && i < data.size(); i++) {
			// A card value such as 23 loads the asset cards_small/card_23.png.
			cards[i].setImageBitmap(ImageUtil.readBitMap(this, "cards_small/card_" + data.get(i).intValue() + ".png"));
		}
		CardBlueEnum blue = CardBlueEnum.getCardBlueEnumById(group.getBlue());
		TextView niu = (TextView) hand.findViewById(R.id.seat_niu);
		niu.setVisibility(View.VISIBLE);
		niu.setText(blue.desc);
		// Only NIU_NIU gets the winner color. Every other hand type uses the loser color,
		// whichever side won.
		niu.setTextColor(getResources().getColor(
				blue == CardBlueEnum.NIU_NIU ? R.color.dn_winner_color : R.color.dn_loser_color));
		return blue.desc;
	}
}
