package com.yq.mmya.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yq.mmya.AppTest;
import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.service.UserService;
import com.yq.mmya.socket.SocketManager;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import server.State;

/**
 * Shared steps of the chat tests: other users acting through the stand-in, the messages tab, the
 * device's camera, and screens opened for a result.
 */
public abstract class ChatScreens extends AppTest {

	/**
	 * Both set by signInMe: main is the screen the login lands on, me that user's account in the
	 * server's state.
	 */
	protected MainActivity main;
	protected State.Account me;

	/** Another account, made through the app's register call. */
	protected State.Account other(String phone, String nick, int sex) {
		UserService us = UserService.getInstance();
		// Request a code, check it, register with it; lastCode reads the code the server last
		// issued to this phone.
		assertOk(us.request(phone, true));
		assertOk(us.valid(phone, server.lastCode(phone)));
		assertOk(us.register(phone, server.lastCode(phone), "secret", null, nick, sex, 0, 0, 0, 0L, 0, 0, null,
				"210", "udid", "device", "35"));
		return server.state.byPhone(phone);
	}

	/** Signs in through the login screen and waits for the push socket. */
	protected void signInMe(String phone, String nick) throws Exception {
		main = signIn(phone, nick);
		me = server.state.account(F.user.getUid());
		// Waits for the socket so messages pushed after other users' calls reach this app.
		waitFor("the push socket", () -> SocketManager.getInstance().getState() == SocketManager.SocketStat.CONNECTED);
	}

	/** What another user's app sends: a call to the stand-in as that user; returns the result. */
	protected Object as(State.Account a, String path, Object... kv) throws Exception {
		// uid and skey go first; kv holds key, value pairs, and a trailing key with no value is
		// dropped by the i + 1 bound. Values are URL-encoded, keys go as they are.
		StringBuilder form = new StringBuilder("uid=" + a.uid + "&skey=" + a.skey);
		for (int i = 0; i + 1 < kv.length; i += 2) {
			form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
		// The "\\A" delimiter makes next() read the whole reply body as one token.
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			JSONObject reply = JSON.parseObject(in.useDelimiter("\\A").next());
			// A reply with ok false fails the test with the path and the server's errorMsg.
			assertTrue(path + ": " + reply.getString("errorMsg"), reply.getBooleanValue("ok"));
			return reply.get("result");
		}
	}

	/** The messages tab as a person opens it: a tap on the tab, whose page TabHost starts. */
	protected TMMsgActivity messages() throws Exception {
		return tab(main, R.id.tab_news, TMMsgActivity.class);
	}

	/** The main screen goes behind another screen (e.g. a chat), its tab pages pausing with it. */
	protected void leaveMain() {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
	}

	/** The main screen is back in front (the screen above it finished). */
	/** A screen above the main screen was closed: it pauses and the main screen is back. */
	protected void closed(Activity screen) {
		closed(screen, main);
	}

