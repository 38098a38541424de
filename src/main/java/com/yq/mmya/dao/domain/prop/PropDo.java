/*
 * Describes one prop sold in the shop as a serializable bean; no price is held here, since MealDo
 * carries the price options.
 */
package com.yq.mmya.dao.domain.prop;

import java.io.Serializable;

/**
 * A prop of the shop.
 */
public class PropDo implements Serializable {

	private static final long serialVersionUID = 1L;
	int id;
	String name;
	int seq;	// paging cursor
	String imageurl;
	/**
	 * type and state are bytes, so their codes must fit in -128 to 127; a type other than 1 is not
	 * given any meaning here.
	 */
	byte type;	// 1 = lasts a time
	String remark;
	byte state;	// PropState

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
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public byte getState() {
		return state;
	}
	public void setState(byte state) {
		this.state = state;
	}
}
