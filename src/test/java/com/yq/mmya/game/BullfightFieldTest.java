package com.yq.mmya.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.BullfightActivity;
import com.yq.mmya.activity.BullfightFieldActivity;
import com.yq.mmya.activity.TabRadioActivity;

import org.junit.Test;

import server.State.Account;

/**
 * The bullfight lobby - all rooms and mine, entering a room, opening a bank: refused with a
 * recharge offer below 12 base bets of silver, opened with enough.
 */
public class BullfightFieldTest extends GameTest {

	@Test
	public void listsRoomsEntersOneAndOpensABank() throws Exception {
		Account other = player("13900000071", "阿牛");
		other.silver = 100000;
		call(other, "/game/card/newRoom", "bet", 800);
		TabRadioActivity radio = gamePage(signIn("13900000072", "小明"));
		assertTrue(radio.trGameView.findViewById(R.id.btn_go_bullfight).performClick());
		BullfightFieldActivity field = next(BullfightFieldActivity.class);
		ListView all = (ListView) field.findViewById(R.id.list_dice_history);
		waitFor("the room", () -> row(all, R.id.dn_item) != null);
		assertEquals("底注：800银", text(row(all, R.id.dn_item), R.id.dn_dizhu));

		tap(field, R.id.layout_tab_my);
		toast("暂无数据");

		tap(field, R.id.dn_challenge);
		tapIn(dialog(R.id.bet_choose), R.id.bet_choose);
		assertTrue(texts(dialog()).startsWith("余额不足，充值后即可继续|"));
		tapIn(dialog(), android.R.id.button2);

		assertTrue(row(all, R.id.dn_item).findViewById(R.id.dn_item).performClick());
		BullfightActivity room = next(BullfightActivity.class);
		assertEquals("庄家 阿牛", text(room.findViewById(R.id.dn_dealer), R.id.seat_nick));
		Account me = server.state.byPhone("13900000072");
		settle(); // the room's own balance reply, else it may land after the one asked below
		me.silver = 10000;
		tap(room, R.id.back);
		BaseActivity.getMyWealth(field); // as the lobby's onResume does when it shows again
		waitFor("the balance", () -> text(field.getWindow().getDecorView(), R.id.text_silver).equals("10000"));

		tap(field, R.id.dn_challenge);
		tapIn(dialog(R.id.bet_choose), R.id.bet_choose);
		BullfightActivity bank = next(BullfightActivity.class);
		assertEquals("庄家 我", text(bank.findViewById(R.id.dn_dealer), R.id.seat_nick));
		assertEquals("底注：500银", text(bank.findViewById(R.id.dn_dealer), R.id.seat_bet));
		assertEquals(10000 - 500 * 12, me.silver);

		tap(bank, R.id.back);
		tap(field, R.id.layout_tab_ex);
		tap(field, R.id.layout_tab_my);
		ListView mine = (ListView) field.findViewById(R.id.list_bull_my_history);
		waitFor("my room", () -> row(mine, R.id.dn_item) != null);
		assertEquals("底注：500银", text(row(mine, R.id.dn_item), R.id.dn_dizhu));
	}
}
