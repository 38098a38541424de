/*
 * Describes one gift offered in the shop: its price in gold and silver, what sending it adds to
 * the sender's and receiver's charm, and whether it is off sale; the accessors do no validation.
 */
package com.yq.mmya.dao.domain.gift;

import java.io.Serializable;

/**
 * A gift of the shop.
 */
public class GiftDo implements Serializable {

	private static final long serialVersionUID = 1L;
	int id;
	String name;
	int seq;	// paging cursor
	String imageurl;
	/**
	 * gold is a boxed Long, so a gift without a gold price leaves it null and callers unboxing
	 * getGold must check first, whereas silver falls back to 0.
	 */
	Long gold;
	long silver;
	long charm;	// sender's gain
	long tcharm;	// receiver's gain
	long point;
	boolean ishid;	// off sale

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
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
	public long getCharm() {
		return charm;
	}
	public void setCharm(long charm) {
		this.charm = charm;
	}
	public long getTcharm() {
		return tcharm;
	}
	public void setTcharm(long tcharm) {
		this.tcharm = tcharm;
	}
	public long getPoint() {
		return point;
	}
	public void setPoint(long point) {
		this.point = point;
	}
	public boolean isIshid() {
		return ishid;
	}
	public void setIshid(boolean ishid) {
		this.ishid = ishid;
	}
}
