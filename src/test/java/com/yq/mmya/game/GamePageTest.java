package com.yq.mmya.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.yq.mmya.R;
import com.yq.mmya.activity.DiceGameSimpleActivity;
import com.yq.mmya.activity.TabRadioActivity;

import org.junit.Test;

import server.State.Account;

/**
 * The game page of the radio screen - dice round and countdown, latest bullfight room, morra
 * list with live inserts; its dice button opens 鱼虾蟹.
 */
public class GamePageTest extends GameTest {

	@Test
	public void showsDiceBullfightAndMorrasWithLiveInserts() throws Exception {
		Account other = player("13900000011", "阿牛");
		other.silver = 100000;
		call(other, "/game/card/newRoom", "bet", 800);
		call(other, "/game/morra/create", "gold", 0, "silver", 300, "type", 1, "task", 2, "tuid", 0);
		TabRadioActivity radio = gamePage(signIn("13900000012", "小明"));
		ListView list = (ListView) radio.trGameView.findViewById(R.id.list_post);
		waitFor("the morra list", () -> list.getCount() == 1);
		waitFor("the dice round", () -> text(radio.trGameView, R.id.text_dice_info).matches("第\\d+期  剩余 00:\\d\\d"));
		assertEquals("总下注金额为0银", text(radio.trGameView, R.id.text_dice_number));
		waitFor("the room", () -> text(radio.trGameView, R.id.text_bullfight_info).equals("阿牛 发起了800银底注的斗牛"));

		call(other, "/game/morra/create", "gold", 5, "silver", 0, "type", 2, "task", 2, "tuid", 0);
		waitFor("the pushed morra", () -> list.getCount() == 2);
		assertEquals("发起了一局5金币的警匪斗，谁敢来挑战？", text(list.getChildAt(list.getChildCount() - 1), R.id.content));

		assertTrue(radio.trGameView.findViewById(R.id.btn_go_dice).performClick());
		assertEquals(DiceGameSimpleActivity.class.getName(), nextStarted());
	}
}
