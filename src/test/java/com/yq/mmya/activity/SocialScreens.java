package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yq.mmya.AppTest;
import com.yq.mmya.F;
import com.yq.mmya.dao.domain.chat.ChatFo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.service.UserService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.FileOutputStream;

import server.State;

/** Shared steps of the social-area tests: other accounts, the signed-in user and profiles. */
public abstract class SocialScreens extends AppTest {

	protected MainActivity main;
	protected State.Account me;

	/** Another account, made through the app's register call, placed at lon/lat. */
	protected State.Account other(String phone, String nick, int sex, double lon, double lat) {
		UserService us = UserService.getInstance();
		// Order matters: request makes the server send a code, the code is read back from the
		// server, then valid and register must get that same code.
		assertOk(us.request(phone, true));
		String code = server.lastCode(phone);
		assertOk(us.valid(phone, code));
		assertOk(us.register(phone, code, "secret", null, nick, sex, 0, 0, 0, 0L, lon, lat, null,
				"210", "udid", "device", "35"));
		return server.state.byPhone(phone);
	}

	protected State.Account other(String phone, String nick) {
		// The defaults are sex 2, placed at lon/lat 0, 0.
		return other(phone, nick, 2, 0, 0);
	}

	/** Signs in (sex 1) through the login screen. */
	protected State.Account signInMe(String phone, String nick) throws Exception {
		main = signIn(phone, nick);
		// signIn leaves the signed-in user in F.user; its uid finds my account on the server.
		me = server.state.account(F.user.getUid());
		return me;
	}

	/** Another user's profile, opened as the app's family and radio screens open it. */
	protected OthersPersonalInfoActivity profile(State.Account a) throws Exception {
		Intent intent = new Intent(main, OthersPersonalInfoActivity.class);
		// The extras are given as those screens give them: From 106 and the profile's Uid.
		intent.putExtra("From", 106);
		intent.putExtra("Uid", a.uid);
		OthersPersonalInfoActivity p = launch(OthersPersonalInfoActivity.class, intent);
		// its data and the day's record of strangers I talked to, which the chat and gift rows ask
		waitFor("the profile of " + a.nick, () -> a.nick.equals(text(p, com.yq.mmya.R.id.dynamic_user_name))
				&& p.dailyWrap != null);
		return p;
	}

	/** Makes the app's calls as a (before anyone signs in through the screens). */
	protected void as(State.Account a) {
		// Only uid, skey, nick and sex are set. The app's calls send uid and skey.
		UserDo u = new UserDo();
		u.setUid(a.uid);
		u.setSkey(a.skey);
		u.setNick(a.nick);
		u.setSex(a.sex);
		F.user = u;
	}

	/** Makes one of the app's calls as a while I am signed in; F.user is mine again after. */
	protected void asThen(State.Account a, Runnable call) {
		// finally restores my user even when the call throws, so later steps run as me.
		UserDo mine = F.user;
		as(a);
		try {
			call.run();
		} finally {
			F.user = mine;
		}
	}

	/** Rows of a pull-to-refresh list, its header and footer rows left out. */
	protected static int rows(ListView list) {
		// The adapter counts header and footer rows; these are taken off.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Row i (0 = first data row) of a pull-to-refresh list. */
	protected static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** Taps row i as the user does. */
	protected void tapRow(ListView list, int i) {
		// Header rows come first in the adapter, so data row i is at headers + i.
		int p = list.getHeaderViewsCount() + i;
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
		idle();
	}

	/** Opens the messages tab and taps the conversation row of fuid. */
	protected void tapConversation(int fuid) throws Exception {
		TMMsgActivity msgs = tab(main, com.yq.mmya.R.id.tab_news, TMMsgActivity.class);
		ListView list = (ListView) msgs.findViewById(com.yq.mmya.R.id.list);
		// The array lets the lambda hand the found position out of the wait.
		final int[] at = {-1};
		waitFor("the conversation of " + fuid, () -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				// The list may hold items other than ChatFo; only a ChatFo with this fuid is the
				// conversation.
				if (item instanceof ChatFo && ((ChatFo) item).getFuid() == fuid) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
		idle();
	}

	/** The class of the next screen the app starts, without showing it. */
	protected void opens(Class<? extends Activity> type) {
		// This consumes the recorded start, like started() in the shell helpers.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started, wanted " + type.getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	/** The device's camera: saves a plain picture where a took the camera to, and returns to a. */
	protected void camera(Activity a) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertNotNull("the camera was not opened", started);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(70, 130, 180));
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		idle();
	}

	/** The child screen has finished: its result goes to the parent, which shows again. */
	protected void returnTo(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// The child's own result code and data are delivered to the parent, against the child's
		// intent.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// Only onResume is called on the parent, not onPause.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(parent);
		idle();
	}

	/** Whether the latest dialog shows this text. */
	protected static boolean dialogShows(String text) {
		// This throws NullPointerException if no dialog has been shown yet.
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
