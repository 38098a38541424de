package com.yq.mmya.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.yq.mmya.R;
import com.yq.mmya.activity.DiceGameSimpleActivity;

import org.junit.Test;

import server.GameApi;
import server.State.Account;

/**
 * 鱼虾蟹 - a bet in each zone (大, 单, 鱼), a second option in a zone refused, then the
 * reveal with the round's win or loss and the balance after; the next round starts with no option
 * greyed out.
 */
public class DiceSimpleTest extends GameTest {

	@Test
	public void betsInEachZoneAndSeesTheReveal() throws Exception {
		signIn("13900000051", "小明");
		GameApi.DICE_ROUND_MS = 17000;
		DiceGameSimpleActivity dice = launch(DiceGameSimpleActivity.class, null); // as the game page's button does
		Account me = server.state.byPhone("13900000051");
		long silver = me.silver;
		int[] zones = {R.id.bet_daxiao, R.id.bet_danshuang, R.id.bet_dianshu};
		for (int i = 0; i < 3; i++) {
			GridView zone = (GridView) dice.findViewById(zones[i]);
			waitFor("the zone's options", () -> zone.getAdapter().getCount() >= 2);
			tapItem(zone, 0);
			tapIn(dialog(R.id.bet_choose), R.id.bet_choose);
			long bets = 100 * (i + 1);
			waitFor("the bet", () -> text(dice.getWindow().getDecorView(), R.id.text_me).equals("我共押注了" + bets + "银"));
		}
		assertEquals(silver - 300, me.silver);
		tapItem((GridView) dice.findViewById(R.id.bet_daxiao), 1);
		toast("每区限投一注,可以加注!!!");

		View root = dice.getWindow().getDecorView();
		await("the reveal", 30, () -> root.findViewById(R.id.layout_anim_btn).isShown());
		String result = text(root, R.id.dice_final_result);
		assertTrue(result, result.matches("[大小]/[单双]/点数[123]中"));
		long net = me.silver - (silver - 300);
		assertEquals(net - 300 == 0 ? "0银" : (net > 300 ? "+" : "") + (net - 300) + "银", text(root, R.id.text_user_amount));
		tap(dice, R.id.btn_go_on);
		waitFor("the balance", () -> text(root, R.id.text_silver).equals(String.valueOf(me.silver)));

		String round = text(root, R.id.dice_times);
		await("the next round", 30, () -> !text(root, R.id.dice_times).equals(round));
		GridView points = (GridView) dice.findViewById(R.id.bet_dianshu);
		assertEquals("no option greyed out in a new round", null, row(points, R.id.whether_bet));
	}
}
