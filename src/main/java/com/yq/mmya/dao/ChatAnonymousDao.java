/*
 * Stores anonymous chat messages for the local user uid and reads them back as paged history or as
 * one summary row per anonymous partner, all through the shared BaseDao connection.
 */
package com.yq.mmya.dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;
import android.database.Cursor;

import com.yq.mmya.dao.domain.chat.ChatAnonymousDo;
import com.yq.mmya.dao.domain.chat.ChatFo;

/**
 * 匿名聊天消息（列与 ChatDo 相同）。会话列表里它们合成一行，见 ChatDao.getChatFos。
 */
public class ChatAnonymousDao extends BaseDao {

	private static ChatAnonymousDao instance;

	public ChatAnonymousDao(Context context) {
		super(context);
	}

	public static synchronized ChatAnonymousDao getInstance(Context context) {
		// One instance per application context: a call with a different application context
		// replaces the singleton.
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new ChatAnonymousDao(context);
		}
		return instance;
	}

	/** 返回新行的 _id，失败为 -1 */
	public long addChat(ChatAnonymousDo chat) {
		return insert(chat);
	}

	/** 该时间的那条消息，没有时为 null */
	public ChatAnonymousDo getChatByCtime(long ctime) {
		return findFirst(ChatAnonymousDo.class, "ctime = ?", String.valueOf(ctime));
	}

	/** 与 fuid 在 ctime 之前最新的 size 条，按时间从旧到新 */
	public List<ChatAnonymousDo> getChatsByCtime(int uid, int fuid, long ctime, int size) {
		// Takes the newest size rows before ctime, newest first with _id breaking ties, then
		// reverses them; e.g. ctimes 1 to 10 with ctime 8 and size 3 select 7, 6, 5 and return 5,
		// 6, 7.
		List<ChatAnonymousDo> list = find(ChatAnonymousDo.class, "uid = ? AND fuid = ? AND ctime < ?",
				"ctime DESC, _id DESC", String.valueOf(size), String.valueOf(uid), String.valueOf(fuid),
				String.valueOf(ctime));
		Collections.reverse(list);
		return list;
	}

	/** 每个匿名对象一行（最新一条的类型和时间、未读数），新的在前 */
	public List<ChatFo> getChatFos(int uid) {
		List<ChatFo> fos = new ArrayList<ChatFo>();
		// SQLite fills the bare type and fsex columns from the row holding MAX(ctime), making them
		// the latest message's values; the SUM counts rows whose read is 0 or null, and ORDER BY 3
		// sorts on MAX(ctime).
		Cursor c = getDb().rawQuery("SELECT fuid, type, MAX(ctime), SUM(CASE WHEN IFNULL(read, 0) = 0 THEN 1 ELSE 0 END),"
				+ " fsex FROM " + table(ChatAnonymousDo.class) + " WHERE uid = ? GROUP BY fuid ORDER BY 3 DESC",
				new String[] { String.valueOf(uid) });
		try {
			while (c.moveToNext()) {
				ChatFo fo = new ChatFo();
				fo.setUid(uid);
				fo.setFuid(c.getInt(0));
				fo.setType(c.getInt(1));
				fo.setCtime(c.getLong(2));
				fo.setNews(c.getInt(3));
				fo.setFsex(c.getInt(4));
				fos.add(fo);
			}
		} finally {
			c.close();
		}
		return fos;
	}

	/** 删除与 fuid 的全部匿名消息 */
	public void removeChats(int uid, int fuid) {
		delete(ChatAnonymousDo.class, "uid = ? AND fuid = ?", String.valueOf(uid), String.valueOf(fuid));
	}

	/** 用 chat 的内容覆盖 _id 这一行 */
	public void updateChatState(Long _id, ChatAnonymousDo chat) {
		update(chat, false, "_id = ?", String.valueOf(_id));
	}

	/** 全部标为已读 */
	public void readAll() {
		getDb().update(table(ChatAnonymousDo.class), readValues(), UNREAD, null);
	}

	/** 删除全部匿名消息 */
	public void clear() {
		delete(ChatAnonymousDo.class, null);
	}
}
