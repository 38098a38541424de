/*
 * Checks the chat screen's rules for rendering messages. It checks which bubble class
 * MessageItem.getInstance and G_MessageItem.getInstance pick for each message type, and which
 * types canShow accepts on both chat screens. It also checks how time stamps over bubbles are
 * formatted or hidden, and how the sending, sent and resend states show. Both tests sign in with
 * signInMe, make a peer with other and open a ChatActivity on that peer with open. Rows come from
 * chat(), which stamps the signed-in user's uid, so it must run after signInMe; the second test
 * stores its rows through ChatDao before opening the screen so the list loads them.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.group.G_BlackToastMessageItem;
import com.yq.mmya.activity.group.G_GiftMessageItem;
import com.yq.mmya.activity.group.G_ImageMessageItem;
import com.yq.mmya.activity.group.G_MessageItem;
import com.yq.mmya.activity.group.G_RedBagMessageItem;
import com.yq.mmya.activity.group.G_TextMessageItem;
import com.yq.mmya.activity.message.BlackToastMessageItem;
import com.yq.mmya.activity.message.FamilyMessageItem;
import com.yq.mmya.activity.message.GiftMessageItem;
import com.yq.mmya.activity.message.ImageMessageItem;
import com.yq.mmya.activity.message.MessageItem;
import com.yq.mmya.activity.message.MorraAnonyMessageItem;
import com.yq.mmya.activity.message.MorraMessageItem;
import com.yq.mmya.activity.message.MorraResultMessageItem;
import com.yq.mmya.activity.message.RadioAtMeItem;
import com.yq.mmya.activity.message.RedBagMessageItem;
import com.yq.mmya.activity.message.RichMessageItem;
import com.yq.mmya.activity.message.TextMessageItem;
import com.yq.mmya.activity.message.VoiceMessageItem;
import com.yq.mmya.dao.ChatDao;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.DateUtil;

import org.junit.Test;

import server.State;

/** The rules the chat tests rest on: which bubble a message type gets, time stamps, the send state. */
public class ChatRulesTest extends ChatScreens {

	/**
	 * MINUTE is 60,000 ms and DAY is 86,400,000 ms; the second test adds or subtracts them from
	 * today's start or from now.
	 */
	private static final long MINUTE = 60 * 1000, DAY = 24 * 60 * MINUTE;

	@Test
	public void messageTypesGetTheirBubbles() throws Exception {
		signInMe("13900008001", "阿甲");
		ChatActivity chat = open(other("13900008002", "阿乙", 2));
		// Each pair maps a private-chat type code to the bubble class expected for it; every
		// message is built with receive and state true and the anonymous flag false.
		Object[][] single = {{1, TextMessageItem.class}, {2, ImageMessageItem.class}, {3, VoiceMessageItem.class},
				{4, RichMessageItem.class}, {6, GiftMessageItem.class}, {7, RadioAtMeItem.class},
				{8, MorraMessageItem.class}, {9, MorraResultMessageItem.class}, {21, FamilyMessageItem.class},
				{88, RedBagMessageItem.class}, {100, BlackToastMessageItem.class}};
		for (Object[] t : single) {
			ChatDo msg = chat((Integer) t[0], 0, true, true);
			// getInstance is handed a blank UserDo, so the chosen class depends only on the
			// message's type and the flags passed.
			assertEquals(t[1], MessageItem.getInstance(msg, chat, new UserDo(), true, false).getClass());
			assertTrue(ChatActivity.canShow((Integer) t[0]));
		}
		// The same type 8 with the last flag set to true yields the anonymous variant rather than
		// MorraMessageItem.
		assertEquals(MorraAnonyMessageItem.class,
				MessageItem.getInstance(chat(8, 0, true, true), chat, new UserDo(), true, true).getClass());
		Object[][] group = {{1, G_TextMessageItem.class}, {2, G_ImageMessageItem.class}, {6, G_GiftMessageItem.class},
				{88, G_RedBagMessageItem.class}, {100, G_BlackToastMessageItem.class}};
		for (Object[] t : group) {
			// Group messages are built as sent by the signed-in account (its uid, receive false,
			// state true), one per type in the table.
			GroupChatDo msg = new GroupChatDo();
			msg.setType((Integer) t[0]);
			msg.setUid(me.uid);
			msg.setReceive(false);
			msg.setState(true);
			assertEquals(t[1], G_MessageItem.getInstance(msg, chat, false).getClass());
		}
		// types with no bubble (a video, the sync placeholder, the dynamics entry) stay out of the chats
		for (int type : new int[] {5, 11111, 102}) {
			// Both chat screens must reject each of these types, so neither list shows them.
			assertFalse(ChatActivity.canShow(type));
			assertFalse(ChatGroupActivity.canShow(type));
		}
	}

