/*
 * Buys props and a VIP seat with gold and checks both the gold left and the flag bits set in the
 * account's vip mask. Props are reached from the prop shop, from the look-me screen when the prop
 * is missing, and from the dialog the morra screen shows after enough rounds. The seat is reached
 * from a wallet banner. Choices the balance cannot cover are tried first, to check that they show
 * a dialog and leave the gold unchanged.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.yq.mmya.R;

import org.junit.Test;

import server.State;

/** The prop shop and buying a prop (also from look-me and the morra limit); a VIP seat. */
public class PropShopTest extends ShopScreens {

	/**
	 * Bits of the account's vip mask, tested with & after a purchase: 16 for look-me, 17 for the
	 * speed set and 1 for the red nick.
	 */
	static final long LOOK_ME = 1L << 16, SPEED = 1L << 17, NICK_RED = 1L << 1;

	/** The grid of the prop shop's page (0 on sale, 1 mine), once it holds something. */
	private GridView page(ShopPropActivity shop, int page) throws Exception {
		// Each page of the pager holds its own grid_prop grid. The wait covers the load that fills
		// it after the page is shown.
		ViewPager pager = (ViewPager) shop.findViewById(R.id.prop_main_vp);
		GridView grid = (GridView) pager.getChildAt(page).findViewById(R.id.grid_prop);
		waitFor("the props", () -> grid.getAdapter().getCount() > 0);
		return grid;
	}

	@Test
	public void propShopSellsAPropThatThenShowsUnderMine() throws Exception {
		State.Account me = signInWith("13900004001", 300, 0, 0);
		ShopPropActivity shop = fromMe(R.id.layout_shop, ShopPropActivity.class);
		tapRow(page(shop, 0), 0);
		ShopPropBuyActivity buy = next(ShopPropBuyActivity.class);
		waitFor("the prop", () -> "谁看过我".equals(text(buy, R.id.text_prop_name)));
		// The default 7-day plan costs 60 gold, so the 300 gold balance drops to 240.
		assertEquals("60金币", text(buy, R.id.text_prop_price)); // 7 days to start with
		assertEquals("我的：已过期", text(buy, R.id.text_prop_hold));
		tap(buy, R.id.btn_buy);
		toast("购买成功");
		assertEquals(240, me.gold);
		assertTrue((me.vip & LOOK_ME) != 0);
		waitFor("the days held", () -> "我的：剩余7天".equals(text(buy, R.id.text_prop_hold)));
		waitFor("the new balance", () -> "240".equals(text(buy, R.id.text_gold)));

		tap(shop, R.id.text_prop_mine);
		GridView mine = page(shop, 1);
		assertEquals(1, mine.getAdapter().getCount());
		assertEquals("谁看过我", text(mine.getAdapter().getView(0, null, mine), R.id.text_prop_name));
	}

	@Test
	public void lookMeAndTheMorraLimitOfferTheirPropsAndBalanceIsChecked() throws Exception {
		State.Account me = signInWith("13900004002", 100, 0, 0);
		LookMeActivity lookMe = launch(LookMeActivity.class, new Intent(main, LookMeActivity.class));
		assertEquals(View.VISIBLE, lookMe.findViewById(R.id.layout_lack_prop).getVisibility());
		tap(lookMe, R.id.btn_go_buy_prop);
		ShopPropBuyActivity buy = next(ShopPropBuyActivity.class);
		waitFor("the prop", () -> "谁看过我".equals(text(buy, R.id.text_prop_name)));
		((RadioGroup) buy.findViewById(R.id.group_meal)).check(3); // 3 months, 500 gold
		assertEquals("500金币", text(buy, R.id.text_prop_price));
		tap(buy, R.id.btn_buy);
		dialogShows("余额不足了，充点小钱玩玩吧！");
		assertEquals(100, me.gold);

		PostMorraActivity morra = launch(PostMorraActivity.class, new Intent(main, PostMorraActivity.class).putExtra("From", 1));
		ListView rounds = (ListView) morra.findViewById(R.id.list_morra);
		// Adds rounds, at most four, until the dialog offering 果断装备 shows; the loop ends as soon
		// as it appears.
		for (int i = 0; i < 4 && !dialogHas("果断装备"); i++) {
			addRound(rounds);
		}
		tapText("果断装备");
		ShopPropBuyActivity speed = next(ShopPropBuyActivity.class);
		waitFor("the prop", () -> "超级套".equals(text(speed, R.id.text_prop_name)));
		// The speed set's 7-day plan costs 50 gold, which leaves 50 of the 100.
		tap(speed, R.id.btn_buy); // 7 days, 50 gold
		toast("购买成功");
		assertEquals(50, me.gold);
		assertTrue((me.vip & SPEED) != 0);
	}

	@Test
	public void walletBannerLeadsToAVipSeat() throws Exception {
		State.Account me = signInWith("13900004003", 150, 0, 0);
		// The advert goes in at index 0 so that the banner's first page is the one that targets
		// the VIP screen.
		server.state.adverts.add(0, State.obj("imgUrl", "", "targetUrl", "vip", "targetId", 4, "tuid", 0));
		RechargeActivity wallet = fromMe(R.id.layout_account, RechargeActivity.class);
		ViewPager banner = (ViewPager) wallet.findViewById(R.id.vp);
		waitFor("the banner", () -> banner.getChildCount() > 0);
		assertTrue(banner.getChildAt(0).performClick());
		VIPActivity vip = next(VIPActivity.class);
		assertEquals("开通贵宾席，昵称变红，尊贵身份一眼可见", text(vip, R.id.text_vip_state));
		((RadioGroup) vip.findViewById(R.id.group_seat)).check(2); // 30 days, 300 gold
		tap(vip, R.id.btn_buy);
		dialogShows("金币余额不足请充值");
		assertEquals(150, me.gold);
		((RadioGroup) vip.findViewById(R.id.group_seat)).check(1); // 7 days, 100 gold
		assertEquals("100金币", text(vip, R.id.text_seat_price));
		tap(vip, R.id.btn_buy);
		toast("购买成功");
		assertEquals(50, me.gold);
		assertTrue((me.vip & NICK_RED) != 0);
		assertTrue(text(vip, R.id.text_vip_state).startsWith("贵宾席有效期至"));
		assertEquals("50", text(vip, R.id.text_gold));
	}

	/** Taps "add a round" on the morra list's create row. */
	private void addRound(ListView rounds) {
		// Binds each row through the adapter and clicks add on the first row whose create layout
		// is visible. With no such row, the test fails.
		for (int i = 0; i < rounds.getAdapter().getCount(); i++) {
			View row = rounds.getAdapter().getView(i, null, rounds);
			if (row.findViewById(R.id.layout_morra_create).getVisibility() == View.VISIBLE) {
				assertTrue(row.findViewById(R.id.morra_post_add).performClick());
				idle();
				return;
			}
		}
		throw new AssertionError("no create row");
	}

	private static boolean dialogHas(String text) {
		// Needs the latest dialog to exist, be showing and contain a view with this text. A dialog
		// that has closed or does not hold the text returns false.
		return dialog() != null && dialog().isShowing() && find(dialog().getWindow().getDecorView(), text) != null;
	}
}
