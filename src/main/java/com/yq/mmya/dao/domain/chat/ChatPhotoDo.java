package com.yq.mmya.dao.domain.chat;

import java.io.Serializable;

/**
 * Content of an image message (type 2); localUrl is the downloaded copy.
 */
public class ChatPhotoDo implements Serializable {

	private static final long serialVersionUID = 1L;
	String url;
	/**
	 * Null until the image has been downloaded; url keeps the remote address either way.
	 */
	String localUrl;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLocalUrl() {
		return localUrl;
	}
	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}
}
