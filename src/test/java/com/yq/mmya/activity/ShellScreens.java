package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yq.mmya.AppTest;
import com.yq.mmya.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import server.State;

/**
 * Helpers of the shell's screen tests: the splash, dialogs, the camera, the profile form, lists and
 * calls to the stand-in as another user would make them. The main screen's tabs run as on a device
 * (the real TabHost over the start's LocalActivityManager stand-in).
 */
public abstract class ShellScreens extends AppTest {

	/** Launches the app as the system does (the splash) and waits for the login screen. */
	protected LoginActivity splashToLogin() throws Exception {
		// The splash is started as an app launch would start it; the login screen only follows
		// after the splash moves on by itself.
		launch(StartActivity.class, null);
		return next(LoginActivity.class);
	}

	/** A call to the stand-in as the account with this phone makes it (uid and skey added); returns its result. */
	protected Object call(String phone, String path, String... params) throws Exception {
		State.Account a = server.state.byPhone(phone);
		StringBuilder form = new StringBuilder("uid=" + a.uid + "&skey=" + a.skey);
		// Params come in name/value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
		// Only the values are URL-encoded; the names go in as given.
		for (int i = 0; i < params.length; i += 2) {
			form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		// Setting doOutput and writing a body makes HttpURLConnection send a POST.
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			JSONObject reply = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// A reply without ok true fails the test, with the server's errorMsg as the message.
			assertTrue(reply.getString("errorMsg"), reply.getBooleanValue("ok"));
			return reply.get("result");
		}
	}

	/** The row of a list showing this text. */
	protected static View row(AdapterView<?> list, String text) {
		// Only children that are laid out are searched, so a row scrolled out of view is not
		// found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (has(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Taps a row of a list (its item click). */
	protected void tapRow(AdapterView<?> list, View row) {
		// The position comes from the view and the id from the adapter, so the listener gets the
		// same arguments as from a real tap.
		int position = list.getPositionForView(row);
		assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
		idle();
	}

	/** The screen the app started last (plain or for a result), without showing it. */
	protected static Intent started() {
		// Robolectric's record is consumed: a second call returns another start, or null.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		return intent;
	}

	protected static void assertStarted(Class<?> type) {
		assertEquals(type.getName(), started().getComponent().getClassName());
	}

	/** Another screen came and went: the screen is paused and resumed, as on returning to it. */
	protected void returnTo(Activity screen) {
		// Going through Instrumentation runs the lifecycle callbacks the way the framework calls
		// them.
		Instrumentation system = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		system.callActivityOnPause(screen);
		system.callActivityOnResume(screen);
		idle();
	}

	/** The showing dialog on top (the last shown that still shows). */
	protected static Dialog dialog() {
		Dialog dialog = topDialog();
		assertTrue("no dialog showing", dialog != null);
		return dialog;
	}

	/** Whether the dialog on top has this view (for waits). */
	protected static boolean showing(int id) {
		Dialog dialog = topDialog();
		return dialog != null && dialog.findViewById(id) != null;
	}

	/** Taps a view of the showing dialog: button1 = positive, button2 = negative. */
	protected void button(int id) {
		View view = dialog().findViewById(id);
		assertNotNull("no such view in the dialog", view);
		assertTrue(view.performClick());
		idle();
	}

	/** Whether the showing dialog has a text view with this text. */
	protected static boolean shows(String text) {
		return has(dialog().getWindow().getDecorView(), text);
	}

	protected static boolean has(View view, String text) {
		// The whole text must match exactly. Buttons are TextViews, so their labels match too.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (has(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Takes the face with the camera (the device's camera saves a picture where asked) and confirms it. */
	protected void photo(Activity form) {
		tap(form, R.id.btn_face);
		// The negative button of the source choice picks the camera, as the capture intent
		// asserted next shows.
		button(android.R.id.button2);
		ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		assertTrue(MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The app reads the picture from the EXTRA_OUTPUT path, so a file must be there before the
		// result arrives. Any small valid JPEG will do.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// The result intent is empty, so the app has to take the picture from the output path.
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		idle();
		button(android.R.id.button1);
	}

	/** Fills the rest of the profile form (nick, sex, birthday, region) and submits it. */
	protected void profile(Activity form, String nick, int sexId) {
		type(form, R.id.name, nick);
		tap(form, sexId);
		// The birthday and region pickers are accepted with the values they open with.
		tap(form, R.id.birth);
		button(android.R.id.button1);
		tap(form, R.id.locate);
		button(android.R.id.button1);
		tap(form, R.id.submit);
	}
}
