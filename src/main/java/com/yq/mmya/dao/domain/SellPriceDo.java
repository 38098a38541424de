/*
 * A serializable recharge package. It holds the gold, silver and points granted, an int yuan
 * price, bonus text, a hot flag, title and description, and a label with r, g, b colour parts.
 * There is no logic.
 */
package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * A recharge package (PayWrap.sells, SpKey.RechargePrice, or built from SellEnum): what it gives,
 * its price in yuan and an optional coloured label.
 */
public class SellPriceDo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A marker id that callers must test for before treating the entry as a real package.
	 */
	int id; // sellId，-1 为列表末尾占位项
	long gold;
	long silver;
	long point;
	/**
	 * Whole yuan as an int, so a fractional price such as 0.5 yuan cannot be stored.
	 */
	int rmb; // 价格（元）
	String recoin; // 赠送说明
	boolean hot;
	String title;
	String desc;
	String label; // 角标文字
	/**
	 * The colour channels are plain ints with no range check, so any out-of-range value reaches
	 * the caller unchanged.
	 */
	int r;
	int g;
	int b;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public long getPoint() {
		return point;
	}
	public void setPoint(long point) {
		this.point = point;
	}
	public int getRmb() {
		return rmb;
	}
	public void setRmb(int rmb) {
		this.rmb = rmb;
	}
	public String getRecoin() {
		return recoin;
	}
	public void setRecoin(String recoin) {
		this.recoin = recoin;
	}
	public boolean isHot() {
		return hot;
	}
	public void setHot(boolean hot) {
		this.hot = hot;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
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
