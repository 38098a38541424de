/*
 * Carries a gift, a user and two boolean flags together as one serializable bean with plain
 * getters and setters and no logic of its own.
 */
package com.yq.mmya.dao.domain.chat;

import com.yq.mmya.dao.domain.gift.GiftDo;
import com.yq.mmya.dao.domain.user.UserDo;

import java.io.Serializable;

public class ChatPermWrap implements Serializable {
	private static final long serialVersionUID = 1L;
	    GiftDo gift;
		UserDo user;
		/**
		 * Both flags are primitives, so they read false until a setter changes them.
		 */
		boolean hasLink;
		boolean blacked;
		public GiftDo getGift() {
			return gift;
		}
		public void setGift(GiftDo gift) {
			this.gift = gift;
		}
		public UserDo getUser() {
			return user;
		}
		public void setUser(UserDo user) {
			this.user = user;
		}
		public boolean isHasLink() {
			return hasLink;
		}
		public void setHasLink(boolean hasLink) {
			this.hasLink = hasLink;
		}
		public boolean isBlacked() {
			return blacked;
		}
		public void setBlacked(boolean blacked) {
			this.blacked = blacked;
		}
		 
}
