package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.yq.mmya.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The home grid of online / nearby users by sex, refresh, load more, the banner; a cell opens the profile. */
public class HomeGridTest extends SocialScreens {

	@Test
	public void onlineAndNearbyBySexWithPagingBannerAndProfile() throws Exception {
		// The girls sign up in index order, so 女18 is the newest and leads. 女0 is the 19th, one
		// past the 18-cell page.
		for (int i = 0; i < 19; i++) {
			other("1390000" + (2000 + i), "女" + i, 2, 120 + i * 0.01, 30);
		}
		// One boy only, so both boys filters end with exactly one cell.
		other("13900002100", "男", 1, 120, 30);
		signInMe("13900002200", "我");
		TabMainActivity home = tab(main, R.id.tab_recent, TabMainActivity.class);
		NewTROnlineView grid = home.trOnlineView;
		GridView gridView = (GridView) grid.findViewById(R.id.gridView);
		ListAdapter cells = grid.adapter;
		// the opposite sex, newest login first, 18 a page; pulling up loads the 19th
		waitFor("the first page", () -> cells.getCount() == 18);
		assertEquals("女18", text(cells.getView(0, null, gridView), R.id.text_user_nickname));
		grid.onLoad();
		waitFor("the next page", () -> cells.getCount() == 19);
		assertEquals("女0", text(cells.getView(18, null, gridView), R.id.text_user_nickname));
		grid.onRefresh();
		// Refresh drops back to a single page of 18.
		waitFor("the first page again", () -> cells.getCount() == 18);
		// the banner from the stand-in's adverts
		waitFor("the banner", () -> grid.findViewById(R.id.advert).getVisibility() == View.VISIBLE
				&& grid.adViewPager.getChildCount() > 0);
		grid.adViewPager.getChildAt(0).performClick(); // the first advert: the missions
		next(MissionActivity.class);

		// filter: boys online, from the top (not after the girls' last cell)
		tap(home, R.id.back);
		// The sheet is the latest dialog; its root view reaches both choices and the OK button.
		View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.choose_boy).getRootView();
		sheet.findViewById(R.id.choose_boy).performClick();
		sheet.findViewById(R.id.btn_ok).performClick();
		waitFor("the boys online", () -> cells.getCount() == 1);
		// filter: boys nearby
		tap(home, R.id.back);
		sheet = ShadowDialog.getLatestDialog().findViewById(R.id.choose_near).getRootView();
		sheet.findViewById(R.id.choose_near).performClick();
		sheet.findViewById(R.id.btn_ok).performClick();
		// Both filters give one cell, so the adapter's type field (2) is what tells the nearby
		// list from the online one.
		waitFor("the boys nearby", () -> cells.getCount() == 1 && (int) ReflectionHelpers.getField(cells, "type") == 2);
		assertEquals("附近", text(home, R.id.text1));
		View cell = cells.getView(0, null, gridView);
		assertEquals("男", text(cell, R.id.text_user_nickname));

		cell.findViewById(R.id.layout_item).performClick();
		OthersPersonalInfoActivity profile = next(OthersPersonalInfoActivity.class);
		waitFor("the profile", () -> "男".equals(text(profile, R.id.dynamic_user_name)));
	}
}
