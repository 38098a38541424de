package com.yq.mmya.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.yq.mmya.R;
import com.yq.mmya.activity.PostMorraActivity;
import com.yq.mmya.activity.RechargeActivity;
import com.yq.mmya.activity.TabRadioActivity;

import org.junit.Test;

import server.State.Account;

/** Post morra rounds from the game page, up to the round limit; too little balance offers a recharge. */
public class PostMorraTest extends GameTest {

	@Test
	public void postsRoundsUpToTheLimitAndOffersRechargeWhenShort() throws Exception {
		TabRadioActivity radio = gamePage(signIn("13900000021", "小明"));
		tap(radio, R.id.more);
		PostMorraActivity post = next(PostMorraActivity.class);
		ListView rows = (ListView) post.findViewById(R.id.list_morra);
		for (int n = 2; n <= 3; n++) {
			tap(post, R.id.morra_post_add);
			int count = n;
			waitFor(n + " rounds", () -> rows.getCount() == count + 1);
		}
		tap(post, R.id.morra_post_add);
		assertTrue(texts(dialog()).startsWith("当前最多同时发起3局"));
		tapIn(dialog(), android.R.id.button2);
		tap(rows.getChildAt(0), R.id.morra_1);

		tap(post, R.id.type_gold);
		tap(post, R.id.layout_set_amount);
		tapIn(dialog(R.id.bet_1000), R.id.bet_1000);
		assertEquals("3000金", text(post.getWindow().getDecorView(), R.id.text_amount_whole));
		tap(post, R.id.post_morra);
		Dialog recharge = dialog();
		assertTrue(texts(recharge), texts(recharge).startsWith("余额不足，充值后即可继续|"));
		tapIn(recharge, android.R.id.button1);
		assertEquals(RechargeActivity.class.getName(), nextStarted());

		Account me = server.state.byPhone("13900000021");
		long silver = me.silver;
		tap(post, R.id.type_silver);
		tap(post, R.id.layout_set_amount);
		tapIn(dialog(R.id.bet_choose), R.id.bet_choose);
		assertEquals("300银", text(post.getWindow().getDecorView(), R.id.text_amount_whole));
		tap(post, R.id.post_morra);
		waitFor("the posting to end", post::isFinishing);
		ListView list = (ListView) radio.trGameView.findViewById(R.id.list_post);
		waitFor("three radio morras", () -> list.getCount() == 3);
		assertEquals(silver - 300, me.silver);
		assertTrue(call(me, "/user/mcount").getJSONObject("result").getJSONObject("count").getIntValue("stone") >= 1);
	}

	private void tap(android.view.View root, int id) {
		assertTrue(root.findViewById(id).performClick());
		idle();
	}
}
