/*
 * Checks the friend picker that the radio's post screen opens with TYPE_OTHER. It signs in a user
 * who follows two accounts and is followed by a third, then checks the followed list and the fans
 * tab. Tapping a fan finishes the screen with that fan's uid and nick as its result. A second run
 * starts with no follows, so the followed tab is empty at first; after a new follow, tapping that
 * tab again must load it.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.yq.mmya.R;
import com.yq.mmya.service.SnsServer;

import org.junit.Test;
import org.robolectric.Shadows;

import server.State;

/** Pick a friend for @ (FriendListActivity) among the ones I follow and my fans. */
public class FriendPickTest extends SocialScreens {

	@Test
	public void pickAFollowOrAFan() throws Exception {
		State.Account a = other("13900008001", "阿一");
		State.Account b = other("13900008002", "阿二");
		State.Account c = other("13900008003", "粉丝");
		signInMe("13900008004", "我");
		assertOk(SnsServer.getInstance().follow(a.uid));
		assertOk(SnsServer.getInstance().follow(b.uid));
		// The third account's follow of me makes it my only fan, so the fans tab later holds
		// exactly one row.
		asThen(c, () -> assertOk(SnsServer.getInstance().follow(me.uid)));

		// as the radio's post screen opens it
		Intent intent = new Intent(main, FriendListActivity.class);
		intent.putExtra("Type", FriendListActivity.TYPE_OTHER);
		FriendListActivity pick = launch(FriendListActivity.class, intent);
		assertEquals("我的好友", text(pick, R.id.title_name));
		ListView follows = (ListView) pick.findViewById(R.id.list_atten_gv);
		waitFor("the ones I follow", () -> rows(follows) == 2);
		// 阿二 was followed after 阿一 yet sits on row 0, so the list shows the newest follow first.
		assertEquals("阿二", text(row(follows, 0), R.id.text_user_nickname));
		assertEquals("阿一", text(row(follows, 1), R.id.text_user_nickname));

		tap(pick, R.id.text_fans);
		ListView fans = (ListView) pick.findViewById(R.id.list_fans_gv);
		waitFor("my fans", () -> rows(fans) == 1);
		tapRow(fans, 0);
		assertTrue(pick.isFinishing());
		Intent picked = Shadows.shadowOf(pick).getResultIntent();
		// The default of 0 makes a missing Uid extra fail against the real uid.
		assertEquals(c.uid, picked.getIntExtra("Uid", 0));
		assertEquals("粉丝", picked.getStringExtra("Nick"));

		// the followed tab, tapped while its list is empty, loads it again
		assertOk(SnsServer.getInstance().disfollow(a.uid));
		assertOk(SnsServer.getInstance().disfollow(b.uid));
		FriendListActivity again = launch(FriendListActivity.class, intent);
		tap(again, R.id.text_fans);
		ListView fansAgain = (ListView) again.findViewById(R.id.list_fans_gv);
		waitFor("my fans", () -> rows(fansAgain) == 1);
		// The follow happens only after this tap, so the row can appear only through the second
		// tap reloading the empty list.
		tap(again, R.id.text_atten);
		assertOk(SnsServer.getInstance().follow(a.uid));
		tap(again, R.id.text_atten);
		ListView followsAgain = (ListView) again.findViewById(R.id.list_atten_gv);
		waitFor("the one I follow now", () -> rows(followsAgain) == 1);
	}
}
