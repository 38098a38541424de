package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.service.MallServer;

import org.junit.Test;

import server.State;

/** The gift shop, the anonymous gift shop, a user's gifts. */
public class GiftShopTest extends ShopScreens {

	/** Opens the gift shop from the other user's profile, as the profile's gift row does. */
	private ShopGiftActivity giftShopFor(State.Account to) throws Exception {
		OthersPersonalInfoActivity profile = launch(OthersPersonalInfoActivity.class,
				new Intent(main, OthersPersonalInfoActivity.class).putExtra("From", 106).putExtra("Uid", to.uid));
		// the row asks the day's record of strangers I talked to, loaded with the profile
		waitFor("the profile", () -> profile.dailyWrap != null);
		tap(profile, R.id.layout_gift);
		return next(ShopGiftActivity.class);
	}

	/** The grid of the shop's page (0 gifts, 1 props), once it is loaded. */
	private GridView grid(ShopGiftActivity shop, int page) throws Exception {
		ViewPager pager = (ViewPager) shop.findViewById(R.id.shop_main_vp);
		// Assumes the pager's children are in page order and both pages are already built.
		GridView grid = (GridView) pager.getChildAt(page).findViewById(R.id.grid_shop_gift);
		// An empty grid means the items have not loaded yet.
		waitFor("the items", () -> grid.getAdapter().getCount() > 0);
		return grid;
	}

	/** The newest gift the user received, as the server lists it ("user" is the sender, null if unnamed). */
	private static JSONObject newestGiftOf(State.Account to) {
		return JSON.parseArray(MallServer.getInstance().my_gifts(F.user.getUid(), F.user.getSkey(), to.uid,
				Long.MAX_VALUE, 1, true).getResult().toString()).getJSONObject(0);
	}

	/** Taps an item of a grid and returns the buy dialog it opens. */
	private View pick(GridView grid, int position) {
		// A fresh row view (no convertView) is built just to be the clicked view. idle() lets the
		// buy dialog open.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		idle();
		return dialog().getWindow().getDecorView();
	}

	@Test
	public void giftShopSendsAGiftAndAProp() throws Exception {
		// Starts with 3000 gold, so two yachts at 1000 each leave 1000.
		State.Account me = signInWith("13900002001", 3000, 1000, 0);
		State.Account to = other("13900002101", "小红");
		ShopGiftActivity shop = giftShopFor(to);
		GridView gifts = grid(shop, 0);
		assertEquals(6, gifts.getAdapter().getCount());
		// 游艇, 1000 gold: two of them, under no name
		View buy = pick(gifts, 5);
		assertEquals("1000金币", text(buy, R.id.text_gift_price));
		// The name checkbox shows only once more than one is picked.
		assertEquals(View.GONE, buy.findViewById(R.id.layout_check).getVisibility());
		assertTrue(buy.findViewById(R.id.layout_choose_num).performClick());
		assertTrue(dialog().findViewById(R.id.gift_num).performClick()); // 1 -> 2
		assertTrue(dialog().findViewById(R.id.btn_OK).performClick());
		assertEquals("送2个", text(buy, R.id.text_send_num));
		assertEquals(View.VISIBLE, buy.findViewById(R.id.layout_check).getVisibility());
		((CheckBox) buy.findViewById(R.id.checkbox_anonymous)).setChecked(false);
		assertTrue(buy.findViewById(R.id.btn_present).performClick());
		// Two yachts give 20000 charm, 10000 each.
		waitFor("the gift to arrive", () -> to.charm == 20000);
		assertEquals(1000, me.gold);
		assertNull(newestGiftOf(to).get("user")); // sent under no name
		waitFor("the new balance", () -> "1000".equals(text(shop, R.id.text_gold)));
		// the next gift, a rose, goes under my name again
		assertTrue(pick(gifts, 0).findViewById(R.id.btn_present).performClick());
		waitFor("the rose to arrive", () -> to.charm == 20010);
		assertNotNull(newestGiftOf(to).get("user"));

		// the prop "谁看过我", its smallest meal (7 days, 60 gold)
		tap(shop, R.id.text_prop);
		buy = pick(grid(shop, 1), 0);
		assertEquals("送7天", text(buy, R.id.text_send_num));
		assertTrue(buy.findViewById(R.id.btn_present).performClick());
		// The prop shows on the receiver as bit 16 of its vip mask.
		waitFor("the prop to arrive", () -> (to.vip & (1L << 16)) != 0);
		// 1000 - 60 = 940.
		assertEquals(940, me.gold);
		waitFor("the new balance", () -> "940".equals(text(shop, R.id.text_gold)));

		// too little gold for another yacht: the recharge dialog
		tap(shop, R.id.text_gift);
		// 940 gold is less than the yacht's 1000, so the shop offers a recharge instead of buying.
		assertTrue(pick(gifts, 5).findViewById(R.id.btn_present).performClick());
		dialogShows("我要充值");
		tapText("我要充值");
		next(RechargeActivity.class);
		// The failed buy took no gold.
		assertEquals(940, me.gold);
	}

