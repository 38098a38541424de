/*
 * Holds one group push: its group, the message and the sender. SocketManager.dispatch parses a
 * "group" push's data into it and hands it to Protocol.getGroupChatFromTrans.
 */
package com.yq.mmya.socket.domain;

import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.dao.domain.group.GroupDo;
import com.yq.mmya.dao.domain.user.UserDo;
import java.io.Serializable;

/**
 * A group message with its group and sender, as pushed by the server.
 */
public class TransGroupSo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The push JSON keys are named after the getters (group, groupChat, user), so renaming a
	 * getter changes which key fills its field.
	 */
	GroupDo group;
	GroupChatDo groupChat;
	UserDo user;

	public GroupDo getGroup() {
		return group;
	}
	public void setGroup(GroupDo group) {
		this.group = group;
	}
	public GroupChatDo getGroupChat() {
		return groupChat;
	}
	public void setGroupChat(GroupChatDo groupChat) {
		this.groupChat = groupChat;
	}
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
}
