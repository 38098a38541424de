/*
 * Serializable holder carrying two user ids and a nick name string for each, so one object gives
 * the names of both sides of an anonymous chat.
 */
package com.yq.mmya.dao.domain.anonymous;

import java.io.Serializable;

/**
 * The two nick names of an anonymous chat.
 */
public class AnonyNick implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Ids are primitive ints, so an unset id reads as 0, while unset nick names read as null.
	 */
	int fuid;
	int tuid;
	String fnick;
	String tnick;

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
	public String getFnick() {
		return fnick;
	}
	public void setFnick(String fnick) {
		this.fnick = fnick;
	}
	public String getTnick() {
		return tnick;
	}
	public void setTnick(String tnick) {
		this.tnick = tnick;
	}
}
