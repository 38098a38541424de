/*
 * Launches StartActivity in three situations and follows where it leads. With no account, the
 * splash goes to login while the server's splash picture is saved to a path kept in preferences,
 * and a second launch shows that picture. A saved account whose last sign day is set to yesterday
 * signs in automatically, and the test finds the streak dialog, the updated wallet, a group entry
 * and a connected socket. With the guide flag set, the four guide pages come first and lead to the
 * main screen.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.dao.GroupChatDao;
import com.yq.mmya.dao.domain.chat.ChatFo;
import com.yq.mmya.socket.SocketManager;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.PropertiesUtil.SpKey;

import org.junit.Test;

import java.io.File;

import server.State;

/**
 * The splash and where it goes (login, the main screen with
 * auto-login, the guide pages), the server's splash picture, and what auto-login brings.
 */
public class LaunchTest extends ShellScreens {

	@Test
	public void withoutAnAccountTheSplashOpensLoginAndShowsTheServersSplashNextTime() throws Exception {
		synchronized (server.state) {
			// The change is made under the state's lock, because other server code reads the same
			// screen list.
			server.state.screens.get(0).put("seconds", 300); // the stand-in's own splash, shown shorter
		}
		splashToLogin();
		// The picture's path is read back from preferences; waiting until that file exists lets
		// the next launch show it.
		waitFor("the splash picture saved",
				() -> new File(PropertiesUtil.getInstance().getString(SpKey.Start_Special_Logo, "")).isFile());

		StartActivity splash = launch(StartActivity.class, null);
		// Once the saved picture is present, the default image is hidden and the background takes
		// the fixed colour.
		assertEquals(View.GONE, splash.findViewById(R.id.start_iv_1).getVisibility());
		assertEquals(Color.rgb(255, 236, 210),
				((ColorDrawable) splash.findViewById(R.id.layout_bg).getBackground()).getColor());
		// the picture's jump: the missions, and the splash waits instead of going on
		tap(splash, R.id.image_special);
		assertStarted(MissionActivity.class);
		// Sleeping 1.5 s and then idling lets any pending transition run; the splash must still
		// not be finishing after the picture's jump.
		Thread.sleep(1500);
		idle();
		assertFalse(splash.isFinishing());
	}

	@Test
	public void aSavedAccountSignsInAutomaticallyWithTheStreakWalletGroupsAndSocket() throws Exception {
		MainActivity first = signIn("13900000021", "小周");
		first.finish();
		// Finishing main and stopping the socket leaves the app closed while the account stays
		// saved.
		SocketManager.getInstance().stop();
		// while the app is away, a friend writes in a group of ours; the next day the app is opened
		signUp("13900000022", "secret", "小吴", 2);
		int friend = server.state.byPhone("13900000022").uid;
		// call acts as that phone's account directly on the server, so the group and the friend's
		// message exist before the app is opened again.
		int gid = ((Number) call("13900000021", "/group/create", "nick", "周末")).intValue();
		call("13900000021", "/group/invit/proc", "gid", "" + gid, "tuids", "[" + friend + "]");
		call("13900000022", "/group/chat/post", "id", "" + gid, "type", "1", "content", "{\"content\":\"在吗\"}");
		final State.Account me = server.state.byPhone("13900000021");
		synchronized (server.state) {
			// A last sign day of yesterday makes this launch a new day, which is what brings the
			// streak dialog.
			me.signDay = State.today() - 1;
		}
		// Clearing F.user makes the launch sign in from the saved account instead of reusing the
		// user held in memory.
		F.user = null;

		launch(StartActivity.class, null);
		MainActivity main = next(MainActivity.class);
		assertTrue(main.getIntent().getBooleanExtra("intentIsAutoLogin", false));
		waitFor("the streak dialog", () -> showing(R.id.btn_dismiss));
		// layout_2 carries the bg_got background and layout_3 does not, so the dialog marks
		// progress up to the second slot.
		assertEquals(R.drawable.bg_got, shadowOf(dialog().findViewById(R.id.layout_2).getBackground()).getCreatedFromResId());
		assertNotEquals(R.drawable.bg_got, shadowOf(dialog().findViewById(R.id.layout_3).getBackground()).getCreatedFromResId());
		button(R.id.btn_dismiss);
		// The app's wallet must match the server account's values after the reward has been
		// applied there.
		waitFor("the wallet with the streak's reward", () -> F.user.getSilver() == me.silver && F.user.getGold() == me.gold);
		waitFor("the group's placeholder", () -> {
			for (ChatFo fo : GroupChatDao.getInstance(main).getChatFos()) {
				// An entry of type 11111 for the new group is what auto-login is expected to add.
				if (fo.getGid() == gid && fo.getType() == 11111) {
					return true;
				}
			}
			return false;
		});
		waitFor("the socket", () -> SocketManager.getInstance().getState() == SocketManager.SocketStat.CONNECTED);
	}

	@Test
	public void whenSetTheGuidePagesComeFirstAndLeadToMain() throws Exception {
		signIn("13900000023", "小郑");
		State.Account me = server.state.byPhone("13900000023");
		synchronized (server.state) {
			// A distinct gold value lets the later wait tell that the wallet came from this
			// launch's auto-login.
			me.gold = 7;
		}
		PropertiesUtil.getInstance().setBoolean(SpKey.Show_Guide_Page, true);
		launch(StartActivity.class, null);
		WelcomeActivity welcome = next(WelcomeActivity.class);
		ViewPager pages = (ViewPager) welcome.findViewById(R.id.viewpage);
		// Four pages; the start button must be absent or hidden until the last page.
		assertEquals(4, pages.getAdapter().getCount());
		View hidden = welcome.findViewById(R.id.start_Button);
		assertTrue(hidden == null || !hidden.isShown());
		pages.setCurrentItem(3);
		idle();
		View start = welcome.findViewById(R.id.start_Button);
		assertEquals(View.VISIBLE, start.getVisibility());
		assertEquals(View.GONE, welcome.findViewById(R.id.indicator).getVisibility());
		assertTrue(start.performClick());
		next(MainActivity.class);
		// Tapping start clears the guide flag, so later launches skip the guide.
		assertFalse(PropertiesUtil.getInstance().getBoolean(SpKey.Show_Guide_Page, true));
		// the day's second sign-in: auto-login brings the wallet, and no streak dialog
		waitFor("the wallet", () -> F.user.getGold() == 7);
		// The account already signed in today, so no streak dialog appears.
		assertNull(streakDialog());
	}
}
