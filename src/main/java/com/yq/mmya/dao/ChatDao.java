/*
 * Stores private chat messages per local uid and partner fuid, and builds the conversation list
 * that merges per-partner summaries with a single anonymous entry drawn from the ChatAnonymousDo
 * table. Paging, read marking and trimming all order by ctime with _id breaking ties, so messages
 * with equal times keep a stable order.
 */
package com.yq.mmya.dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;
import android.database.Cursor;

import com.yq.mmya.dao.domain.chat.ChatAnonymousDo;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatFo;
import com.yq.mmya.dao.domain.user.UserDo;

/**
 * 私聊消息。每行属于本机用户 uid，对方为 fuid（系统号见 SystemUid）。
 */
public class ChatDao extends BaseDao {

	/** 会话列表中代表全部匿名聊天的那一行的 fuid */
	public static final int ANONYMOUS_FUID = -1;

	private static ChatDao instance;

	public ChatDao(Context context) {
		super(context);
	}

	public static synchronized ChatDao getInstance(Context context) {
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new ChatDao(context);
		}
		return instance;
	}

	/** 返回新行的 _id，失败为 -1 */
	public long addChat(ChatDo chat) {
		return insert(chat);
	}

	/**
	 * 会话列表：每个对方一行（最后一条的 type、ctime，未读数 news，对方资料取自用户表），
	 * 另加匿名聊天一行 fuid = -1（还没有匿名消息时也有，它是进匿名聊天的入口）；按最后时间从新到旧。
	 */
	public List<ChatFo> getChatFos(int uid) {
		List<ChatFo> fos = new ArrayList<ChatFo>();
		// The LEFT JOIN keeps partners with no user row, whose sex then falls back to the
		// message's fsex; type comes from the row holding MAX(ctime), as SQLite does for bare
		// columns.
		Cursor c = getDb().rawQuery("SELECT c.fuid, c.type, MAX(c.ctime),"
				+ " SUM(CASE WHEN IFNULL(c.read, 0) = 0 THEN 1 ELSE 0 END), IFNULL(u.sex, c.fsex), u.nick, u.face, u.sfz"
				+ " FROM " + table(ChatDo.class) + " c LEFT JOIN " + table(UserDo.class) + " u ON u.uid = c.fuid"
				+ " WHERE c.uid = ? GROUP BY c.fuid ORDER BY 3 DESC", new String[] { String.valueOf(uid) });
		try {
			while (c.moveToNext()) {
				ChatFo fo = new ChatFo();
				fo.setUid(uid);
				fo.setFuid(c.getInt(0));
				fo.setType(c.getInt(1));
				fo.setCtime(c.getLong(2));
				fo.setNews(c.getInt(3));
				fo.setFsex(c.getInt(4));
				fo.setFnick(c.getString(5));
				fo.setFface(c.getString(6));
				// A partner with no user row gets sfz null rather than false; any nonzero stored
				// value reads as true.
				fo.setSfz(c.isNull(7) ? null : c.getInt(7) != 0);
				fos.add(fo);
			}
		} finally {
			c.close();
		}

		// An aggregate without GROUP BY always returns one row, so the anonymous entry is added
		// even when no anonymous message exists.
		c = getDb().rawQuery("SELECT MAX(ctime), SUM(CASE WHEN " + UNREAD + " THEN 1 ELSE 0 END), type FROM "
				+ table(ChatAnonymousDo.class) + " WHERE uid = ?", new String[] { String.valueOf(uid) });
		try {
			if (c.moveToFirst()) {
				ChatFo fo = new ChatFo();
				fo.setUid(uid);
				fo.setFuid(ANONYMOUS_FUID);
				fo.setCtime(c.getLong(0));
				fo.setNews(c.getInt(1));
				fo.setType(c.getInt(2));
				int i = 0;
				// Walks past every entry at least as new, so ties place the anonymous entry after
				// them; e.g. ctimes 300, 200, 100 with anonymous 200 give index 2 and the order
				// 300, 200, anonymous, 100.
				while (i < fos.size() && fos.get(i).getCtime() >= fo.getCtime()) {
					i++;
				}
				fos.add(i, fo);
			}
		} finally {
			c.close();
		}
		return fos;
	}

	/** 来自 fuid 的未读条数 */
	public int getUnreadMessagesByUid(int fuid) {
		// Matches on fuid alone, across every owner uid.
		return count(ChatDo.class, "fuid = ? AND " + UNREAD, String.valueOf(fuid));
	}

	/** ctime 之前最新的 size 条，按时间从旧到新 */
	public List<ChatDo> getChatsByCtime(int uid, int fuid, long ctime, int size) {
		// Same newest-then-reverse paging as the anonymous history: ctimes 1 to 10 with ctime 8
		// and size 3 return 5, 6, 7.
		List<ChatDo> list = find(ChatDo.class, "uid = ? AND fuid = ? AND ctime < ?", "ctime DESC, _id DESC",
				String.valueOf(size), String.valueOf(uid), String.valueOf(fuid), String.valueOf(ctime));
		Collections.reverse(list);
		return list;
	}

	/** 与 fuid 的全部消息，按时间从旧到新 */
	public List<ChatDo> getAllChats(int uid, int fuid) {
		return find(ChatDo.class, "uid = ? AND fuid = ?", "ctime, _id", null, String.valueOf(uid),
				String.valueOf(fuid));
	}

	/** 与 fuid 的未读消息，按时间从旧到新 */
	public List<ChatDo> getAllUnreadChatsByUid(int uid, int fuid) {
		return find(ChatDo.class, "uid = ? AND fuid = ? AND " + UNREAD, "ctime, _id", null, String.valueOf(uid),
				String.valueOf(fuid));
	}

	/** 把来自 fuid、时间不晚于 ctime 的消息标为已读，返回改动的条数 */
	public int readChats(int uid, int fuid, long ctime) {
		// The ctime bound is inclusive and only unread rows are touched, so the returned count is
		// the number newly marked read.
		return getDb().update(table(ChatDo.class), readValues(), "uid = ? AND fuid = ? AND ctime <= ? AND " + UNREAD,
				new String[] { String.valueOf(uid), String.valueOf(fuid), String.valueOf(ctime) });
	}

	public void removeChat(Long _id) {
		delete(ChatDo.class, "_id = ?", String.valueOf(_id));
	}

	public void removeChats(int uid, int fuid) {
		delete(ChatDo.class, "uid = ? AND fuid = ?", String.valueOf(uid), String.valueOf(fuid));
	}

	/** 只留与 fuid 最新的 n 条，其余删除 */
	public void removeChats(int uid, int fuid, int n) {
		String chat = table(ChatDo.class);
		// The subquery picks the newest n ids of this conversation and every other row of it is
		// deleted; n of 0 empties the conversation.
		delete(ChatDo.class, "uid = ? AND fuid = ? AND _id NOT IN (SELECT _id FROM " + chat
				+ " WHERE uid = ? AND fuid = ? ORDER BY ctime DESC, _id DESC LIMIT ?)", String.valueOf(uid),
				String.valueOf(fuid), String.valueOf(uid), String.valueOf(fuid), String.valueOf(n));
	}

	/** 用 chat 的内容覆盖 _id 这一行（如猜拳消息记下的出拳） */
	public void updateChatState(Long _id, ChatDo chat) {
		update(chat, false, "_id = ?", String.valueOf(_id));
	}
}
