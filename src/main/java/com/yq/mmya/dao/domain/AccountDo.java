package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * Account part of the login reply (UserWrap.account): the session key and the stored password,
 * copied onto the UserDo that is kept as the own row.
 */
public class AccountDo implements Serializable {
	/**
	 * The fixed id keeps serialized copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	String skey; // 会话密钥，随每个请求发送
	String password;

	public String getSkey() {
		return skey;
	}
	public void setSkey(String skey) {
		this.skey = skey;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
