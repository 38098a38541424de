package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * A photo of a feed message or profile, as passed to ImagePagerActivity ("image_list").
 */
public class MessagerPhotoDo implements Serializable {
	private static final long serialVersionUID = 1L;
	String url; // http 地址或本地文件路径
	/**
	 * w and h stay 0 when not set, so guard any ratio computed from them.
	 */
	int w;
	int h;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getW() {
		return w;
	}
	public void setW(int w) {
		this.w = w;
	}
	public int getH() {
		return h;
	}
	public void setH(int h) {
		this.h = h;
	}
}
