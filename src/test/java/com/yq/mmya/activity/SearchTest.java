/*
 * Checks user search from the friends tab against accounts created on the test server. Each query
 * is typed and submitted, then the test waits until the result list's adapter reaches the expected
 * count before the next query. A nick fragment, a uid, an unknown word and a full nick are tried
 * in turn; the last result opens that user's profile.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.yq.mmya.R;

import org.junit.Test;

import server.State;

/** Search users by nick or ID, from the friends tab; a result opens the profile. */
public class SearchTest extends SocialScreens {

	@Test
	public void byNickOrIdThenOpenTheProfile() throws Exception {
		State.Account a = other("13900013001", "月亮");
		other("13900013002", "月光");
		other("13900013003", "太阳");
		signInMe("13900013004", "我");
		tap(tab(main, R.id.tab_news, MyRelationShipActivity.class), R.id.btn_search);
		SearchActivity search = next(SearchActivity.class);
		ListView list = (ListView) search.findViewById(R.id.list_search);
		tap(search, R.id.btn_search);
		// An empty query is refused with a prompt and no search.
		toast("请输入昵称或ID");

		// "月" is in two of the three nicks but not in "太阳", hence two rows.
		type(search, R.id.edit_search, "月");
		tap(search, R.id.btn_search);
		waitFor("two by nick", () -> list.getAdapter().getCount() == 2);
		// The uid as text matches only that account.
		type(search, R.id.edit_search, "" + a.uid);
		tap(search, R.id.btn_search);
		waitFor("one by ID", () -> list.getAdapter().getCount() == 1);
		assertEquals("月亮", text(list.getAdapter().getView(0, null, list), R.id.text_user_nickname));
		type(search, R.id.edit_search, "星星");
		tap(search, R.id.btn_search);
		waitFor("none", () -> list.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, search.findViewById(R.id.text_empty).getVisibility());

		type(search, R.id.edit_search, "月亮");
		tap(search, R.id.btn_search);
		waitFor("月亮", () -> list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		OthersPersonalInfoActivity p = next(OthersPersonalInfoActivity.class);
		// The name is awaited because the profile fills in after its own load.
		waitFor("月亮's profile", () -> "月亮".equals(text(p, R.id.dynamic_user_name)));
	}
}
