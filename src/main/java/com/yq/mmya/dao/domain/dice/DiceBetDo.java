/*
 * Holds one bet entry for a round: round id, bet kind byte, count, and the gold and silver
 * amounts, as a serializable bean with getters and setters.
 */
package com.yq.mmya.dao.domain.dice;

import java.io.Serializable;

public class DiceBetDo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Fields are package-private, so classes in this package can read and write them without the
	 * accessors.
	 */
	int rid; //轮id
	byte btype; //投注类型
	int nums; //次数
	long gold; //被冻结金额
	long silver; //投注数量
	
	public int getRid() {
		return rid;
	}
	public void setRid(int rid) {
		this.rid = rid;
	}
	public byte getBtype() {
		return btype;
	}
	public void setBtype(byte btype) {
		this.btype = btype;
	}
	public int getNums() {
		return nums;
	}
	public void setNums(int nums) {
		this.nums = nums;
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
	
	
	
}
