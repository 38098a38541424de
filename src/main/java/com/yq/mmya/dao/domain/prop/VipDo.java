/*
 * Holds one bought time-limited privilege; it is in force while the current time in milliseconds
 * is below etime, a check left to callers.
 */
package com.yq.mmya.dao.domain.prop;

import java.io.Serializable;

/**
 * A time-limited privilege a user bought.
 */
public class VipDo implements Serializable {

	private static final long serialVersionUID = 1L;
	int id;
	int pid;
	long etime;	// end, ms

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
	public long getEtime() {
		return etime;
	}
	public void setEtime(long etime) {
		this.etime = etime;
	}
}
