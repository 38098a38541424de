package com.yq.mmya.dao.domain.family;

import com.yq.mmya.dao.domain.user.UserDo;
import java.io.Serializable;

/**
 * A family chat message with its sender, as pushed or listed by the server.
 */
public class TransFamilySo implements Serializable {

	private static final long serialVersionUID = 1L;
	FamilyChatDo familyChat;
	/**
	 * Sender of familyChat; either field may be null until set.
	 */
	UserDo user;

	public FamilyChatDo getFamilyChat() {
		return familyChat;
	}
	public void setFamilyChat(FamilyChatDo familyChat) {
		this.familyChat = familyChat;
	}
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
}
