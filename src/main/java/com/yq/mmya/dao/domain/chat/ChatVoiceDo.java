package com.yq.mmya.dao.domain.chat;

import java.io.Serializable;

/**
 * Content of a voice message (type 3); localUrl is the downloaded copy.
 */
public class ChatVoiceDo implements Serializable {

	private static final long serialVersionUID = 1L;
	String url;
	/**
	 * Null until the voice is downloaded; url keeps the source.
	 */
	String localUrl;
	/**
	 * Whole seconds, held as long; 0 until set.
	 */
	long duration;	// seconds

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
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
}