	/** A screen was closed: it pauses and goes, and the screen below it is back in front. */
	protected void closed(Activity screen, Activity below) {
		// The screen must already be finishing; it is paused and destroyed before the screen below
		// resumes, then idle runs what the resume posted.
		assertTrue(screen.isFinishing());
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screen);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(below);
		idle();
	}

	/** Picks the gift named `name` in a gift shop's grid and presents it (the buy dialog's button). */
	protected void present(GridView gifts, String name) throws Exception {
		// An array so the lambda can record the index; if several gifts share the name, the last
		// one is taken.
		final int[] at = {-1};
		waitFor("the gift " + name, () -> {
			for (int i = 0; i < gifts.getAdapter().getCount(); i++) {
				// Items are read by reflection, through their getName method.
				if (name.equals(ReflectionHelpers.callInstanceMethod(gifts.getAdapter().getItem(i), "getName"))) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		});
		gifts.performItemClick(null, at[0], 0);
		// The item click opens the buy dialog; its present button must have a click listener.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_present).performClick());
		idle();
	}

	/** The unread count shown on a conversation row, or null when none shows. */
	protected static String news(ListView list, String nick) {
		int i = row(list, R.id.text_nick, nick);
		// Null when no row carries this nick or its badge is hidden.
		View news = i < 0 ? null : rowView(list, i).findViewById(R.id.text_news);
		return news == null || news.getVisibility() != View.VISIBLE ? null : ((TextView) news).getText().toString();
	}

	/** Waits until the chat bubble at `position` shows as sent (no status). */
	protected void sent(ListView bubbles, int position) throws Exception {
		// The count comes first so rowView is never asked for a row not there yet.
		waitFor("bubble " + position + " sent", () -> count(bubbles) > position
				&& rowView(bubbles, position).findViewById(R.id.message_layout_status).getVisibility() == View.GONE);
	}

	/** A text message's content (ChatTextDo). */
	protected static String words(String text) {
		// text goes in unescaped: a quote or backslash in it would break the JSON.
		return "{\"content\":\"" + text + "\"}";
	}

	/** The row of a list (its adapter's view) whose view `id` shows `text`; -1 if none. */
	protected static int row(ListView list, int id, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built afresh through the adapter, so rows off screen are searched too; a
			// row whose id is no TextView never matches.
			if (text.equals(text(list.getAdapter().getView(i, null, list), id))) {
				return i;
			}
		}
		return -1;
	}

	protected static View rowView(ListView list, int position) {
		// A new view from the adapter (no convertView): it shows the item's current state, not the
		// row on screen.
		return list.getAdapter().getView(position, null, list);
	}

	protected void tapRow(ListView list, int position) {
		assertTrue("no row " + position, position >= 0 && position < list.getAdapter().getCount());
		list.performItemClick(rowView(list, position), position, list.getAdapter().getItemId(position));
		idle();
	}

	protected static String text(View v, int id) {
		View t = v.findViewById(id);
		// Null when the id is missing or is not a TextView.
		return t instanceof TextView ? ((TextView) t).getText().toString() : null;
	}

	/** Taps the view showing `text` in the dialog shown last (action sheets, alerts). */
	protected void choose(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		// Only a TextView with a click listener matches, the first met depth-first.
		View v = find(d.getWindow().getDecorView(), text);
		assertNotNull("no " + text + " in the dialog", v);
		assertTrue(v.performClick());
		idle();
	}

	/** Whether the dialog shown last is showing `text`. */
	protected static boolean dialogSays(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The text alone is enough here, tappable or not; false when no dialog was shown or the
		// last one is closed.
		return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text, false) != null;
	}

	private static View find(View v, String text) {
		return find(v, text, true);
	}

	private static View find(View v, String text, boolean tappable) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && (!tappable || v.hasOnClickListeners())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text, tappable);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether a dialog (e.g. the progress of a request) is showing. */
	protected static boolean busy() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Any showing dialog counts, and only the one shown last is looked at.
		return d != null && d.isShowing();
	}

	/** Types into a chat screen's editor and taps send. */
	protected void say(Activity chat, String text) {
		type(chat, R.id.chat_textditor_eet_editer, text);
		tap(chat, R.id.chat_textditor_btn_send);
	}

	/** Holds the talk button for a little over a second and lets go. */
	protected void speak(Activity chat) throws Exception {
		tap(chat, R.id.chat_textditor_iv_audio);
		View talk = chat.findViewById(R.id.chat_audioditor_btn_audio);
		// Both events share the down time t; the up is stamped 1100 ms later and is sent after a
		// real 1100 ms sleep.
		long t = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Thread.sleep(1100);
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 10, 10, 0));
		idle();
	}

	/** Takes a picture through the plus bar's camera: the camera app saves one where asked. */
	protected void photograph(Activity chat) throws Exception {
		tap(chat, R.id.chat_textditor_ib_plus);
		tap(chat, R.id.layout_message_plus_camera);
		ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		assertTrue(MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
		// No camera runs: a 64 by 48 JPEG is written at the path the app put in EXTRA_OUTPUT, then
		// RESULT_OK comes back with an empty intent, so the app reads the picture from that file.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		idle();
	}

	/** Opens the screen `caller` started for a result. */
	protected <T extends Activity> T forResult(Activity caller, Class<T> type) {
		// Takes the next intent started for a result, so each call uses one up.
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertNotNull("nothing started for a result", started);
		assertTrue(started.intent.getComponent().getClassName().equals(type.getName()));
		return launch(type, started.intent);
	}

	/** Waits for `screen` to finish and hands its result to `caller`. */
	protected void back(Activity caller, Activity screen) throws Exception {
		waitFor(screen.getClass().getSimpleName() + " to finish", screen::isFinishing);
		// The screen's own intent goes back as the request, with the result code and data it set.
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		idle();
	}

	/** The list's adapter item count, for waits. */
	protected static int count(AdapterView<?> list) {
		// Headers and footers are counted too.
		return list.getAdapter().getCount();
	}
}
