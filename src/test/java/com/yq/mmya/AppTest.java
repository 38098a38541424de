package com.yq.mmya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.LoginActivity;
import com.yq.mmya.activity.MainActivity;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.UserService;
import com.yq.mmya.socket.SocketManager;
import com.yq.mmya.start.Device;
import com.yq.mmya.start.RealTabHost;
import com.yq.mmya.util.ThreadUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import server.StandInServer;

/**
 * Base of the screen tests: the server stand-in on a loopback port, the screens built by
 * Robolectric, and waits that let the main looper and the app's worker threads run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, Device.PlaceholderRecorder.class})
public abstract class AppTest {

	protected StandInServer server;
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		Device.sounds();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The host's SDK-sandbox check asks a package manager Robolectric lacks: off, so that the main
		// screen's tab pages (LocalActivityManager) can start.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	@After
	public void stopAll() {
		SocketManager.getInstance().stop();
		for (int i = controllers.size() - 1; i >= 0; i--) {
			try {
				controllers.get(i).pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already finished or destroyed by the app itself
			}
		}
		server.stop();
		F.user = null;
	}

	/** Builds and shows a screen, as the system does when it is started. */
	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
				: Robolectric.buildActivity(type, intent);
		controllers.add(controller.setup());
		idle();
		return controller.get();
	}

	/** Pulls the list down and lets go. */
	protected void pull(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 60; y <= 1000; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1000, 0));
		idle();
	}

	/** Runs what is due on the main looper, moving its clock on a little. */
	protected void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** Polls (main looper running between polls) for up to 10 s. */
	protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	/** Waits for the next screen the app starts, checks its type and shows it. */
	protected <T extends Activity> T next(Class<T> type) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor("a " + type.getSimpleName() + " to start", () -> {
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
					started[0] = intent;
					return true;
				}
			}
			return false;
		});
		return launch(type, started[0]);
	}

	/** Waits until a toast with this text shows. */
	protected void toast(final String text) throws Exception {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		assertTrue(view.performClick());
		idle();
	}

	/**
	 * A page of the main screen's tabs as a person opens it: a tap on its tab (R.id.tab_recent,
	 * tab_news, tab_sns, tab_forum), whose page the TabHost starts or shows again.
	 */
	protected <T extends BaseActivity> T tab(MainActivity main, int id, Class<T> page) {
		tap(main, id);
		T shown = BaseActivity.getActivity(page);
		assertNotNull("no " + page.getSimpleName(), shown);
		return shown;
	}

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void assertOk(PPResultDo result) {
		assertTrue(result.getErrorMsg(), result.isOk());
	}

	/** An account made through the app's own calls: phone code, check, register. */
	protected void signUp(String phone, String password, String nick, int sex) {
		UserService us = UserService.getInstance();
		assertOk(us.request(phone, true));
		String code = server.lastCode(phone);
		assertOk(us.valid(phone, code));
		assertOk(us.register(phone, code, password, null, nick, sex, 0, 0, 0, 0L, 0, 0, null,
				"210", "udid", "device", "35"));
	}

	/**
	 * Waits until the app's requests under way are answered: its workers idle and what they
	 * posted handled, twice in a row (a task handed to the pool shows as active a moment later).
	 */
	protected void settle() throws Exception {
		ThreadPoolExecutor workers = ReflectionHelpers.getStaticField(ThreadUtil.class, "POOL");
		int[] quiet = {0};
		waitFor("the app's requests", () -> {
			quiet[0] = workers.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0;
			return quiet[0] == 2;
		});
	}

	/**
	 * A new account logged in through the login screen; returns the main screen it opens once
	 * the sign-in's own requests (balance, profile) are answered, so a test's change to the
	 * stand-in is not undone by a late reply.
	 */
	protected MainActivity signIn(String phone, String nick) throws Exception {
		signUp(phone, "secret", nick, 1);
		LoginActivity login = launch(LoginActivity.class, null);
		type(login, R.id.phone, phone);
		type(login, R.id.password, "secret");
		tap(login, R.id.btn_login);
		MainActivity main = next(MainActivity.class);
		assertEquals(nick, F.user.getNick());
		assertNotNull(BaseActivity.getActivity(MainActivity.class));
		closeStreak();
		settle();
		return main;
	}

	/** The day's first sign-in: the streak dialog shows (closed here). */
	protected void closeStreak() throws Exception {
		waitFor("the streak dialog", () -> streakDialog() != null);
		assertTrue(streakDialog().findViewById(R.id.btn_dismiss).performClick());
		idle();
	}

	/** The showing dialog on top (the last shown that still shows), or null. */
	protected static Dialog topDialog() {
		Dialog top = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			top = dialog.isShowing() ? dialog : top;
		}
		return top;
	}

	/** The streak dialog if it is showing (it may be under a later dialog), or null. */
	protected static Dialog streakDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.btn_dismiss) != null) {
				return dialog;
			}
		}
		return null;
	}
}
