/*
 * Signs in a fresh account for each test and checks the main shell. The tests cover tab switching
 * and the unread badge for a message sent after the socket connects, and the privilege popup
 * together with the preference keys it reads and clears. They also cover the me tab's wallet, red
 * points and entry screens, and the settings pages and message switches stored in preferences.
 * Small helpers at the end read text, switch states and dialog images, and countOf recomputes the
 * expected privilege count from the server's level table.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.socket.SocketManager;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.PropertiesUtil.SpKey;

import org.junit.Test;

import server.State;

/**
 * The main screen's tabs, radio button and unread badge; the level and
 * privilege popup; the me tab; settings and the message settings.
 */
public class MainShellTest extends ShellScreens {

	@Test
	public void fourTabsTheRadioButtonAndTheUnreadBadge() throws Exception {
		MainActivity main = signIn("13900000031", "小林");
		// Each tab is its own activity inside the tab host, so the host's current view is compared
		// with that activity's decor view.
		assertEquals(main.tabHost.getCurrentView(), BaseActivity.getActivity(TabMainActivity.class).getWindow().getDecorView());
		tap(main, R.id.tab_news);
		assertEquals(main.tabHost.getCurrentView(), BaseActivity.getActivity(TabMessageActivity.class).getWindow().getDecorView());
		// the first visit's hint says where groups are made; a tap puts it away for good
		View hint = main.findViewById(R.id.layout_first_message_create_group);
		// The hint's first child is a TextView whose text mentions creating a discussion group.
		assertTrue(((TextView) ((ViewGroup) hint).getChildAt(0)).getText().toString().contains("创建讨论组"));
		assertTrue(hint.performClick());
		assertEquals(View.GONE, hint.getVisibility());
		tap(main, R.id.tab_sns);
		assertEquals(main.tabHost.getCurrentView(), BaseActivity.getActivity(TabFindActivity.class).getWindow().getDecorView());
		// Opening the find tab is expected to have created the rank screen as well.
		assertNotNull(BaseActivity.getActivity(TabRankActivity.class));
		tap(main, R.id.tab_forum);
		assertEquals(main.tabHost.getCurrentView(), BaseActivity.getActivity(TabMeActivity.class).getWindow().getDecorView());
		// The me tab's icon switches to its pressed drawable.
		assertEquals(R.drawable.tab_me_p, shadowOf(((ImageView) main.findViewById(R.id.img_4)).getDrawable()).getCreatedFromResId());
		tap(main, R.id.tab_radio);
		// The radio tab starts its own screen instead of switching the tab content.
		assertStarted(TabRadioActivity.class);

		// The badge comes from the socket, so the message is sent only once the socket is
		// connected.
		waitFor("the socket", () -> SocketManager.getInstance().getState() == SocketManager.SocketStat.CONNECTED);
		signUp("13900000032", "secret", "小罗", 2);
		call("13900000032", "/im/chat/post", "tuid", "" + F.user.getUid(), "type", "1", "content", "{\"content\":\"你好\"}");
		TextView badge = (TextView) main.findViewById(R.id.newMsg);
		waitFor("the unread badge", () -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
	}

	@Test
	public void theLevelPopupShowsOnceOpensTheLevelPageAndComesBackOnALevelUp() throws Exception {
		MainActivity main = signIn("13900000033", "小何");
		waitFor("the privilege popup", () -> showing(R.id.text_privilege));
		// With an empty level table the popup counts 0; otherwise the count is recomputed from the
		// account's exp.
		int count = server.state.privilegeLevels.size() == 0 ? 0 : countOf(server.state.byPhone("13900000033"));
		assertTrue(shows("您当前共拥有" + count + "个特权"));
		assertEquals(R.drawable.privilege_dialog__1, image(R.id.image_privilege_type));
		button(R.id.btn_pos);
		WebViewActivity page = next(WebViewActivity.class);
		assertTrue(page.getIntent().getStringExtra("url").contains("newlevel?uid=" + F.user.getUid()));
		// Opening the level page clears Update_2, so this first popup does not come back.
		assertFalse(PropertiesUtil.getInstance().getBoolean(SpKey.Update_2, true));

		// a level-up announced while the main screen was covered shows when it is back
		PropertiesUtil.getInstance().setInt(SpKey.Privilege_Dialog, 2);
		// Privilege_Dialog set to 2 acts as a level-up noticed while main was covered; the popup
		// must use the __2 image and reset the key to 0.
		returnTo(main);
		waitFor("the level-up popup", () -> showing(R.id.image_privilege_type)
				&& image(R.id.image_privilege_type) == R.drawable.privilege_dialog__2);
		assertEquals(0, PropertiesUtil.getInstance().getInt(SpKey.Privilege_Dialog, 0));
	}

	@Test
	public void theMeTabShowsTheWalletAndProfileAndEachEntryOpensItsScreen() throws Exception {
		MainActivity main = signIn("13900000034", "小高");
		tap(main, R.id.tab_forum);
		TabMeActivity me = BaseActivity.getActivity(TabMeActivity.class);
		State.Account account = server.state.byPhone("13900000034");
		// Gold and silver are compared as strings with the server account's values.
		waitFor("the wallet", () -> text(me, R.id.text_gold).equals("" + account.gold)
				&& text(me, R.id.text_silver).equals("" + account.silver));
		assertEquals("小高", text(me, R.id.text_user_nick));
		assertEquals("ID:" + account.uid, text(me, R.id.text_user_id));

		// a mission red point shows on the entry and on the tab, and goes when the missions open
		PropertiesUtil.getInstance().setBoolean(SpKey.TaskRedPoint, true);
		// returnTo brings main back to the front, so the me tab reads the red-point flags again.
		returnTo(main);
		assertEquals(View.VISIBLE, me.findViewById(R.id.img_lookme_new).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.sns_img_me).getVisibility());
		// a point red point whose notice is not stored: the badge shows without a text
		PropertiesUtil.getInstance().setBoolean(SpKey.PointRedPoint, true);
		// An empty stored notice leaves the point badge visible with empty text.
		PropertiesUtil.getInstance().setString(SpKey.TabMeActionIndex, "");
		returnTo(main);
		assertEquals(View.VISIBLE, me.findViewById(R.id.text_point_activity).getVisibility());
		assertEquals("", text(me, R.id.text_point_activity));

		// entries and screens are parallel arrays: entry i must open screen i, and each round
		// returns to main before the next tap.
		int[] entries = {R.id.layout_mission, R.id.more, R.id.layout_userinfo, R.id.layout_account, R.id.layout_shop,
				R.id.layout_score, R.id.layout_point, R.id.layout_darkroom, R.id.layout_auth, R.id.layout_black_list};
		Class<?>[] screens = {MissionActivity.class, SettingActivity.class, MyPersonalInfoActivity.class,
				RechargeActivity.class, ShopPropActivity.class, ShopPointActivity.class, InviteListActivity.class,
				DarkRoomActivity.class, PhotoAuthActivity.class, BlackListActivity.class};
		for (int i = 0; i < entries.length; i++) {
			tap(me, entries[i]);
			next(screens[i].asSubclass(android.app.Activity.class));
			returnTo(main);
		}
		// Opening the missions in the loop cleared TaskRedPoint, which hides the entry's red
		// point.
		assertFalse(PropertiesUtil.getInstance().getBoolean(SpKey.TaskRedPoint, true));
		assertEquals(View.GONE, me.findViewById(R.id.img_lookme_new).getVisibility());
	}

