/*
 * Records one played morra round for the history list as a serializable bean with plain accessors.
 */
package com.yq.mmya.dao.domain.morra;

import java.io.Serializable;

/**
 * A played morra round of the history.
 */
public class MorraRecordDo implements Serializable {

	private static final long serialVersionUID = 1L;
	int fuid;
	int ftype;
	int ttype;
	/**
	 * Because rst is judged from the challenger's side, showing it to the other player needs the
	 * opposite reading.
	 */
	int rst;	// MorraRuleEnum, from the challenger's side
	/**
	 * The stake is held as separate gold and silver amounts, both primitives that read 0 when
	 * absent.
	 */
	long gold;
	long silver;
	long ctime;

	public int getFuid() {
		return fuid;
	}
	public void setFuid(int fuid) {
		this.fuid = fuid;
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
	public int getRst() {
		return rst;
	}
	public void setRst(int rst) {
		this.rst = rst;
	}
	public long getGold() {
		return gold;
	}
	public void setGold(long gold) {
		this.gold = gold;
	}
	public long getSilver() {
		return silver;
	}
	public void setSilver(long silver) {
		this.silver = silver;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
