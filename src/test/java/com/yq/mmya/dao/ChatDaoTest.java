/*
 * Builds a fresh Robolectric database with three users, one flagged as the signed-in one, and five
 * one-to-one chats. The tests read ChatDao's conversation list and per-friend unread counts and
 * GroupChatDao's group list, then mark messages read through MessageManager and read the counts
 * again. setUp must run its steps in this order: the application and tables first, then the users,
 * then F.user, and only then the chats.
 */
package com.yq.mmya.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.yq.mmya.F;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatFo;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.dao.domain.group.GroupDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.manager.MessageManager;

/**
 * The conversation list and unread counts the chat DAOs give, and MessageManager marking them read.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDaoTest {

	/**
	 * The signed-in uid and two friends' uids used as fuid in every chat.
	 */
	private static final int ME = 1000, A = 2001, B = 2002;

	private Context app;
	private ChatDao chatDao;

	@Before
	public void setUp() {
		// readMessage also tells the server, on a worker thread: point it at a closed local port.
		System.setProperty("mmya.server", "http://127.0.0.1:1");
		// F.APPLICATION is set before any DAO is made.
		app = RuntimeEnvironment.getApplication();
		F.APPLICATION = app;
		new BaseDao(app).init();
		UserDo me = user(ME, "me");
		me.setIsMe(true);
		UserDao.getInstance(app).addUser(me);
		UserDao.getInstance(app).addUser(user(A, "Alice"));
		UserDao.getInstance(app).addUser(user(B, "Bob"));
		// getUser returns the user flagged with setIsMe; the first test checks its uid is ME.
		F.user = UserDao.getInstance(app).getUser();
		chatDao = ChatDao.getInstance(app);

		// A gets two unread received messages and then my read reply at 300; B gets a read message
		// at 150 and an unread one at 400, so A has 2 unread and B has 1.
		chat(A, 100, true, false);
		chat(A, 200, true, false);
		chat(A, 300, false, true); // my own reply, last in this conversation
		chat(B, 150, true, true);
		chat(B, 400, true, false);
	}

	@After
	public void tearDown() {
		System.clearProperty("mmya.server");
	}

	@Test
	public void conversationsAndUnreadCounts() {
		assertEquals(ME, F.user.getUid());
		List<ChatFo> fos = chatDao.getChatFos(ME);
		// Two friends' entries plus the anonymous chat's entry at the end; B comes first, its last
		// message at 400 being later than A's 300.
		assertEquals(3, fos.size());
		assertEquals(Integer.valueOf(ChatDao.ANONYMOUS_FUID), fos.get(2).getFuid()); // the anonymous chat's entry
		assertFo(fos.get(0), B, "Bob", 400, 1);
		// A's entry shows the time of my own last reply (300) but counts only the two unread
		// received messages.
		assertFo(fos.get(1), A, "Alice", 300, 2);
		assertNull(fos.get(0).getGid());
		assertEquals(2, chatDao.getUnreadMessagesByUid(A));
		assertEquals(1, chatDao.getUnreadMessagesByUid(B));
		assertEquals(1, chatDao.getChatFos(B).size());

		MessageManager.getInstance().readMessage(A, System.currentTimeMillis());
		assertEquals(0, chatDao.getUnreadMessagesByUid(A));
		// Marking read up to 300 only touches B's message at 150, already read, so the one at 400
		// stays unread.
		MessageManager.getInstance().readMessage(B, 300); // only up to ctime 300
		assertEquals(1, chatDao.getUnreadMessagesByUid(B));
		fos = chatDao.getChatFos(ME);
		assertFo(fos.get(0), B, "Bob", 400, 1);
		assertFo(fos.get(1), A, "Alice", 300, 0);
	}

	@Test
	public void groupConversationPerGroup() {
		GroupDo group = new GroupDo();
		group.setId(7);
		group.setGnick("g7");
		GroupInfoDao.getInstance(app).insert(group, A);
		GroupChatDao groupChatDao = GroupChatDao.getInstance(app);
		// Three group messages at 10, 20 and 30; the one at 30 goes to group 8, which has no group
		// info, and the others go to group 7.
		for (int ctime = 10; ctime <= 30; ctime += 10) {
			GroupChatDo chat = new GroupChatDo();
			chat.setGid(ctime == 30 ? 8 : 7);
			chat.setUid(B);
			chat.setType(1);
			chat.setContent("{}");
			chat.setCtime(ctime);
			chat.setRead(false);
			groupChatDao.addChat(chat);
		}
		List<ChatFo> fos = groupChatDao.getChatFos();
		assertEquals(2, fos.size());
		// Group 8 comes first, its only message at 30 being the latest.
		assertEquals(Integer.valueOf(8), fos.get(0).getGid());
		assertEquals(Integer.valueOf(7), fos.get(1).getGid());
		assertEquals("g7", fos.get(1).getFnick());
		// The uid of group 7's entry is A, the uid passed to insert, not B who sent the messages.
		assertEquals(A, fos.get(1).getUid());
		assertEquals(2, fos.get(1).getNews());

		MessageManager.getInstance().readGroupMessage(7);
		// Reading group 7 clears its two unread messages; group 8 keeps its one.
		assertEquals(0, groupChatDao.getChatFos().get(1).getNews());
		assertEquals(1, groupChatDao.getChatFos().get(0).getNews());
	}

	private static void assertFo(ChatFo fo, int fuid, String nick, long ctime, int news) {
		assertEquals(Integer.valueOf(fuid), fo.getFuid());
		assertEquals(nick, fo.getFnick());
		assertEquals(ctime, fo.getCtime());
		assertEquals(news, fo.getNews());
	}

	private static UserDo user(int uid, String nick) {
		UserDo u = new UserDo();
		u.setUid(uid);
		u.setNick(nick);
		u.setSkey("k" + uid);
		return u;
	}

	/**
	 * Every chat is owned by ME; the id addChat returns is written back into the chat.
	 */
	private void chat(int fuid, long ctime, boolean receive, boolean read) {
		ChatDo chat = new ChatDo();
		chat.setUid(ME);
		chat.setFuid(fuid);
		chat.setType(1);
		chat.setContent("{\"content\":\"hi\"}");
		chat.setCtime(ctime);
		chat.setReceive(receive);
		chat.setRead(read);
		chat.setState(true);
		chat.set_id(chatDao.addChat(chat));
	}
}
