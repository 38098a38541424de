package com.yq.mmya.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.yq.mmya.R;
import com.yq.mmya.activity.DiceGameSimpleActivity;
import com.yq.mmya.activity.DiceHistoryActivity;
import com.yq.mmya.activity.MorraHistoryActivity;
import com.yq.mmya.activity.MyPersonalInfoActivity;
import com.yq.mmya.activity.OthersPersonalInfoActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import server.GameApi;
import server.State.Account;

/**
 * Dice and morra history - mine from the 鱼虾蟹 game (back with RESULT_OK) and from my
 * profile, the other player's from theirs. Both played a dice round; I beat their stone with paper.
 */
public class GameHistoryTest extends GameTest {

	@Test
	public void showsDiceAndMorraHistoryFromTheGameAndTheProfiles() throws Exception {
		Account other = player("13900000101", "阿牛");
		signIn("13900000102", "小明");
		Account me = server.state.byPhone("13900000102");
		int mid = call(other, "/game/morra/create", "gold", 0, "silver", 100, "type", 1, "task", 2, "tuid", 0)
				.getIntValue("result");
		call(me, "/game/encrypt/morra/rob", "id", mid, "gid", 0, "type", 3, "key", 0);
		GameApi.DICE_ROUND_MS = 11500;
		int rid = call(me, "/game/dice/info/simple").getJSONObject("result").getIntValue("rid");
		call(me, "/game/encrypt/dice/buy", "id", rid, "type", 7, "silver", 100);
		call(other, "/game/encrypt/dice/buy", "id", rid, "type", 8, "silver", 200);
		Thread.sleep(1600); // the round is drawn when asked next

		DiceGameSimpleActivity dice = launch(DiceGameSimpleActivity.class, null);
		tap(dice, R.id.more);
		DiceHistoryActivity mine = next(DiceHistoryActivity.class);
		assertEquals("我的鱼虾蟹记录", text(mine.getWindow().getDecorView(), R.id.title_name));
		ListView rounds = (ListView) mine.findViewById(R.id.list_dice_history);
		waitFor("my round", () -> row(rounds, R.id.dice_his_my_result) != null);
		assertEquals("第" + rid + "期", text(row(rounds, R.id.dice_his_times), R.id.dice_his_times));
		assertTrue(text(row(rounds, R.id.dice_his_my_result), R.id.dice_his_my_result).matches("赢 : 95银|输 : -100银"));
		tap(mine, R.id.back);
		assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());

		OthersPersonalInfoActivity profile = launch(OthersPersonalInfoActivity.class,
				new Intent().putExtra("From", 106).putExtra("Uid", other.uid));
		waitFor("the profile", () -> profile.findViewById(R.id.history_dice) != null);
		tap(profile, R.id.history_dice);
		DiceHistoryActivity theirs = next(DiceHistoryActivity.class);
		assertEquals("TA的鱼虾蟹记录", text(theirs.getWindow().getDecorView(), R.id.title_name));
		ListView theirRounds = (ListView) theirs.findViewById(R.id.list_dice_history);
		waitFor("their round", () -> row(theirRounds, R.id.dice_his_my_result) != null);
		assertTrue(text(row(theirRounds, R.id.dice_his_my_result), R.id.dice_his_my_result).matches("赢 : 190银|输 : -200银"));
		tap(profile, R.id.history_morra);
		MorraHistoryActivity theirMorras = next(MorraHistoryActivity.class);
		waitFor("their record", () -> text(theirMorras.getWindow().getDecorView(), R.id.text_morra_record).length() > 0);
		assertEquals("胜 0   负 1   平 0   盈亏 -100银", text(theirMorras.getWindow().getDecorView(), R.id.text_morra_record));
		ListView theirRecords = (ListView) theirMorras.findViewById(R.id.list_morra_history);
		waitFor("their morra", () -> row(theirRecords, R.id.morra_result) != null);
		assertEquals("输给小明", text(row(theirRecords, R.id.morra_result), R.id.morra_result));
		assertEquals(R.drawable.morra_bao_p, shadowOf(((ImageView) row(theirRecords, R.id.my_morra)
				.findViewById(R.id.my_morra)).getDrawable()).getCreatedFromResId());

		MyPersonalInfoActivity myProfile = launch(MyPersonalInfoActivity.class, null);
		waitFor("my profile", () -> ReflectionHelpers.getField(myProfile, "user") != null);
		tap(myProfile, R.id.history_morra);
		MorraHistoryActivity myMorras = next(MorraHistoryActivity.class);
		ListView records = (ListView) myMorras.findViewById(R.id.list_morra_history);
		waitFor("my morra", () -> row(records, R.id.morra_result) != null);
		assertEquals("赢了阿牛", text(row(records, R.id.morra_result), R.id.morra_result));
		assertEquals("赢", text(row(records, R.id.text_win_or_lose), R.id.text_win_or_lose));
		assertEquals("胜 1   负 0   平 0   盈亏 +100银", text(myMorras.getWindow().getDecorView(), R.id.text_morra_record));
	}
}
