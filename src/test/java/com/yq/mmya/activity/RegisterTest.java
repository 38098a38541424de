/*
 * Drives phone registration through the app's screens against the test server. The first test runs
 * the whole path: from login to the phone step, using the code the server last sent, then to the
 * profile form, then to the main screen. The second launches the form directly with phone, token
 * and password extras. It submits after each field and expects the form's message for the first
 * missing or bad one. Each step waits for its screen or message before the next action.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.dao.LocationDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Register with a phone (code, then the profile form), the new-user pack; the form's checks. */
public class RegisterTest extends ShellScreens {

	@Test
	public void phoneThenProfileOpensMainWithTheNewUserPack() throws Exception {
		tap(splashToLogin(), R.id.btn_register);
		MobileActivity mobile = next(MobileActivity.class);
		type(mobile, R.id.phone, "13911112222");
		tap(mobile, R.id.btn_get_code);
		toast("验证码已发送");
		// The code is read back from the server for the same number typed above, so the two must
		// match.
		type(mobile, R.id.code, server.lastCode("13911112222"));
		type(mobile, R.id.password, "secret1");
		tap(mobile, R.id.btn_next);
		RegisterActivity register = next(RegisterActivity.class);
		photo(register);
		profile(register, "小王", R.id.male);
		// button1 is the dialog's positive button; the submit raises a confirming dialog, as the
		// second test shows for the sex.
		button(android.R.id.button1);
		next(MainActivity.class);
		closeStreak();
		waitFor("the new-user pack", () -> showing(R.id.btn_pos));
		assertEquals("小王", F.user.getNick());
		// Sex 1 follows from tapping the male option in the profile step.
		assertEquals(1, F.user.getSex());
		assertTrue(F.user.getFace().startsWith("http"));
	}

	@Test
	public void theFormChecksInOrderThenConfirmsTheSex() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
				.putExtra("key_phone", "13911113333").putExtra("key_token", "1").putExtra("key_pass", "secret1");
		RegisterActivity register = launch(RegisterActivity.class, intent);
		tap(register, R.id.submit);
		toast("请选择头像哦~");
		photo(register);
		// Surrounding spaces and the newline do not count here, so this one-character name is
		// rejected as too short.
		type(register, R.id.name, " 小\n ");
		tap(register, R.id.submit);
		toast("昵称太短了哦~");
		type(register, R.id.name, "一二三四五 六七八九十十");
		tap(register, R.id.submit);
		toast("昵称太长了哦~");
		// One character fewer than the rejected name passes the length check.
		type(register, R.id.name, "一二三四五 六七八九十");
		tap(register, R.id.submit);
		toast("请选择生日哦~");
		tap(register, R.id.birth);
		// Accepts the date dialog as it opens, with its default date.
		button(android.R.id.button1);
		tap(register, R.id.submit);
		toast("请选择性别哦~");
		tap(register, R.id.female);
		tap(register, R.id.submit);
		toast("请选择地区哦~");
		// the region data the splash loads on the first run
		LocationDao.getInstance(register).initData(register);
		tap(register, R.id.locate);
		button(android.R.id.button1);
		tap(register, R.id.submit);
		assertTrue(shows("性别一经注册无法修改，您选择的性别是女性，确认提交吗？"));
		// button2 cancels the confirmation, so nothing is submitted and the form stays the current
		// RegisterActivity.
		button(android.R.id.button2);
		assertEquals(register, BaseActivity.getActivity(RegisterActivity.class));
	}
}
