package com.yq.mmya.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BullfightActivity;
import com.yq.mmya.activity.BullfightFieldActivity;

import org.junit.Test;

import server.GameApi;
import server.State.Account;

/** The bullfight room - take a seat, raise, the cards open when the time is up, the result. */
public class BullfightRoomTest extends GameTest {

	@Test
	public void seatsRaisesAndSeesTheOpenedCards() throws Exception {
		GameApi.CARD_ROUND_MS = 25000;
		Account other = player("13900000081", "阿牛");
		other.silver = 100000;
		signIn("13900000082", "小明");
		call(other, "/game/card/newRoom", "bet", 500);
		Account me = server.state.byPhone("13900000082");
		long silver = me.silver;
		BullfightFieldActivity field = launch(BullfightFieldActivity.class, null);
		ListView all = (ListView) field.findViewById(R.id.list_dice_history);
		waitFor("the room", () -> row(all, R.id.dn_item) != null);
		assertTrue(row(all, R.id.dn_item).findViewById(R.id.dn_item).performClick());
		BullfightActivity room = next(BullfightActivity.class);
		View seat = room.findViewById(R.id.dn_room_seat_1), root = room.getWindow().getDecorView();
		assertEquals("点击入座", text(seat, R.id.seat_nick));

		tap(room, R.id.dn_room_seat_1);
		waitFor("the seat", () -> "我".equals(text(seat, R.id.seat_nick)));
		assertEquals("我的押注：500银", text(root, R.id.text_add_money));
		tap(room, R.id.btn_add_money);
		waitFor("the raise", () -> "我的押注：1000银".equals(text(root, R.id.text_add_money)));
		assertEquals(silver - 1000, me.silver);

		await("the open", 40, () -> "已开牌".equals(text(root, R.id.text_time)));
		String earn = text(seat, R.id.seat_earn);
		assertTrue(earn, earn.equals("+1000银") || earn.equals("-1000银"));
		assertEquals("下注本局盈亏：" + earn, text(root, R.id.text_result));
		assertTrue(seat.findViewById(R.id.seat_niu).isShown());
		assertEquals(silver + (earn.startsWith("+") ? 1000 : -1000), me.silver);
	}
}
