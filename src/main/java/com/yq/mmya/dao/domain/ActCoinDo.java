package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * A recharge activity entry of the /pay/action reply (PayWrap.acs); the gold-type entry fills
 * the wallet header.
 */
public class ActCoinDo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A byte, so a type above 127 cannot be held here.
	 */
	byte type; // Money.type，金币活动为 GOLD
	String icon;
	String title;
	String remark;
	/**
	 * Empty or absent, the entry has nothing to open.
	 */
	String url; // 点击后在 WebView 中打开

	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
