/*
 * Checks phone-and-password login both ways: success sets F.user and registers the main screen,
 * and a wrong password shows the server's error toast and leaves F.user null.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.yq.mmya.AppTest;
import com.yq.mmya.F;
import com.yq.mmya.R;

import org.junit.Test;

/** Log in with phone and password; a wrong password shows the server's message. */
public class LoginTest extends AppTest {

	@Test
	public void phoneAndPasswordOpenTheMainScreen() throws Exception {
		MainActivity main = signIn("13900000001", "小明");
		assertEquals("小明", F.user.getNick());
		// BaseActivity.getActivity looks up a live screen by class; it must return the same main
		// screen that sign-in opened.
		assertEquals(main, BaseActivity.getActivity(MainActivity.class));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		signUp("13900000002", "secret", "小红", 2);
		LoginActivity login = launch(LoginActivity.class, null);
		type(login, R.id.phone, "13900000002");
		type(login, R.id.password, "wrong");
		tap(login, R.id.btn_login);
		// The toast carries the server's text for a wrong phone number or password.
		toast("手机号或密码错误");
		assertNull(F.user);
	}
}
