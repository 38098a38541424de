package com.yq.mmya.dao;

import android.content.Context;

import com.yq.mmya.dao.domain.chat.ChatAnonymousDo;

/**
 * 匿名聊天消息（列与 ChatDo 相同）。会话列表里它们合成一行，见 ChatDao.getChatFos。
 */
public class ChatAnonymousDao extends BaseDao {

	private static ChatAnonymousDao instance;

	public ChatAnonymousDao(Context context) {
		super(context);
	}

	public static synchronized ChatAnonymousDao getInstance(Context context) {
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
