/*
 * Gives another account two medals on the server and opens its profile as a new user to check the
 * medal grid. The grid must have the "勋章" title and two cells, with the second-awarded medal at
 * index 1. Tapping that cell must start a WebViewActivity titled "个性标签".
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.yq.mmya.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.SocialApi;
import server.State;

/** A user's medals, from the profile; a medal opens the medal page. */
public class MedalTest extends SocialScreens {

	@Test
	public void medalsFromTheProfile() throws Exception {
		State.Account t = other("13900011001", "小美");
		SocialApi.medal(server, t.uid, "人气王");
		SocialApi.medal(server, t.uid, "土豪");
		signInMe("13900011002", "我");
		tap(profile(t), R.id.btn_go_medal);
		MedalActivity medals = next(MedalActivity.class);
		assertEquals("勋章", text(medals, R.id.title_name));
		GridView grid = (GridView) medals.findViewById(R.id.grid_medal);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("土豪", text(grid.getAdapter().getView(1, null, grid), R.id.text_medal_name));
		// performItemClick on position 1 goes through the grid's item listener, and the started
		// intent is then read from Robolectric's shadow application.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("个性标签", page.getStringExtra("title"));
	}
}
