package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.yq.mmya.R;
import com.yq.mmya.game.GameTest;

import org.junit.Test;

import java.time.Duration;

import server.State.Account;

/**
 * The ranks of the square tab (TabRankActivity, whose host TabFindActivity is a
 * LocalActivityManager parent Robolectric cannot start): morra gamblers, goddesses by period, the
 * rich, the new; a row opens the profile. In the package of TRRankView to reach its four lists.
 */
public class RankTest extends GameTest {

	@Test
	public void showsTheFourRanksByPeriodAndOpensAProfile() throws Exception {
		Account other = player("13900000111", "阿花");
		// Both values feed the assertions below: the goddess rows read a charm of 50, and 阿花 must
		// head the rich list.
		other.charm = 50;
		other.exp = 99999;
		signIn("13900000112", "小明");
		Account me = server.state.byPhone("13900000112");
		// 阿花 stakes 100 silver and 小明 robs it, so both land on the morra rank with 小明 above 阿花.
		int mid = call(other, "/game/morra/create", "gold", 0, "silver", 100, "type", 1, "task", 2, "tuid", 0)
				.getIntValue("result");
		call(me, "/game/encrypt/morra/rob", "id", mid, "gid", 0, "type", 3, "key", 0);

		TRRankView rank = launch(TabRankActivity.class, null).trRankView;
		waitFor("the morra gamblers", () -> row(rank.morraList, R.id.text_user_value) != null);
		assertEquals("小明", nick(rank.morraList, 0));
		assertEquals("阿花", nick(rank.morraList, 1));

		page(rank, R.id.text2);
		waitFor("the goddesses", () -> rank.goddessList.getAdapter().getCount() > 2);
		assertEquals("昨日魅力：50", text(row(rank.goddessList, R.id.text_user_value), R.id.text_user_value));
		rank.findViewById(R.id.ripple).performClick(); // the ripple, then the period menu
		waitFor("the period menu", () -> rank.findViewById(R.id.main_rank_menu).isShown());
		assertTrue(rank.findViewById(R.id.rl_week).performClick());
		waitFor("the week's goddesses", () -> "七日魅力：50".equals(text(row(rank.goddessList, R.id.text_user_value), R.id.text_user_value)));

		page(rank, R.id.text3);
		waitFor("the rich", () -> row(rank.richList, R.id.text_user_value) != null);
		assertEquals("阿花", nick(rank.richList, 0));
		page(rank, R.id.text4);
		waitFor("the new", () -> row(rank.newList, R.id.text_user_value) != null);
		assertEquals("小明", nick(rank.newList, 0));

		// Position 1 past the headers is the second new player; 小明 is row 0, so this opens 阿花's
		// profile, as the uid check below expects.
		tapItem(rank.newList, rank.newList.getHeaderViewsCount() + 1);
		OthersPersonalInfoActivity profile = next(OthersPersonalInfoActivity.class);
		assertEquals(other.uid, ((com.yq.mmya.dao.domain.user.UserWrap) profile.getIntent()
				.getSerializableExtra("UserWrap")).getUser().getUid());
	}

	/** Taps a rank tab and lets the pager settle, as its scroll does when the screen is drawn. */
	private void page(TRRankView rank, int tab) {
		assertTrue(rank.findViewById(tab).performClick());
		ViewPager pager = (ViewPager) rank.findViewById(R.id.rank_view_pager);
		// Twenty steps of 50 ms give the pager one second of looper time; computeScroll is called
		// by hand because nothing draws the screen.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			pager.computeScroll();
		}
	}

	private static String nick(ListView list, int n) {
		// Row n is counted after the header views, so n = 0 is the first player.
		return text(list.getAdapter().getView(list.getHeaderViewsCount() + n, null, list), R.id.text_user_nickname);
	}
}
