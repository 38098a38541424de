package com.yq.mmya.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.yq.mmya.R;
import com.yq.mmya.activity.DiceGameActivity;

import org.junit.Test;

import server.GameApi;
import server.State.Account;

/** The full dice game, started by its host: the 31 bets in their grids, a bet on 大, the reveal. */
public class DiceGameTest extends GameTest {

	@Test
	public void showsThe31BetsTakesABetAndReveals() throws Exception {
		signIn("13900000061", "小明");
		GameApi.DICE_ROUND_MS = 16000;
		DiceGameActivity dice = launch(DiceGameActivity.class, null);
		View root = dice.getWindow().getDecorView();
		int[] grids = {R.id.bet_baozi, R.id.bet_duizi, R.id.bet_zonghe, R.id.bet_zonghe_res, R.id.bet_daxiao_danshuang};
		int[] sizes = {6, 6, 12, 2, 4};
		waitFor("the bets", () -> ((GridView) dice.findViewById(R.id.bet_daxiao_danshuang)).getAdapter().getCount() == 4);
		for (int i = 0; i < grids.length; i++) {
			assertEquals(sizes[i], ((GridView) dice.findViewById(grids[i])).getAdapter().getCount());
		}
		assertEquals("全豹子 1 : 25", text(root, R.id.text_bao_all_odds));

		Account me = server.state.byPhone("13900000061");
		long silver = me.silver;
		tapItem((GridView) dice.findViewById(R.id.bet_daxiao_danshuang), 0);
		tapIn(dialog(R.id.bet_10000), R.id.bet_10000);
		waitFor("the bet", () -> text(root, R.id.text_me).equals("我共押注了1000银"));
		assertEquals(silver - 1000, me.silver);

		await("the reveal", 30, () -> root.findViewById(R.id.layout_anim_btn).isShown());
		String result = text(root, R.id.dice_final_result);
		assertTrue(result, result.matches("豹子[1-6]|\\d+/[大小]/[单双]"));
		boolean won = result.contains("大");
		assertEquals(won ? "+1000银" : "-1000银", text(root, R.id.text_user_amount));
		assertEquals(silver + (won ? 1000 : -1000), me.silver);
	}
}
