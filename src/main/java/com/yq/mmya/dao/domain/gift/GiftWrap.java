/*
 * Pairs one GifuserDo record with the UserDo of the other party in the exchange, forming one
 * serializable list entry.
 */
package com.yq.mmya.dao.domain.gift;

import com.yq.mmya.dao.domain.user.UserDo;
import java.io.Serializable;

/**
 * A gift or prop given, with the other user.
 */
public class GiftWrap implements Serializable {

	private static final long serialVersionUID = 1L;
	GifuserDo gifuser;
	UserDo user;

	public GifuserDo getGifuser() {
		return gifuser;
	}
	public void setGifuser(GifuserDo gifuser) {
		this.gifuser = gifuser;
	}
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
}
