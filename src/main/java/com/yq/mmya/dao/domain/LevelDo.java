package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * One level range (SellWrap.levels, else NewLevelEnum): level lv covers exp in [emin, emax) and
 * charm in [cmin, cmax).
 */
public class LevelDo implements Serializable {
	private static final long serialVersionUID = 1L;
	int lv;
	long cmin; // 魅力下限
	long cmax; // 魅力上限
	long emin; // 经验下限（含）
	/**
	 * With emin 100 and emax 200, exp 199 is level lv, while exp 200 falls into the next range.
	 * The charm bounds split the same way.
	 */
	long emax; // 经验上限（不含）

	public int getLv() {
		return lv;
	}
	public void setLv(int lv) {
		this.lv = lv;
	}
	public long getCmin() {
		return cmin;
	}
	public void setCmin(long cmin) {
		this.cmin = cmin;
	}
	public long getCmax() {
		return cmax;
	}
	public void setCmax(long cmax) {
		this.cmax = cmax;
	}
	public long getEmin() {
		return emin;
	}
	public void setEmin(long emin) {
		this.emin = emin;
	}
	public long getEmax() {
		return emax;
	}
	public void setEmax(long emax) {
		this.emax = emax;
	}
}
