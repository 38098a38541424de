/*
 * Describes one purchase option of a prop: how long it lasts, how many units it gives, its cost in
 * gold and silver and a charm amount.
 */
package com.yq.mmya.dao.domain.prop;

import java.io.Serializable;

/**
 * A price option of a prop.
 */
public class MealDo implements Serializable {

	private static final long serialVersionUID = 1L;
	int id;
	/**
	 * The field keeps the spelling exprie, and getExprie and setExprie follow it, so mapped
	 * property names use that spelling too.
	 */
	long exprie;	// ms
	int num;
	long gold;
	long silver;
	long charm;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getExprie() {
		return exprie;
	}
	public void setExprie(long exprie) {
		this.exprie = exprie;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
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
	public long getCharm() {
		return charm;
	}
	public void setCharm(long charm) {
		this.charm = charm;
	}
}
