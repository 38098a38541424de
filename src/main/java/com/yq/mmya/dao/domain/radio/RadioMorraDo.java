/*
 * Carries a morra radio's payload, parsed from RadioDo.content: the morra id, a coloured text and
 * the stake.
 */
package com.yq.mmya.dao.domain.radio;

import java.io.Serializable;

/**
 * Content of a morra radio.
 */
public class RadioMorraDo implements Serializable {

	private static final long serialVersionUID = 1L;
	int id;	// morra id
	String text;
	int r;
	int g;
	int b;
	/**
	 * gold is a boxed Long that stays null when absent, so unboxing needs a check, while silver is
	 * a primitive that reads 0.
	 */
	Long gold;
	long silver;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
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
}
