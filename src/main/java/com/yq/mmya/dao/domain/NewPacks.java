package com.yq.mmya.dao.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The /web/getNewPacks reply: the items of the newcomer pack.
 */
public class NewPacks implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * getList returns the stored list itself, so changes to it show in this reply.
	 */
	List<PackInfo> list;

	public List<PackInfo> getList() {
		return list;
	}
	public void setList(List<PackInfo> list) {
		this.list = list;
	}
}
