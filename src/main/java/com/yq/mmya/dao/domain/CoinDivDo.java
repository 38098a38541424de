package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * A gold to silver exchange option (PayWrap.divs, cached as SpKey.DivPrice); r, g and b colour the
 * label.
 */
public class CoinDivDo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * gold and silver are longs, so large amounts do not overflow an int.
	 */
	long gold; // 花费的金币，作为 div 的 gold 参数
	long silver; // 得到的银币
	String remark;
	String label; // 角标文字，空则不显示
	/**
	 * The label colour as three separate channels; an option that does not set them keeps 0 in
	 * each.
	 */
	int r;
	int g;
	int b;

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
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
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
