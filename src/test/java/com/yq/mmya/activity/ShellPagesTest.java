/*
 * Tests the in-app web page, the events list, the missions and the new-user family screen against
 * the test server. Web links are not followed by a real browser. link hands each URL to the page's
 * WebViewClient and idles, and the test then checks the activity it started or the URL left in the
 * page. Other screens are launched directly. The test waits until their lists hold the server's
 * data, then taps rows and checks the started activity, the toasts or the server state.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/**
 * The in-app web page and its native jumps, the events list,
 * the missions (go, share, claim) and the new-user family screen.
 */
public class ShellPagesTest extends ShellScreens {

	@Test
	public void theWebPageOpensNativeScreensByUrlMarker() throws Exception {
		signIn("13900000041", "小唐");
		WebView page = page(WebViewActivity.SYSTEM_HELP, "系统帮助");
		assertEquals(WebViewActivity.SYSTEM_HELP, page.getUrl());
		// The last path segment, 100009, becomes the profile's "Uid" extra.
		link(page, "http://www.site.example/app/gotoUserInfoPage/100009");
		Intent profile = started();
		assertEquals(OthersPersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(100009, profile.getIntExtra("Uid", 0));
		// The profile link opened a screen without loading in the page, so it has no history.
		assertFalse(page.canGoBack());
		link(page, "http://www.site.example/app/gotoTaskPage");
		assertStarted(MissionActivity.class);
		link(page, "http://www.site.example/app/gotoRadioPage/1");
		// The radio link is started for a result, with request code 107.
		assertEquals(107, shadowOf((WebViewActivity) page.getContext()).getNextStartedActivityForResult().requestCode);
		link(page, "http://www.site.example/app/gotoMallPage");
		assertStarted(RechargeActivity.class);
		// a group or family page loads as it is
		link(page, "http://www.site.example/app/gotoFamilyPage/3");
		assertEquals("http://www.site.example/app/gotoFamilyPage/3", page.getUrl());
	}

	@Test
	public void aPointPageClosesSettingsAndTheTitleBackWithoutMainGoesToLogin() throws Exception {
		SettingActivity settings = launch(SettingActivity.class, null);
		tap(settings, R.id.layout_help);
		WebViewActivity web = next(WebViewActivity.class);
		WebView page = (WebView) web.findViewById(R.id.web_view);
		shadowOf(page).performSuccessfulPageLoadClientCallbacks();
		// A help URL with "#point" opens the point shop with Type 2 and finishes both the settings
		// and the web screen.
		link(page, WebViewActivity.SYSTEM_HELP + "#point");
		Intent shop = started();
		assertEquals(ShopPointActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(2, shop.getIntExtra("Type", 0));
		assertTrue(settings.isFinishing() && web.isFinishing());

		// Launched with no main screen behind it, so its title back opens login instead.
		WebViewActivity alone = launch(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				WebViewActivity.class).putExtra("url", WebViewActivity.PROTOCOL).putExtra("title", "用户协议"));
		tap(alone, R.id.back);
		next(LoginActivity.class);
	}

	@Test
	public void theEventsListJumpsByRow() throws Exception {
		signIn("13900000042", "小秋");
		// The adverts are replaced under the server state's lock, as the other edits to that state
		// here.
		synchronized (server.state) {
			server.state.adverts.clear();
			// In order, these rows lead to the web page for this URL, the profile of uid 100001
			// and the new-user family screen, as the taps below check.
			server.state.adverts.add(State.obj("imgUrl", "", "targetId", 13, "targetUrl", "http://www.site.example/e/1", "tuid", 0));
			server.state.adverts.add(State.obj("imgUrl", "", "targetId", 7, "targetUrl", "", "tuid", 100001));
			server.state.adverts.add(State.obj("imgUrl", "", "targetId", 17, "targetUrl", "", "tuid", 0));
		}
		ActionActivity events = launch(ActionActivity.class, null);
		ListView list = (ListView) events.findViewById(R.id.list_action);
		// Header and footer views are subtracted, so the count is the three adverts alone.
		waitFor("the events", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
		idle();
		// the list's own pull-to-refresh header comes first
		int first = list.getHeaderViewsCount();
		// Row indexes start after the header views, so first is the first advert.
		tapRow(list, list.getChildAt(first));
		Intent web = started();
		assertEquals("http://www.site.example/e/1", web.getStringExtra("url"));
		assertEquals("Hey", web.getStringExtra("title"));
		tapRow(list, list.getChildAt(first + 1));
		assertEquals(100001, started().getIntExtra("Uid", 0));
		tapRow(list, list.getChildAt(first + 2));
		assertStarted(NewUserFamilyActivity.class);
	}

	@Test
	public void missionsGoShareAndClaim() throws Exception {
		signIn("13900000043", "小郭");
		State.Account me = server.state.byPhone("13900000043");
		MissionActivity missions = launch(MissionActivity.class, null);
		AdapterView<?> daily = (AdapterView<?>) missions.findViewById(R.id.mission_day_lv);
		waitFor("the daily missions", () -> has(daily, "今日发起警匪斗"));
		goOf(row(daily, "今日发起警匪斗")).performClick();
		assertStarted(PostMorraActivity.class);

		TextView share = goOf(row(daily, "今日QQ分享"));
		assertEquals("前往", share.getText().toString());
		share.performClick();
		toast("分享提交成功");
		waitFor("the share to be claimable", () -> "领取".equals(goOf(row(daily, "今日QQ分享")).getText().toString()));
		// The exp is read before the claim so that the reward of 50 can be checked after it.
		long exp = me.exp;
		goOf(row(daily, "今日QQ分享")).performClick();
		toast("领取成功");
		// Once claimed, the share row leaves the daily list.
		waitFor("the claimed row to go", () -> !has(daily, "今日QQ分享"));
		assertEquals(exp + 50, me.exp);
	}

	@Test
	public void theNewUserFamilyScreenListsFamiliesToJoin() throws Exception {
		signIn("13900000044", "小梁");
		signUp("13900000045", "secret", "族长", 1);
		State.Account founder = server.state.byPhone("13900000045");
		synchronized (server.state) {
			// The founder's exp, gold and silver are set high under the lock before the family is
			// created.
			founder.exp = 100000000L;
			founder.gold = founder.silver = 100000000L;
		}
		call("13900000045", "/family/create", "nick", "龙门", "introduce", "欢迎");
		NewUserFamilyActivity family = launch(NewUserFamilyActivity.class, null);
		AdapterView<?> list = (AdapterView<?>) family.findViewById(R.id.list_family_rank);
		waitFor("the families", () -> has(list, "龙门"));
		// This screen's own progress dialog is gone (the main screen's level popup may come later).
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
				&& ((ContextWrapper) d.getContext()).getBaseContext() == family));
		tapRow(list, row(list, "龙门"));
		assertStarted(FamilyInfoActivity.class);
		tap(family, R.id.more);
		assertStarted(FamilyCreateConditionsActivity.class);
		// Signing up the founder did not change the signed-in user, still the first account.
		assertEquals(F.user.getUid(), server.state.byPhone("13900000044").uid);
	}

	/** The web page screen on a URL, its page loads reported to its client as a WebView does. */
	private WebView page(String url, String title) {
		WebViewActivity web = launch(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				WebViewActivity.class).putExtra("url", url).putExtra("title", title));
		assertEquals(title, ((TextView) web.findViewById(R.id.title_name)).getText().toString());
		WebView page = (WebView) web.findViewById(R.id.web_view);
		shadowOf(page).performSuccessfulPageLoadClientCallbacks();
		return page;
	}

	/** A link tapped in the page: the client decides, as the WebView asks it. */
	private void link(WebView page, String url) {
		// shouldOverrideUrlLoading is called directly, then idle lets any started screen or load
		// run.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
		idle();
	}

	private static TextView goOf(View row) {
		// The mission row's action text, which doubles as its go or claim button.
		return (TextView) row.findViewById(R.id.mission_item_go_tv);
	}
}
