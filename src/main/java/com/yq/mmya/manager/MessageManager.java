/*
 * Lazily created singleton with no state of its own. It routes read marks to the private, group or
 * anonymous chat DAO, each opened with F.APPLICATION.
 */
package com.yq.mmya.manager;

import com.yq.mmya.F;
import com.yq.mmya.dao.ChatAnonymousDao;
import com.yq.mmya.dao.ChatDao;
import com.yq.mmya.dao.GroupChatDao;
import com.yq.mmya.service.ChatService;
import com.yq.mmya.util.ThreadUtil;

/**
 * 标记消息已读：本地的在调用线程上立即改好，通知服务端的在后台线程发出。
 */
public class MessageManager {

	private static MessageManager instance;

	private MessageManager() {
	}

	/**
	 * Synchronized so two first callers cannot create two instances.
	 */
	public static synchronized MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	/**
	 * 来自 fuid、不晚于 ctime 的私聊消息标为已读，并告诉服务端。
	 * fuid 为 -1（会话列表中的匿名聊天行）时标记全部匿名消息。
	 */
	public void readMessage(int fuid, long ctime) {
		// The anonymous row is marked only locally; no server call is made.
		if (fuid == ChatDao.ANONYMOUS_FUID) {
			readAnonyMessage();
			return;
		}
		// Uses the signed-in user's uid, so F.user must be set before this is called.
		ChatDao.getInstance(F.APPLICATION).readChats(F.user.getUid(), fuid, ctime);
		readMessageOnline(fuid, ctime);
	}

	/** 只告诉服务端已读到 ctime，本地消息仍为未读 */
	public void readMessageOnline(final int fuid, final long ctime) {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a worker thread so the network call never blocks the caller; its result
				// is not read.
				ChatService.getInstance().readByUid(fuid, ctime);
			}
		});
	}

	/** 该讨论组的消息全部标为已读 */
	public void readGroupMessage(Integer gid) {
		// Local only; the server is not told.
		GroupChatDao.getInstance(F.APPLICATION).readChats(gid);
	}

	/** 全部匿名消息标为已读 */
	public void readAnonyMessage() {
		// Local only; the server is not told.
		ChatAnonymousDao.getInstance(F.APPLICATION).readAll();
	}
}
