package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yq.mmya.AppTest;
import com.yq.mmya.F;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.service.UserService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/** Shared steps of the social-area tests: other accounts, the signed-in user and profiles. */
public abstract class SocialScreens extends AppTest {

	protected MainActivity main;

	@org.junit.Before
	public void logs() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
	}
	protected State.Account me;

	/** Another account, made through the app's register call, placed at lon/lat. */
	protected State.Account other(String phone, String nick, int sex, double lon, double lat) {
		UserService us = UserService.getInstance();
		assertOk(us.request(phone, true));
		String code = server.lastCode(phone);
		assertOk(us.valid(phone, code));
		assertOk(us.register(phone, code, "secret", null, nick, sex, 0, 0, 0, 0L, lon, lat, null,
				"210", "udid", "device", "35"));
		return server.state.byPhone(phone);
	}

	protected State.Account other(String phone, String nick) {
		return other(phone, nick, 2, 0, 0);
	}

	/** Signs in (sex 1) through the login screen. */
	protected State.Account signInMe(String phone, String nick) throws Exception {
		main = signIn(phone, nick);
		me = server.state.account(F.user.getUid());
		return me;
	}

	/**
	 * A page of the main screen's tabs. Robolectric's TabHost shadow starts no tab content, so the
	 * page is started as the TabHost would start it, with the main screen alive behind it.
	 */
	protected <T extends Activity> T tab(Class<T> type) {
		return launch(type, new Intent(main, type));
	}

	/** Another user's profile, opened as the app's family and radio screens open it. */
	protected OthersPersonalInfoActivity profile(State.Account a) throws Exception {
		Intent intent = new Intent(main, OthersPersonalInfoActivity.class);
		intent.putExtra("From", 106);
		intent.putExtra("Uid", a.uid);
		OthersPersonalInfoActivity p = launch(OthersPersonalInfoActivity.class, intent);
		waitFor("the profile of " + a.nick, () -> a.nick.equals(text(p, com.yq.mmya.R.id.dynamic_user_name)));
		return p;
	}

	/** Makes the app's calls as a (before anyone signs in through the screens). */
	protected void as(State.Account a) {
		UserDo u = new UserDo();
		u.setUid(a.uid);
		u.setSkey(a.skey);
		u.setNick(a.nick);
		u.setSex(a.sex);
		F.user = u;
	}

	/** The class of the next screen the app starts, without showing it. */
	protected void opens(Class<? extends Activity> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started, wanted " + type.getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	/** Whether the latest dialog shows this text. */
	protected static boolean dialogShows(String text) {
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
	}

	/** Taps the row or button of the latest dialog that shows this text. */
	protected void tapInDialog(String text) {
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		assertNotNull("no " + text + " in the dialog", v);
		v.performClick();
		idle();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
