package com.yq.mmya.socket.domain;

import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.user.UserDo;
import java.io.Serializable;

/**
 * A private message ready to store and show (Protocol.getChatFromTrans), with its sender.
 */
public class TransChatDo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * chat is the stored form made by Protocol.getChatFromTrans for the logged-in user; user is
	 * its sender.
	 */
	ChatDo chat;
	UserDo user;

	public ChatDo getChat() {
		return chat;
	}
	public void setChat(ChatDo chat) {
		this.chat = chat;
	}
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
}
