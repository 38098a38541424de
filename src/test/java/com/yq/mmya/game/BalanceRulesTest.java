package com.yq.mmya.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.BullfightActivity;
import com.yq.mmya.activity.BullfightFieldActivity;
import com.yq.mmya.activity.DiceGameActivity;
import com.yq.mmya.activity.DiceGameSimpleActivity;
import com.yq.mmya.activity.MainActivity;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.dao.UserDao;

import org.junit.Test;

import server.State.Account;

/**
 * The balance checks of the games, with 500 silver and 20 gold (worth 2000 silver): a 1000-silver
 * morra challenge, a 1000-silver 鱼虾蟹 bet and an 800-silver bullfight seat offer a recharge; the
 * full dice game takes the 1000 after asking to convert gold.
 */
public class BalanceRulesTest extends GameTest {

	private static final String SHORT = "余额不足，充值后即可继续|";

	@Test
	public void stakesBeyondTheBalanceOfferARechargeOrConvertGold() throws Exception {
		Account other = player("13900000121", "阿牛");
		other.silver = 100000;
		call(other, "/game/morra/create", "gold", 0, "silver", 1000, "type", 1, "task", 2, "tuid", 0);
		call(other, "/game/card/newRoom", "bet", 800);
		MainActivity main = signIn("13900000122", "小明");
		Account me = server.state.byPhone("13900000122");
		me.silver = 500;
		BaseActivity.getMyWealth(main);
		waitFor("the balance", () -> UserDao.getInstance(main).getUser().getSilver() == 500);

		TabRadioActivity radio = gamePage(main);
		ListView morras = (ListView) radio.trGameView.findViewById(R.id.list_post);
		waitFor("the morra", () -> row(morras, R.id.go_challenge) != null);
		assertTrue(row(morras, R.id.go_challenge).findViewById(R.id.go_challenge).performClick());
		tapIn(dialog(R.id.btn_nick_pos), R.id.btn_nick_pos);
		assertTrue(texts(dialog()).startsWith(SHORT));

		DiceGameSimpleActivity simple = launch(DiceGameSimpleActivity.class, null);
		GridView bigSmall = (GridView) simple.findViewById(R.id.bet_daxiao);
		waitFor("the options", () -> bigSmall.getAdapter().getCount() == 2);
		tapItem(bigSmall, 0);
		tapIn(dialog(R.id.bet_10000), R.id.bet_10000);
		assertTrue(texts(dialog()).startsWith(SHORT));

		DiceGameActivity dice = launch(DiceGameActivity.class, null);
		GridView bets = (GridView) dice.findViewById(R.id.bet_daxiao_danshuang);
		waitFor("the bets", () -> bets.getAdapter().getCount() == 4);
		tapItem(bets, 0);
		tapIn(dialog(R.id.bet_10000), R.id.bet_10000);
		assertTrue(texts(dialog()).startsWith("银币余额不足，您的金币将会自动转换为银币，确定要这么做吗？|"));
		tapIn(dialog(), android.R.id.button1);
		waitFor("the bet", () -> text(dice.getWindow().getDecorView(), R.id.text_me).equals("我共押注了1000银"));
		assertEquals(15, me.gold);
		assertEquals(0, me.silver);

		BullfightFieldActivity field = launch(BullfightFieldActivity.class, null);
		ListView rooms = (ListView) field.findViewById(R.id.list_dice_history);
		waitFor("the room", () -> row(rooms, R.id.dn_item) != null);
		assertTrue(row(rooms, R.id.dn_item).findViewById(R.id.dn_item).performClick());
		BullfightActivity room = next(BullfightActivity.class);
		View seat = room.findViewById(R.id.dn_room_seat_1);
		waitFor("the balance", () -> UserDao.getInstance(main).getUser().getSilver() == 0);
		assertTrue(seat.performClick());
		assertTrue(texts(dialog()).startsWith(SHORT));
	}
}