	@Test
	public void anonymousChatHasItsOwnGiftShop() throws Exception {
		State.Account me = signInWith("13900002002", 0, 1000, 0);
		State.Account to = other("13900002102", "路人");
		UserDo friend = new UserDo();
		friend.setUid(to.uid);
		friend.setNick("路人");
		ChatAnonymousActivity chat = launch(ChatAnonymousActivity.class,
				new Intent(main, ChatAnonymousActivity.class).putExtra("Friend", friend));
		tap(chat, R.id.chat_audioditor_gift_plus);
		ShopAnonymousGiftActivity shop = next(ShopAnonymousGiftActivity.class);
		GridView gifts = (GridView) shop.findViewById(R.id.grid_shop_gift);
		waitFor("the anonymous gifts", () -> gifts.getAdapter().getCount() == 3);
		View buy = pick(gifts, 1); // 小熊, 500 silver
		assertEquals("500银币", text(buy, R.id.text_gift_price));
		// a count picked but closed without OK is not the one bought
		assertTrue(buy.findViewById(R.id.layout_choose_num).performClick());
		assertTrue(dialog().findViewById(R.id.gift_num).performClick()); // 1 -> 2
		// Cancel drops the picked count, so the dialog keeps 1.
		dialog().cancel();
		assertEquals("送1个", text(buy, R.id.text_send_num));
		assertTrue(buy.findViewById(R.id.btn_present).performClick());
		// One 小熊 costs 500 of the 1000 silver and gives 50 charm.
		waitFor("the gift to arrive", () -> to.charm == 50);
		assertEquals(500, me.silver);
		waitFor("the new balance", () -> "500".equals(text(shop, R.id.text_silver)));
		// Gifts from this shop carry no sender.
		assertNull(newestGiftOf(to).get("user"));
		assertTrue(pick(gifts, 1).findViewById(R.id.btn_present).performClick());
		waitFor("the second gift", () -> to.charm == 100);
		waitFor("the balance spent", () -> "0".equals(text(shop, R.id.text_silver)));
		// With 0 silver left, the third buy goes to the recharge dialog.
		assertTrue(pick(gifts, 1).findViewById(R.id.btn_present).performClick());
		dialogShows("我要充值");
	}

