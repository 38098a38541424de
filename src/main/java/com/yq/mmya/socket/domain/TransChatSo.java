package com.yq.mmya.socket.domain;

import com.yq.mmya.dao.domain.user.UserDo;

import java.io.Serializable;

/**
 * A private message as pushed by the server, with its sender; Protocol.getChatFromTrans turns it
 * into a TransChatDo for the logged-in user.
 */
public class TransChatSo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Field names match the push JSON keys "chat" and "user"; renaming a getter changes which key
	 * fastjson fills.
	 */
	ChatSo chat;
	UserDo user;

	public ChatSo getChat() {
		return chat;
	}
	public void setChat(ChatSo chat) {
		this.chat = chat;
	}
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}

	/**
	 * The message itself: from fuid to tuid, content as in ChatDo.
	 */
	public static class ChatSo implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * fuid, tuid, type, content and ctime must match the push JSON keys; content stays the raw
		 * JSON text for its message type, as stored in ChatDo.
		 */
		int fuid;
		int tuid;
		int type;
		String content;
		long ctime;

		public int getFuid() {
			return fuid;
		}
		public void setFuid(int fuid) {
			this.fuid = fuid;
		}
		public int getTuid() {
			return tuid;
		}
		public void setTuid(int tuid) {
			this.tuid = tuid;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public long getCtime() {
			return ctime;
		}
		public void setCtime(long ctime) {
			this.ctime = ctime;
		}
	}
}
