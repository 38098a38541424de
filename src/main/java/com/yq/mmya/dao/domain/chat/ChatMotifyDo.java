/*
 * Serializable payload of a morra result message: two user ids, each with a type, nick and face,
 * plus the gold and silver amounts.
 */
package com.yq.mmya.dao.domain.chat;

import java.io.Serializable;

/**
 * Content of a morra result message (type 9).
 */
public class ChatMotifyDo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Fields come in f/t pairs (fuid/tuid, ftype/ttype, fnick/tnick, fface/tface); each setter
	 * changes only one side, so both sides of a pair should be set together.
	 */
	int fuid;
	int tuid;
	int ftype;
	int ttype;
	/**
	 * Boxed gold may be null, while primitive silver reads 0 when unset.
	 */
	Long gold;
	long silver;
	String fnick;
	String tnick;
	String fface;
	String tface;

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
	public int getFtype() {
		return ftype;
	}
	public void setFtype(int ftype) {
		this.ftype = ftype;
	}
	public int getTtype() {
		return ttype;
	}
	public void setTtype(int ttype) {
		this.ttype = ttype;
	}
	public Long getGold() {
		return gold;
	}
	public void setGold(Long gold) {
		this.gold = gold;
	}
	public long getSilver() {
		return silver;
	}
	public void setSilver(long silver) {
		this.silver = silver;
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
	public String getFface() {
		return fface;
	}
	public void setFface(String fface) {
		this.fface = fface;
	}
	public String getTface() {
		return tface;
	}
	public void setTface(String tface) {
		this.tface = tface;
	}
}