	@Test
	public void aUsersGiftsShowRecentAllAndContributorsAndSendAgain() throws Exception {
		State.Account me = signInWith("13900002003", 100, 20000, 0);
		State.Account to = other("13900002103", "小美");
		assertOk(MallServer.getInstance().buy_gifts(1, 0, to.uid, 2, false, false)); // 2 roses
		assertOk(MallServer.getInstance().buy_props(41, 0, to.uid, false)); // 7 days of 谁看过我
		OthersPersonalInfoActivity profile = launch(OthersPersonalInfoActivity.class,
				new Intent(main, OthersPersonalInfoActivity.class).putExtra("From", 106).putExtra("Uid", to.uid));
		waitFor("the profile", () -> profile.findViewById(R.id.btn_go_gift).isShown());
		tap(profile, R.id.btn_go_gift);
		UserGiftsActivity gifts = next(UserGiftsActivity.class);

		ListView recent = (ListView) gifts.findViewById(R.id.list_rank);
		// row 0 is the list's pull header; the newest first
		waitFor("the recent gifts", () -> items(recent) == 2);
		// Adapter position 0 is the pull header, so the gifts sit at 1 and 2.
		assertEquals("送出 谁看过我 x1", text(recent.getAdapter().getView(1, null, recent), R.id.text_gift_name));
		View row = recent.getAdapter().getView(2, null, recent);
		assertEquals("送出 玫瑰花 x2", text(row, R.id.text_gift_name));
		assertEquals("买家2003", text(row, R.id.text_user_nickname));

		tap(gifts, R.id.text_gift_all);
		settle((ViewPager) gifts.findViewById(R.id.gift_main_vp));
		GridView all = (GridView) gifts.findViewById(R.id.gift_received_gv);
		waitFor("all gifts", () -> all.getAdapter().getCount() == 2);
		assertEquals("收到2个", text(all.getAdapter().getView(1, null, all), R.id.text_gift_count));

		tap(gifts, R.id.text_contribute);
		settle((ViewPager) gifts.findViewById(R.id.gift_main_vp));
		ListView rank = otherList(gifts, recent);
		waitFor("the ranking", () -> items(rank) == 1);
		assertEquals("买家2003", text(rank.getAdapter().getView(2, null, rank), R.id.text_user_nickname));

		// the roses once more, from the recent list
		recent.performItemClick(row, 2, 2);
		dialogShows("玫瑰花");
		assertTrue(dialog().findViewById(R.id.btn_present).performClick());
		waitFor("the roses to arrive", () -> to.charm == 30 + 600);
		assertEquals(19700, me.silver);
		assertNotNull(newestGiftOf(to).get("user"));
		// 168 roses under no name, then the next gift under my name again, as its box shows
		recent.performItemClick(row, 2, 2);
		dialogShows("玫瑰花");
		View buy = dialog().getWindow().getDecorView();
		assertTrue(buy.findViewById(R.id.layout_choose_num).performClick());
		// Seven taps on the count step take it from 1 to 168.
		for (int i = 0; i < 7; i++) assertTrue(dialog().findViewById(R.id.gift_num).performClick());
		assertTrue(dialog().findViewById(R.id.btn_OK).performClick());
		assertEquals("送168个", text(buy, R.id.text_send_num));
		((CheckBox) buy.findViewById(R.id.checkbox_anonymous)).setChecked(false);
		assertTrue(buy.findViewById(R.id.btn_present).performClick());
		// 168 roses at 100 silver each: 19700 - 16800 = 2900.
		waitFor("the roses to arrive", () -> me.silver == 19700 - 16800);
		assertNull(newestGiftOf(to).get("user"));
		recent.performItemClick(row, 2, 2);
		dialogShows("玫瑰花");
		assertTrue(dialog().findViewById(R.id.btn_present).performClick());
		// One rose at 100 silver: 2900 - 100 = 2800.
		waitFor("the rose to arrive", () -> me.silver == 2900 - 100);
		assertNotNull(newestGiftOf(to).get("user"));
	}

	/** The rows of a list's own adapter (without its header and footer rows). */
	private static int items(ListView list) {
		// The list's adapter also counts its header and footer rows, so only the wrapped adapter's
		// count is the number of items.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The ranking list: the pager's other list_rank page (both lists use one layout). */
	private static ListView otherList(UserGiftsActivity gifts, ListView recent) {
		ViewPager pager = (ViewPager) gifts.findViewById(R.id.gift_main_vp);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View list = pager.getChildAt(i).findViewById(R.id.list_rank);
			// Both pages use the id list_rank, so the recent list has to be skipped by identity.
			if (list != null && list != recent) {
				return (ListView) list;
			}
		}
		throw new AssertionError("no ranking page");
	}
}
