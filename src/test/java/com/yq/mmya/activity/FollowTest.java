package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yq.mmya.R;
import com.yq.mmya.dao.domain.enums.PrivilegeLimiteEnum;
import com.yq.mmya.dao.domain.user.UserDo;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import server.SocialApi;
import server.State;

/** Follow and unfollow from a profile, with the privilege check; the fan count never drops below zero. */
public class FollowTest extends SocialScreens {

	/**
	 * Follows then unfollows: the label, the fan count and the server's record all move together
	 * (0, 1, 0). Then a level rule stops the next follow.
	 */
	@Test
	public void followAndUnfollowPassTheLevelCheck() throws Exception {
		State.Account t = other("13900004001", "小美");
		signInMe("13900004002", "我");
		OthersPersonalInfoActivity p = profile(t);
		assertEquals("0", text(p, R.id.text_fans_value));
		tap(p, R.id.btn_atten);
		toast("关注成功！");
		assertEquals("取消", text(p, R.id.text_atten));
		assertEquals("1", text(p, R.id.text_fans_value));
		// This checks the server's record, not just the label, so a follow that only changed the
		// screen fails here.
		assertTrue(SocialApi.following(server.state, me.uid, t.uid));
		tap(p, R.id.btn_atten);
		toast("已取消关注！");
		assertEquals("关注", text(p, R.id.text_atten));
		assertEquals("0", text(p, R.id.text_fans_value));
		assertFalse(SocialApi.following(server.state, me.uid, t.uid));

		// following needs the level the server asks for
		server.state.privilegeLevels.put(PrivilegeLimiteEnum.ATTEN.type, 5);
		// With ATTEN set to Lv5, the tap must show the level dialog and record no follow.
		tap(p, R.id.btn_atten);
		waitFor("the level dialog", () -> dialogShows("等级达到Lv5才能使用该功能"));
		assertTrue(dialogShows("我的等级特权"));
		assertFalse(SocialApi.following(server.state, me.uid, t.uid));
	}

	@Test
	public void unfollowKeepsTheFanCountAtZeroOrMore() throws Exception {
		State.Account t = other("13900004011", "小美");
		signInMe("13900004012", "我");
		OthersPersonalInfoActivity p = profile(t);
		tap(p, R.id.btn_atten);
		toast("关注成功！");
		// the count shown went stale (the fan left elsewhere): unfollowing shows 0, not -1
		ReflectionHelpers.<UserDo>getField(p, "user").setFollows(0);
		// The unfollow takes one off the held count of 0. The screen has to clamp the result.
		tap(p, R.id.btn_atten);
		toast("已取消关注！");
		assertEquals("0", text(p, R.id.text_fans_value));
	}
}
