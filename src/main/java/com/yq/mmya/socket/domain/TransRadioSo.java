package com.yq.mmya.socket.domain;

import com.yq.mmya.dao.domain.family.FamilyDo;
import com.yq.mmya.dao.domain.radio.RadioDo;
import com.yq.mmya.dao.domain.user.UserDo;
import java.io.Serializable;

/**
 * A radio with its sender and the sender's family (null for none), as pushed by the server.
 */
public class TransRadioSo implements Serializable {

	private static final long serialVersionUID = 1L;
	RadioDo radio;
	UserDo user;
	/**
	 * null when the sender has no family, so readers must check before use.
	 */
	FamilyDo family;

	public RadioDo getRadio() {
		return radio;
	}
	public void setRadio(RadioDo radio) {
		this.radio = radio;
	}
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
	public FamilyDo getFamily() {
		return family;
	}
	public void setFamily(FamilyDo family) {
		this.family = family;
	}
}
