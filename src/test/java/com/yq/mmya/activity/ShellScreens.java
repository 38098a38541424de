package com.yq.mmya.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yq.mmya.AppTest;
import com.yq.mmya.R;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/** Helpers of the shell's screen tests: the splash, dialogs, the camera and the profile form. */
public abstract class ShellScreens extends AppTest {

	/** Launches the app as the system does (the splash) and waits for the login screen. */
	protected LoginActivity splashToLogin() throws Exception {
		launch(StartActivity.class, null);
		return next(LoginActivity.class);
	}

	/** The showing dialog (the latest one). */
	protected static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("no dialog showing", dialog != null && dialog.isShowing());
		return dialog;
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

	private static boolean has(View view, String text) {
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
		button(android.R.id.button2);
		ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		assertTrue(MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		idle();
		button(android.R.id.button1);
	}

	/** Fills the rest of the profile form (nick, sex, birthday, region) and submits it. */
	protected void profile(Activity form, String nick, int sexId) {
		type(form, R.id.name, nick);
		tap(form, sexId);
		tap(form, R.id.birth);
		button(android.R.id.button1);
		tap(form, R.id.locate);
		button(android.R.id.button1);
		tap(form, R.id.submit);
	}
}
