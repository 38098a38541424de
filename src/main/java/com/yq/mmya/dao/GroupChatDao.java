/*
 * Stores discussion-group messages keyed by gid and builds one conversation-list entry per group
 * with details joined from GroupDo; paging and read marking work per gid, not per local user.
 */
package com.yq.mmya.dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;
import android.database.Cursor;

import com.yq.mmya.dao.domain.chat.ChatFo;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.dao.domain.group.GroupDo;

/**
 * 讨论组消息，按 gid 分组；uid 为发言人。
 */
public class GroupChatDao extends BaseDao {

	private static GroupChatDao instance;

	public GroupChatDao(Context context) {
		super(context);
	}

	public static synchronized GroupChatDao getInstance(Context context) {
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new GroupChatDao(context);
		}
		return instance;
	}

	/** 返回新行的 _id，失败为 -1 */
	public long addChat(GroupChatDo chat) {
		return insert(chat);
	}

	/** _id 已存在时更新该行，否则插入 */
	public void saveOrUpdateGroupChat(GroupChatDo chat) {
		// The returned id is dropped; an existing _id gets only its non-null fields updated.
		saveOrUpdate(chat);
	}

	/**
	 * 会话列表：每个讨论组一行（gid，最后一条的 type、ctime，未读数 news；
	 * uid、fnick、fface 取自讨论组资料的创建者、名称、头像），按最后时间从新到旧。
	 */
	public List<ChatFo> getChatFos() {
		List<ChatFo> fos = new ArrayList<ChatFo>();
		// No uid filter, so every stored group appears; the LEFT JOIN keeps groups whose details
		// are not stored, type comes from the row holding MAX(ctime), and ORDER BY 3 puts the
		// newest conversation first.
		Cursor c = getDb().rawQuery("SELECT c.gid, c.type, MAX(c.ctime),"
				+ " SUM(CASE WHEN IFNULL(c.read, 0) = 0 THEN 1 ELSE 0 END), g.uid, g.gnick, g.gface"
				+ " FROM " + table(GroupChatDo.class) + " c LEFT JOIN " + table(GroupDo.class) + " g ON g.id = c.gid"
				+ " GROUP BY c.gid ORDER BY 3 DESC", null);
		try {
			while (c.moveToNext()) {
				ChatFo fo = new ChatFo();
				fo.setGid(c.getInt(0));
				fo.setType(c.getInt(1));
				fo.setCtime(c.getLong(2));
				fo.setNews(c.getInt(3));
				// uid here is the group's creator from GroupDo, not the speaker of the last
				// message.
				fo.setUid(c.getInt(4));
				fo.setFnick(c.getString(5));
				fo.setFface(c.getString(6));
				fos.add(fo);
			}
		} finally {
			c.close();
		}
		return fos;
	}

	/** 讨论组 gid 在 ctime 之前最新的 size 条，按时间从旧到新 */
	public List<GroupChatDo> getChatsByCtime(int gid, long ctime, int size) {
		// Newest size rows before ctime, then reversed to oldest first; equal times fall back to
		// _id.
		List<GroupChatDo> list = find(GroupChatDo.class, "gid = ? AND ctime < ?", "ctime DESC, _id DESC",
				String.valueOf(size), String.valueOf(gid), String.valueOf(ctime));
		Collections.reverse(list);
		return list;
	}

	/** 该讨论组的消息全部标为已读 */
	public void readChats(int gid) {
		// Only unread rows of this group are written, and setting read to 1 takes them out of
		// UNREAD.
		getDb().update(table(GroupChatDo.class), readValues(), "gid = ? AND " + UNREAD,
				new String[] { String.valueOf(gid) });
	}

	public void removeChats(int gid) {
		delete(GroupChatDo.class, "gid = ?", String.valueOf(gid));
	}

	/** 用 chat 的内容覆盖 _id 这一行 */
	public void updateChatState(Long _id, GroupChatDo chat) {
		update(chat, false, "_id = ?", String.valueOf(_id));
	}
}
