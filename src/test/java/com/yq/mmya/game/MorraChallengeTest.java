package com.yq.mmya.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.ListView;

import com.yq.mmya.R;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.dao.domain.morra.MorraRuleEnum;

import org.junit.Test;

import server.GameApi;
import server.State.Account;

/**
 * Challenge radio morras from the game page. Against a stone, stone draws, scissors lose
 * and paper wins (the result dialog shows the poster's stone on the left); one's own, a taken and
 * an old morra are refused.
 */
public class MorraChallengeTest extends GameTest {

	@Test
	public void challengesShowTheResultAndRefuseOwnTakenAndOldMorras() throws Exception {
		Account other = player("13900000031", "阿牛");
		for (int i = 0; i < 4; i++) {
			call(other, "/game/morra/create", "gold", 0, "silver", 100, "type", 1, "task", 2, "tuid", 0);
		}
		TabRadioActivity radio = gamePage(signIn("13900000032", "小明"));
		Account me = server.state.byPhone("13900000032");
		ListView list = (ListView) radio.trGameView.findViewById(R.id.list_post);
		// the page's first list first: one's own morra then comes by the push alone
		waitFor("the others' morras", () -> list.getCount() == 4);
		call(me, "/game/morra/create", "gold", 0, "silver", 100, "type", 2, "task", 2, "tuid", 0);
		waitFor("the morras", () -> list.getCount() == 5);

		int[] gestures = {R.id.image_bao, R.id.image_jian, R.id.image_bu};
		MorraRuleEnum[] results = {MorraRuleEnum.EQUAL, MorraRuleEnum.FAIL, MorraRuleEnum.WIN};
		long[] change = {0, -100, 100};
		for (int i = 0; i < 3; i++) {
			long silver = me.silver;
			challenge(list, i);
			Dialog challenge = dialog(R.id.btn_nick_pos);
			assertEquals("阿牛", text(challenge.getWindow().getDecorView(), R.id.nick));
			assertEquals("100银币", text(challenge.getWindow().getDecorView(), R.id.amount));
			tapIn(challenge, gestures[i]);
			tapIn(challenge, R.id.btn_nick_pos);
			Dialog result = dialog(R.id.text_result);
			assertEquals(results[i].desc, text(result.getWindow().getDecorView(), R.id.text_result));
			ImageView from = (ImageView) result.findViewById(R.id.image_from);
			assertEquals(R.drawable.morra_bao_left, shadowOf(from.getDrawable()).getCreatedFromResId());
			assertEquals(silver + change[i], me.silver);
			tapIn(result, R.id.btn_pos);
		}

		challenge(list, 4);
		toast("不能挑战自己哦~~~");
		challenge(list, 0);
		toast("该警匪斗已被他人挑战");
		GameApi.MORRA_OVERDUE_MS = 0;
		challenge(list, 3);
		toast("该警匪斗已过时");
	}

	private void challenge(ListView list, int row) {
		assertEquals(true, list.getAdapter().getView(row, null, list).findViewById(R.id.go_challenge).performClick());
		idle();
	}
}
