package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * A nick or radio text colour: the colour id matched by Protocol.vipSelect/vipRadioSelect and its
 * RGB value.
 */
public class ColorVip implements Serializable {
	private static final long serialVersionUID = 1L;
	int id; // 颜色编号 1..6，见 SellWrap.colors
	/**
	 * r, g and b hold the colour for this id; a channel that is not set reads 0.
	 */
	int r;
	int g;
	int b;

	/**
	 * vipSelect and vipRadioSelect match this id, not the list position.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getR() {
		return r;
	}
	public void setR(int r) {
		this.r = r;
	}
	public int getG() {
		return g;
	}
	public void setG(int g) {
		this.g = g;
	}
	public int getB() {
		return b;
	}
	public void setB(int b) {
		this.b = b;
	}
}
