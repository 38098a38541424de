package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.yq.mmya.R;
import com.yq.mmya.service.SnsServer;

import org.junit.Test;

import server.SocialApi;
import server.State;

/** The friends tab (MyRelationShipActivity) and a user's fans (My_A_F_G_Activity). */
public class FriendsTabTest extends SocialScreens {

	@Test
	public void followsFansFollowBackAndAUsersFans() throws Exception {
		State.Account a = other("13900009001", "阿一");
		State.Account b = other("13900009002", "阿二");
		State.Account c = other("13900009003", "粉丝");
		signInMe("13900009004", "我");
		assertOk(SnsServer.getInstance().follow(a.uid));
		assertOk(SnsServer.getInstance().follow(b.uid));
		// asThen runs the call as b, so this follow is b's, not mine.
		asThen(b, () -> assertOk(SnsServer.getInstance().follow(me.uid)));
		asThen(c, () -> assertOk(SnsServer.getInstance().follow(me.uid)));
		asThen(c, () -> assertOk(SnsServer.getInstance().follow(a.uid)));

		// the second page of the messages tab
		MyRelationShipActivity friends = tab(main, R.id.tab_news, MyRelationShipActivity.class);
		ListView follows = (ListView) friends.findViewById(R.id.list_atten_gv);
		// Only 阿一 and 阿二 are followed at first.
		waitFor("the ones I follow", () -> rows(follows) == 2);
		assertEquals("阿二", text(row(follows, 0), R.id.text_user_nickname));
		// 阿二 follows me back, so its button reads as mutual, while 阿一's reads as a plain follow.
		assertEquals("互相关注", text(row(follows, 0), R.id.btn_atten));
		assertEquals("已关注", text(row(follows, 1), R.id.btn_atten));

		tap(friends, R.id.text_fans);
		ListView fans = (ListView) friends.findViewById(R.id.list_fans_gv);
		// My fans are 阿二 and 粉丝, and 粉丝 is row 0.
		waitFor("my fans", () -> rows(fans) == 2);
		View fan = row(fans, 0);
		assertEquals("粉丝", text(fan, R.id.text_user_nickname));
		assertEquals("+ 关注", text(fan, R.id.btn_atten));
		// following back reloads both lists
		fan.findViewById(R.id.btn_atten).performClick();
		// Following 粉丝 back adds a third row to the follows list without reopening the page.
		waitFor("three I follow", () -> rows(follows) == 3);
		assertTrue(SocialApi.following(server.state, me.uid, c.uid));
		waitFor("the fan followed back", () -> "互相关注".equals(text(row(fans, 0), R.id.btn_atten)));

		// Row 2 is the newly followed 粉丝, and tapping it opens a profile screen.
		tapRow(follows, 2);
		opens(OthersPersonalInfoActivity.class);

		// 阿一's fans, from the profile
		tap(profile(a), R.id.layout_click_2);
		My_A_F_G_Activity aFans = next(My_A_F_G_Activity.class);
		assertEquals("粉丝", text(aFans, R.id.title_name));
		ListView list = (ListView) aFans.findViewById(R.id.list_users);
		// 阿一 has two fans, 粉丝 and me, since both follow 阿一.
		waitFor("阿一's fans", () -> rows(list) == 2);
		assertEquals("粉丝", text(row(list, 0), R.id.text_user_nickname));
		assertEquals("我", text(row(list, 1), R.id.text_user_nickname));
	}
}
