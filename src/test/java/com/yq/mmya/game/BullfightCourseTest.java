package com.yq.mmya.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BullfightCourseActivity;
import com.yq.mmya.activity.BullfightFieldActivity;
import com.yq.mmya.dao.domain.card.enums.CardBlueEnum;

import org.junit.Test;

/**
 * The bullfight course, opened from the lobby's first-visit guide: a dealt hand against the
 * dealer's, the better hand named the winner; "再来一手" deals again.
 */
public class BullfightCourseTest extends GameTest {

	@Test
	public void dealsALessonHandAndNamesTheWinner() throws Exception {
		signIn("13900000091", "小明");
		BullfightFieldActivity field = launch(BullfightFieldActivity.class, null);
		tap(field, R.id.dn_course_btn1);
		BullfightCourseActivity course = next(BullfightCourseActivity.class);
		for (int deal = 0; deal < 2; deal++) {
			View root = course.getWindow().getDecorView();
			waitFor("the lesson", () -> text(root, R.id.text_course_result).length() > 0);
			String mine = text(course.findViewById(R.id.course_me), R.id.seat_niu);
			String dealer = text(course.findViewById(R.id.course_dealer), R.id.seat_niu);
			String result = text(root, R.id.text_course_result);
			if (!mine.equals(dealer)) {
				boolean win = rank(mine) > rank(dealer);
				assertEquals("你是" + mine + "，庄家是" + dealer + "，" + (win ? "牛型大，你赢了！" : "牛型小，你输了。"), result);
			} else {
				assertEquals(true, result.startsWith("都是" + mine + "，比最大的一张牌："));
			}
			assertNotNull(((ImageView) course.findViewById(R.id.course_me).findViewById(R.id.seat_card_5)).getDrawable());
			((android.widget.TextView) root.findViewById(R.id.text_course_result)).setText(""); // to see the next deal arrive
			tap(course, R.id.btn_course_again);
		}
	}

	private static int rank(String desc) {
		for (CardBlueEnum e : CardBlueEnum.values()) {
			if (e.desc.equals(desc)) {
				return e.id;
			}
		}
		throw new AssertionError(desc);
	}
}
