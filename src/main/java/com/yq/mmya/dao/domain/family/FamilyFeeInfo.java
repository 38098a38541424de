/*
 * Holds the server's answer on whether and at what cost the user may found a family, together with
 * the list of family levels, as a serializable bean.
 */
package com.yq.mmya.dao.domain.family;

import java.io.Serializable;
import java.util.List;

/**
 * Conditions and cost of creating a family (/family/feeinfo).
 */
public class FamilyFeeInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	boolean family;	// the user may create one
	int level;	// user level needed
	/**
	 * gold is a boxed Long and stays null when the field is absent, so unboxing getGold needs a
	 * null check; silver is a primitive and reads 0 instead.
	 */
	Long gold;
	long silver;
	long utime;
	List<FamilyLevelDo> flevels;

	public boolean isFamily() {
		return family;
	}
	public void setFamily(boolean family) {
		this.family = family;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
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
	public long getUtime() {
		return utime;
	}
	public void setUtime(long utime) {
		this.utime = utime;
	}
	public List<FamilyLevelDo> getFlevels() {
		return flevels;
	}
	public void setFlevels(List<FamilyLevelDo> flevels) {
		this.flevels = flevels;
	}
}
