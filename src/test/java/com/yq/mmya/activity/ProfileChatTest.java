/*
 * Taps the profile's say-hi, gift and @ buttons and checks the intent each one starts, instead of
 * running the screen it opens. The limit test fills today's talked-to set to ten users. A stranger
 * is then refused with the limit dialog, while someone already talked to today and a mutual
 * follower still open the chat.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yq.mmya.R;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.service.SnsServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.State;

/** Chat, gift or @ from a profile, and the daily limit of strangers to chat with. */
public class ProfileChatTest extends SocialScreens {

	/**
	 * Takes the next started intent off the shadow application's queue. It returns null when
	 * nothing was started, and taking it means each tap is checked against its own intent.
	 */
	private Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void chatGiftAndAtOpenFromTheProfile() throws Exception {
		State.Account t = other("13900006001", "小美");
		signInMe("13900006002", "我");
		OthersPersonalInfoActivity p = profile(t);
		tap(p, R.id.layout_say_hi);
		Intent chat = started();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(t.uid, ((UserDo) chat.getSerializableExtra("kf")).getUid());
		tap(p, R.id.layout_gift);
		Intent gift = started();
		assertEquals(ShopGiftActivity.class.getName(), gift.getComponent().getClassName());
		assertEquals(t.uid, ((UserDo) gift.getSerializableExtra("User")).getUid());
		tap(p, R.id.layout_at);
		Intent at = started();
		assertEquals(TabRadioActivity.class.getName(), at.getComponent().getClassName());
		// The @ path opens the radio with From set to 4.
		assertEquals(4, at.getIntExtra("From", 0));
	}

	@Test
	public void strangersPastTheDailyLimitAreRefused() throws Exception {
		State.Account stranger = other("13900006011", "陌生人");
		State.Account talked = other("13900006012", "聊过的");
		State.Account friend = other("13900006013", "好友");
		signInMe("13900006014", "我");
		// ten strangers talked to today: the level 1-5 limit
		for (int i = 0; i < 9; i++) {
			me.talkedToday.add(900000 + i);
		}
		me.talkedToday.add(talked.uid);
		assertOk(SnsServer.getInstance().follow(friend.uid));
		friendFollows(friend);

		tap(profile(stranger), R.id.layout_say_hi);
		waitFor("the limit dialog", () -> dialogShows("向陌生人私聊的人次已用完\n(每天10人，升至Lv6可提升至30人)"));
		assertNull(started());
		// someone already talked to today, or a friend (both follow), does not count
		tap(profile(talked), R.id.layout_say_hi);
		assertEquals(ChatActivity.class.getName(), started().getComponent().getClassName());
		tap(profile(friend), R.id.layout_say_hi);
		assertEquals(ChatActivity.class.getName(), started().getComponent().getClassName());
	}

	/** The friend follows me back, through the app's call made as the friend. */
	private void friendFollows(State.Account friend) {
		// Acting as the friend replaces F.user. The finally block puts my user back even if the
		// follow fails, so the rest of the test still acts as me.
		UserDo mine = com.yq.mmya.F.user;
		as(friend);
		try {
			assertOk(SnsServer.getInstance().follow(me.uid));
		} finally {
			com.yq.mmya.F.user = mine;
		}
	}
}
