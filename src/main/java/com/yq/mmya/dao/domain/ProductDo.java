/*
 * A serializable product record passed between screens. It mixes an int type code, a long point
 * cost and cursor, a double face value, a long sku and three strings, with plain accessors and no
 * validation.
 */
package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * A point mall product (/buy/products), passed to the exchange screens as extra "product".
 */
public class ProductDo implements Serializable {
	private static final long serialVersionUID = 1L;
	int type; // ProductType.type
	long ctime; // 分页游标
	String name;
	String imagePath;
	long point; // 所需积分
	/**
	 * This is a double, so it prints with a fraction: String.valueOf(50.0) gives "50.0". Format it
	 * before showing a whole amount.
	 */
	double jdPrice; // 面值：金币数、礼品卡或话费金额
	/**
	 * A long, compared as a number; a value of 10 matches the range given beside it.
	 */
	long sku; // 实物编号，10..13 为支付宝红包
	String introduction; // 换行以字面量 "\n" 书写，显示前替换

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public long getPoint() {
		return point;
	}
	public void setPoint(long point) {
		this.point = point;
	}
	public double getJdPrice() {
		return jdPrice;
	}
	public void setJdPrice(double jdPrice) {
		this.jdPrice = jdPrice;
	}
	public long getSku() {
		return sku;
	}
	public void setSku(long sku) {
		this.sku = sku;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
}
