/*
 * One choice item with a fixed id and display text; it has no setters and is Serializable.
 */
package com.yq.mmya.dao;

import java.io.Serializable;

/**
 * 选择框中的一项：编号与显示文字。
 */
public class SelectorDo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String text;

	public SelectorDo(int id, String text) {
		this.id = id;
		this.text = text;
	}

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}
