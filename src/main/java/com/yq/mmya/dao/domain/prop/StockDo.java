/*
 * Holds how many units of one prop a user owns, as a stock row whose id is its own and whose pid
 * names the prop.
 */
package com.yq.mmya.dao.domain.prop;

import java.io.Serializable;

/**
 * Props of a kind a user holds.
 */
public class StockDo implements Serializable {

	private static final long serialVersionUID = 1L;
	int id;
	int pid;	// prop id
	int num;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
}
