package com.yq.mmya.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yq.mmya.AppTest;
import com.yq.mmya.R;
import com.yq.mmya.activity.MainActivity;
import com.yq.mmya.activity.TabRadioActivity;

import com.yq.mmya.socket.SocketManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.GameApi;
import server.State.Account;

/** Base of the games' screen tests: another player, the game page, longer waits, dialogs. */
public abstract class GameTest extends AppTest {

	/** The stand-in's own round times; a test may shorten them for itself. */
	@Before
	@After
	public void standardRounds() {
		GameApi.DICE_ROUND_MS = 40000;
		GameApi.CARD_ROUND_MS = 120000;
		GameApi.MORRA_OVERDUE_MS = 600000;
	}

	/** An account of another player, made through the app's register calls. */
	protected Account player(String phone, String nick) {
		signUp(phone, "secret", nick, 2);
		Account a = server.state.byPhone(phone);
		server.state.newSkey(a);
		return a;
	}

	/** What another player's own client would send: a form post with its uid and skey. */
	protected JSONObject call(Account a, String path, Object... kv) throws Exception {
		StringBuilder form = new StringBuilder("uid=" + a.uid + "&skey=" + a.skey);
		for (int i = 0; i < kv.length; i += 2) {
			form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			JSONObject reply = JSON.parseObject(in.useDelimiter("\\A").next());
			assertTrue(reply.getString("errorMsg"), reply.getBooleanValue("ok"));
			return reply;
		}
	}

	/**
	 * The radio screen on its game page, as the home tab's game button opens it (the home tab is
	 * a LocalActivityManager child, which Robolectric does not start).
	 */
	protected TabRadioActivity gamePage(MainActivity main) throws Exception {
		// pushed morras reach only a connected socket
		waitFor("the push socket", () -> SocketManager.getInstance().getState() == SocketManager.SocketStat.CONNECTED);
		main.goRadio(2);
		return next(TabRadioActivity.class);
	}

	/** Like waitFor, for up to s seconds (a dice round takes its 10 s draw window). */
	protected void await(String what, int s, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + s * 1000L;
		while (true) {
			try {
				waitFor(what, condition);
				return;
			} catch (AssertionError e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
		}
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The showing dialog on top, once it holds a view with this id. */
	protected Dialog dialog(int id) throws Exception {
		waitFor("a dialog", () -> topDialog() != null && topDialog().findViewById(id) != null);
		return topDialog();
	}

	/** The NormalDialog shown last (its buttons are android.R.id.button1 and button2). */
	protected Dialog dialog() throws Exception {
		return dialog(android.R.id.button1);
	}

	/** All texts of a view tree, joined by "|" (a NormalDialog's message has no id). */
	protected static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				all.append(texts(((ViewGroup) v).getChildAt(i))).append('|');
			}
		}
		return all.toString();
	}

	protected static String texts(Dialog d) {
		return texts(d.getWindow().getDecorView());
	}

	/** The class of the next screen the app asks for, without showing it. */
	protected String nextStarted() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Taps a view inside the dialog shown last. */
	protected void tapIn(Dialog dialog, int id) {
		assertTrue(dialog.findViewById(id).performClick());
		idle();
	}

	/** The last row of a list holding a shown view with this id, or null. */
	protected static View row(AdapterView<?> list, int id) {
		for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
			View row = list.getAdapter().getView(i, null, list);
			View v = row.findViewById(id);
			while (v != null && v != row && v.getVisibility() == View.VISIBLE) {
				v = (View) v.getParent();
			}
			if (v == row) {
				return row;
			}
		}
		return null;
	}

	/** Taps row i of a list or grid, as a finger does. */
	protected void tapItem(AdapterView<?> list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
		idle();
	}
}
