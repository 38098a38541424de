package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * Text shown when the balance is short (SellWrap.unPay).
 */
public class UnPayDo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null when the reply carries no text.
	 */
	String content;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
