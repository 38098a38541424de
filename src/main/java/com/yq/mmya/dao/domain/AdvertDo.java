package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * One banner: its image and the target opened on tap (target id, url and user).
 */
public class AdvertDo implements Serializable {
	private static final long serialVersionUID = 1L;
	String imgUrl;
	/**
	 * For example targetId 3 goes through AdvertEnum, while 16 goes through JumpEnum.
	 */
	int targetId; // 小于16按 AdvertEnum 跳转，否则按 JumpEnum
	String targetUrl;
	/**
	 * Targets that are not profiles can leave this at 0.
	 */
	int tuid; // 目标用户，个人主页类跳转使用

	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getTargetId() {
		return targetId;
	}
	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}
	public String getTargetUrl() {
		return targetUrl;
	}
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
	public int getTuid() {
		return tuid;
	}
	public void setTuid(int tuid) {
		this.tuid = tuid;
	}
}
