/*
 * Drives the messages tab's conversation list end to end. Another account posts two private
 * messages and one group message through as(). The test then waits for both rows and their unread
 * badges, deletes the group row with its swipe button and opens the private chat by tapping its
 * row. Finally it checks that a second back press exits: a SecurityManager turns System.exit into
 * a SecurityException for the duration of that press and is removed afterward.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yq.mmya.R;
import com.yq.mmya.dao.domain.user.UserDo;

import org.junit.Test;

import java.security.Permission;

import server.State;

/** The conversation list in the messages tab. */
public class ConversationListTest extends ChatScreens {

	@Test
	public void rowsUnreadBadgeDeleteOpenAndBackTwiceExits() throws Exception {
		signInMe("13900001001", "阿甲");
		State.Account b = other("13900001002", "阿乙", 2);
		as(b, "/im/chat/post", "tuid", me.uid, "type", 1, "content", words("在吗"));
		as(b, "/im/chat/post", "tuid", me.uid, "type", 1, "content", words("周末打球吗"));
		int gid = (Integer) as(b, "/group/create", "nick", "周末约球");
		as(b, "/group/invit/proc", "gid", gid, "tuids", "[" + me.uid + "]");
		as(b, "/group/chat/post", "id", gid, "type", 1, "content", words("九点集合"));

		TMMsgActivity msgs = messages();
		ListView list = msgs.list;
		// The main screen's badge (main.newMsg) must show the sum of the two rows' counts, 2 + 2 =
		// 4.
		waitFor("the two conversations with their unread counts", () -> "2".equals(news(list, "阿乙"))
				&& "2".equals(news(list, "周末约球")) && "4".equals(main.newMsg.getText().toString()));
		assertEquals(View.VISIBLE, main.newMsg.getVisibility());
		assertEquals("周末打球吗", text(rowView(list, row(list, R.id.text_nick, "阿乙")), R.id.text_content));
		assertTrue("the anonymous chat's entry", row(list, R.id.text_nick, "匿名聊天") >= 0);

		// swipe the group's row open and tap delete
		ViewGroup swiped = (ViewGroup) rowView(list, row(list, R.id.text_nick, "周末约球"));
		// The row's second child holds the swiped-open actions, and its first child is the delete
		// button.
		assertTrue(((ViewGroup) swiped.getChildAt(1)).getChildAt(0).performClick());
		assertEquals(-1, row(list, R.id.text_nick, "周末约球"));
		// With the group gone, only the private chat's 2 unread remain in the badge.
		waitFor("the badge without the group", () -> "2".equals(main.newMsg.getText().toString()));

		tapRow(list, row(list, R.id.text_nick, "阿乙"));
		ChatActivity chat = next(ChatActivity.class);
		assertEquals(b.uid, chat.getChatUid());
		assertEquals("阿乙", ((UserDo) chat.getIntent().getSerializableExtra("kf")).getNick());

		// One ACTION_DOWN event is reused for both presses.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		msgs.dispatchKeyEvent(back);
		// The first press only shows the "press again" toast.
		toast("再按一次退出！");
		// checkPermission is left empty so that installing and later clearing the manager are not
		// refused; checkExit throws with the status in its message.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			msgs.dispatchKeyEvent(back);
			fail("the second back should exit");
		} catch (SecurityException e) {
			// The exit must use status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Clearing the manager in finally lets the rest of the run behave normally, even when
			// the assertion fails.
			System.setSecurityManager(null);
		}
		assertTrue(msgs.isFinishing());
	}
}
