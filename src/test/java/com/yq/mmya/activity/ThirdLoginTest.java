/*
 * Drives the third-party sign-in through the real screens and checks the signed-in user
 * afterwards. The first test taps the QQ button with an id the server has never seen, so a
 * register form opens; it then fills a photo and profile and lands on the main screen. The second
 * test registers the WeChat id by token first, so the same tap goes directly to the main screen
 * with no form.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.service.UserService;

import org.junit.Test;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/** Sign in with QQ or WeChat; a new platform id registers first, a known one goes straight in. */
public class ThirdLoginTest extends ShellScreens {

	@Test
	public void aNewQqIdFillsInTheProfileThenOpensMain() throws Exception {
		tap(splashToLogin(), R.id.btn_qq);
		RegisterThirdLoginActivity form = next(RegisterThirdLoginActivity.class);
		// the platform's nickname is offered
		assertTrue(((TextView) form.findViewById(R.id.name)).getText().toString().startsWith("QQ用户"));
		// Taps the face button, takes the camera option, writes a JPEG where the camera intent
		// asks, and confirms the picture.
		photo(form);
		profile(form, "小秦", R.id.female);
		// Confirms the dialog left after submitting the profile; the main screen is awaited only
		// after it.
		button(android.R.id.button1);
		next(MainActivity.class);
		closeStreak();
		waitFor("the new-user pack", () -> showing(R.id.btn_pos));
		// The id the QQ platform stored during the login must belong to the account the server
		// made, and that account is the one now signed in.
		String qq = ShareSDK.getPlatform("QQ").getDb().getUserId();
		assertEquals(server.state.byOpenId(qq, null).uid, F.user.getUid());
		assertEquals("小秦", F.user.getNick());
	}

	@Test
	public void aKnownWechatIdOpensMainStraightAway() throws Exception {
		// Fetching the user with no listener gives the platform the user id that the register call
		// below sends, so the later login matches that account.
		Platform wechat = ShareSDK.getPlatform("Wechat");
		wechat.setPlatformActionListener(null);
		wechat.showUser(null);
		assertOk(UserService.getInstance().registerbytoken(null, wechat.getDb().getUserId(), "http://face.example/1.jpg",
				"小陈", 1, 110000, 110100, 110101, 631152000000L, 0, 0, null, "210", "udid", "device", "35"));
		LoginActivity login = launch(LoginActivity.class, null);
		tap(login, R.id.btn_wechat);
		next(MainActivity.class);
		assertEquals("小陈", F.user.getNick());
	}
}
