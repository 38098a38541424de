/*
 * Describes one morra round by its type, task and state, as a serializable bean whose values are
 * plain ints with no checks here.
 */
package com.yq.mmya.dao.domain.morra;

import java.io.Serializable;

/**
 * A morra round.
 */
public class MorraDo implements Serializable {

	private static final long serialVersionUID = 1L;
	int type;
	int task;
	int state;	// MorraState

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getTask() {
		return task;
	}
	public void setTask(int task) {
		this.task = task;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
}