	@Test
	public void timeStampsAndSendStates() throws Exception {
		signInMe("13900008003", "阿甲");
		State.Account b = other("13900008004", "阿乙", 2);
		long now = System.currentTimeMillis(), today = DateUtil.getDayBegin(now);
		// Seven times, traced: 0 is ten days before today's start (month-day stamp); 1 is noon
		// three days back (weekday stamp); 2 is noon yesterday (the 昨天 prefix); 3 is 40 minutes
		// ago; 4 is 30 s after 3; 5 and 6 are 5 s and 2 s ago.
		long[] at = {today - 10 * DAY, today - 3 * DAY + 12 * 60 * MINUTE, today - 12 * 60 * MINUTE, now - 40 * MINUTE,
				now - 39 * MINUTE - 30000, now - 5000, now - 2000};
		ChatDao dao = ChatDao.getInstance(main);
		for (int i = 0; i < at.length; i++) {
			// The first four are received (i < 4); rows 5 and 6 get state false, so they count as
			// not yet sent, and all other rows count as delivered.
			ChatDo c = chat(1, at[i], i < 4, i != 5 && i != 6);
			c.setFuid(b.uid);
			// addChat's return value becomes the row's _id, so the stored copy and this object
			// agree.
			c.set_id(dao.addChat(c));
		}
		ChatActivity chat = open(b);
		ListView bubbles = (ListView) chat.findViewById(R.id.chat_clv_list);
		// Each stored message is exactly one row in the list.
		assertEquals(at.length, count(bubbles));
		assertEquals(DateUtil.formatMMddHHmm(at[0]), stamp(bubbles, 0));
		assertEquals(DateUtil.formatEHHmm(at[1]), stamp(bubbles, 1));
		assertEquals("昨天 " + DateUtil.formatHHmm(at[2]), stamp(bubbles, 2));
		// Forty minutes ago still falls on yesterday when the test runs in the first 40 minutes
		// after midnight, so the expected stamp follows the same test as today's start.
		assertEquals(at[3] > today ? DateUtil.formatHHmm(at[3]) : "昨天 " + DateUtil.formatHHmm(at[3]), stamp(bubbles, 3));
		assertEquals(null, stamp(bubbles, 4)); // 30 s after the one above
		// sent and delivered: no status; failed 5 s ago: still sending; 2 s after it, sending too
		assertEquals(View.GONE, rowView(bubbles, 4).findViewById(R.id.message_layout_status).getVisibility());
		// Row 5 failed only 5 s ago, well inside the send window, so it shows the spinner and an
		// empty status text.
		View sending = rowView(bubbles, 5);
		assertEquals(View.VISIBLE, sending.findViewById(R.id.image_sending).getVisibility());
		assertEquals("", text(sending, R.id.message_htv_status));
		sending.findViewById(R.id.message_layout_status).performClick(); // too early to resend
		// The row's ctime is unchanged after the tap, which is how the test checks that no resend
		// started.
		assertEquals(at[5], ((ChatDo) bubbles.getAdapter().getItem(5)).getCtime());
		((ChatDo) bubbles.getAdapter().getItem(6)).setCtime(now - MessageItem.MAX_SEND_TIME - 1000);
		// Row 6's ctime was just moved 1 s past MessageItem.MAX_SEND_TIME. rowView builds a fresh
		// view from the adapter item, so the new view shows the resend label and no spinner.
		View failed = rowView(bubbles, 6);
		assertEquals(View.GONE, failed.findViewById(R.id.image_sending).getVisibility());
		assertEquals("重发", text(failed, R.id.message_htv_status));
	}

	/**
	 * Only the peer's uid is set on the UserDo passed as the "kf" extra; every other field stays
	 * unset.
	 */
	private ChatActivity open(State.Account friend) {
		UserDo user = new UserDo();
		user.setUid(friend.uid);
		return launch(ChatActivity.class, new Intent(main, ChatActivity.class).putExtra("kf", user));
	}

	/**
	 * Read is always true, so these rows add no unread counts; receive and state come from the
	 * caller.
	 */
	private static ChatDo chat(int type, long ctime, boolean receive, boolean state) {
		ChatDo c = new ChatDo();
		c.setUid(F.user.getUid());
		c.setType(type);
		c.setContent(words("hi"));
		c.setCtime(ctime);
		c.setReceive(receive);
		c.setState(state);
		c.setRead(true);
		return c;
	}

	/** The time stamp over a bubble, or null when it is hidden. */
	private static String stamp(ListView bubbles, int position) {
		// rowView builds a new view each call, so the stamp reflects the adapter's current data.
		View v = rowView(bubbles, position);
		return v.findViewById(R.id.message_layout_timecontainer).getVisibility() == View.VISIBLE
				? text(v, R.id.message_timestamp_htv_time) : null;
	}
}
