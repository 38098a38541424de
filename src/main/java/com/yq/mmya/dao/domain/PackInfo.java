/*
 * A serializable bean for one newcomer-pack item. Its three strings stay null until set, and there
 * are no checks.
 */
package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * One item of the newcomer pack: picture, name and description.
 */
public class PackInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Its getter and setter are spelled getImagerUrl and setImagerUrl, matching this field. A
	 * rename must change the field and both accessors at once.
	 */
	String imagerUrl;
	String name;
	String remark;

	public String getImagerUrl() {
		return imagerUrl;
	}
	public void setImagerUrl(String imagerUrl) {
		this.imagerUrl = imagerUrl;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
