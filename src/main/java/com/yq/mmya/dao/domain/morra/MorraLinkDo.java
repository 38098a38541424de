/*
 * Holds an int status and a hasRob flag in a Serializable object with plain getters and setters;
 * they start as 0 and false.
 */
package com.yq.mmya.dao.domain.morra;

import java.io.Serializable;

public class MorraLinkDo implements Serializable{
	private static final long serialVersionUID = 1L;
	int status;
	boolean hasRob;
	public boolean isHasRob() {
		return hasRob;
	}
	public void setHasRob(boolean hasRob) {
		this.hasRob = hasRob;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
