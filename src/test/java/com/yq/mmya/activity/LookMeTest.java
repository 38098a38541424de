/*
 * Tests the screen of who looked at me, opened from the look-me conversation. Another account's
 * info call on my uid counts as a visit and leaves an unread look-me notice. Without the prop the
 * screen shows the lack-prop panel. Gold set on the server account is read back into the local
 * user, and the shop buys the prop; once the local vip flags hold it, reopening shows the visitor
 * list instead. A second visit followed by a pull puts that visitor on top, marked new, and
 * tapping the row opens the profile.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.dao.ChatDao;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.enums.SystemUid;
import com.yq.mmya.service.UserService;
import com.yq.mmya.util.VipUtil;

import org.junit.Test;
import org.robolectric.Shadows;

import server.State;

/** Who looked at me - the prop gate, then the visitor list. */
public class LookMeTest extends SocialScreens {

	/**
	 * Each call opens a new screen instance, so the one opened after the purchase reads the
	 * updated vip flags.
	 */
	private LookMeActivity openFromConversations() throws Exception {
		tapConversation(SystemUid.LOOK_ME.uid);
		return next(LookMeActivity.class);
	}

	@Test
	public void thePropGateThenTheVisitors() throws Exception {
		State.Account t = other("13900010001", "访客");
		State.Account t2 = other("13900010003", "访客二");
		signInMe("13900010002", "我");
		waitFor("my push socket", () -> server.push.onlineUids().contains(me.uid));
		assertOk(UserService.getInstance().info(t.uid, t.skey, me.uid));
		// Exactly one unread notice, from the look-me system uid, stands for the single visit.
		waitFor("the visit notice", () -> ChatDao.getInstance(main).getAllUnreadChatsByUid(me.uid, SystemUid.LOOK_ME.uid).size() == 1);

		LookMeActivity look = openFromConversations();
		assertEquals("Hi，我", text(look, R.id.text_user_nick));
		assertEquals("有1人看过你", text(look, R.id.text_look_num));
		assertEquals(View.VISIBLE, look.findViewById(R.id.layout_lack_prop).getVisibility());

		// the prop from the shop
		me.gold = 100;
		// The gold was changed only on the server, so this wealth read is what brings it into the
		// local user; the wait below confirms 100.
		BaseActivity.getMyWealth(look);
		waitFor("my gold", () -> UserDao.getInstance(look).getUser().getGold() == 100);
		tap(look, R.id.btn_go_buy_prop);
		ShopPropBuyActivity shop = next(ShopPropBuyActivity.class);
		waitFor("the prop", () -> shop.findViewById(R.id.btn_buy).isEnabled());
		tap(shop, R.id.btn_buy);
		waitFor("the purchase", () -> Shadows.shadowOf(shop).getResultCode() == Activity.RESULT_OK);
		waitFor("the prop on me", () -> VipUtil.isLookMe(UserDao.getInstance(look).getUser().getVip()));

		LookMeActivity again = openFromConversations();
		assertEquals(View.GONE, again.findViewById(R.id.layout_lack_prop).getVisibility());
		ListView visitors = (ListView) again.findViewById(R.id.list_look_me);
		waitFor("the visitors", () -> rows(visitors) == 1);
		assertEquals("访客", ((TextView) row(visitors, 0).findViewById(R.id.text_user_nickname)).getText().toString());
		// a visit while the list is open: a refresh marks the new visitor
		assertOk(UserService.getInstance().info(t2.uid, t2.skey, me.uid));
		// The count is 1 again, not 2, so this wait expects the first notice to be no longer
		// unread once the screen had opened.
		waitFor("the second notice", () -> ChatDao.getInstance(main).getAllUnreadChatsByUid(me.uid, SystemUid.LOOK_ME.uid).size() == 1);
		pull(visitors);
		waitFor("both visitors", () -> rows(visitors) == 2);
		assertEquals("访客二", ((TextView) row(visitors, 0).findViewById(R.id.text_user_nickname)).getText().toString());
		// The newest visitor takes row 0 and shows the new mark.
		assertEquals(View.VISIBLE, row(visitors, 0).findViewById(R.id.image_isnew).getVisibility());
		tapRow(visitors, 0);
		opens(OthersPersonalInfoActivity.class);
	}
}