	@Test
	public void settingsOpenHelpProtocolAndTheMessageSwitches() throws Exception {
		MainActivity main = signIn("13900000035", "小马");
		tap(main, R.id.tab_forum);
		tap(BaseActivity.getActivity(TabMeActivity.class), R.id.more);
		SettingActivity settings = next(SettingActivity.class);
		tap(settings, R.id.layout_help);
		assertEquals("系统帮助", text(next(WebViewActivity.class), R.id.title_name));
		tap(settings, R.id.layout_protocol);
		assertEquals(WebViewActivity.PROTOCOL, next(WebViewActivity.class).getIntent().getStringExtra("url"));

		tap(settings, R.id.layout_message_setting);
		MessageSettingActivity messages = next(MessageSettingActivity.class);
		assertTrue(checked(messages, R.id.switch_voice) && checked(messages, R.id.switch_shake)
				&& checked(messages, R.id.switch_notice_message));
		// Each flip writes its key right away: ring_on_off for sound, vibrate_on_off for shake and
		// RECEIVEPUSH for notices.
		flip(messages, R.id.switch_voice);
		flip(messages, R.id.switch_shake);
		flip(messages, R.id.switch_notice_message);
		assertFalse(PropertiesUtil.getInstance().getBoolean("ring_on_off", true));
		assertFalse(PropertiesUtil.getInstance().getBoolean("vibrate_on_off", true));
		assertFalse(PropertiesUtil.getInstance().getBoolean(SpKey.RECEIVEPUSH, true));
		flip(messages, R.id.switch_notice_message);
		assertTrue(PropertiesUtil.getInstance().getBoolean(SpKey.RECEIVEPUSH, false));

		tap(settings, R.id.layout_message_setting);
		// A reopened screen reads the stored state back: sound and shake stay off, notices on.
		MessageSettingActivity again = next(MessageSettingActivity.class);
		assertFalse(checked(again, R.id.switch_voice) || checked(again, R.id.switch_shake));
		assertTrue(checked(again, R.id.switch_notice_message));
	}

	private static String text(android.app.Activity screen, int id) {
		// Throws ClassCastException if the view with that id is not a TextView.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A switch toggles on a tap (it has no click listener of its own). */
	private void flip(android.app.Activity screen, int id) {
		screen.findViewById(id).performClick();
		// idle lets the work queued by the click run before the caller checks preferences.
		idle();
	}

	private static boolean checked(android.app.Activity screen, int id) {
		return ((CompoundButton) screen.findViewById(id)).isChecked();
	}

	private static int image(int id) {
		// Gives the resource id that the image in the latest dialog was created from, for
		// comparison with R.drawable ids.
		return shadowOf(((ImageView) dialog().findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** How many privileges the account's level gives (the stand-in's rule, as /user/pvlg counts them). */
	private int countOf(State.Account account) {
		// Counts the table entries whose required level is at or below the account's level; for
		// example level 3 with needs {2, 5} gives 1.
		int level = State.level(account.exp), count = 0;
		for (int need : server.state.privilegeLevels.values()) {
			if (level >= need) {
				count++;
			}
		}
		return count;
	}
}
