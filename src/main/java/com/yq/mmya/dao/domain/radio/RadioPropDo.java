package com.yq.mmya.dao.domain.radio;

import java.io.Serializable;

/**
 * Content of a prop radio: a prop thrown at a user.
 */
public class RadioPropDo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * TableInfo would take id as the primary key, and tuid would be a plain column.
	 */
	int id;	// prop id
	int tuid;
	String text;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getTuid() {
		return tuid;
	}
	public void setTuid(int tuid) {
		this.tuid = tuid;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}
