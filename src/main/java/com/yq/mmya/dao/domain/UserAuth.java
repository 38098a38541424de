package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * The /user/auth reply: whether the privilege is granted, else the reason.
 */
public class UserAuth implements Serializable {
	private static final long serialVersionUID = 1L;
	boolean ok;
	/**
	 * Only meaningful when ok is false. ok itself reads false when the reply omits it.
	 */
	String errorMsg;

	public boolean isOk() {
		return ok;
	}
	public void setOk(boolean ok) {
		this.ok = ok;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
