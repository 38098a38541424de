/*
 * Serializable reply that groups one-time task progress with daily task progress; either part
 * stays null until its setter is called.
 */
package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * The /user/tasks reply: one-time and daily task progress.
 */
public class TaskWrap implements Serializable {
	private static final long serialVersionUID = 1L;
	OneTaskDo oneTask;
	UserTaskDo userTask;

	public OneTaskDo getOneTask() {
		return oneTask;
	}
	public void setOneTask(OneTaskDo oneTask) {
		this.oneTask = oneTask;
	}
	public UserTaskDo getUserTask() {
		return userTask;
	}
	public void setUserTask(UserTaskDo userTask) {
		this.userTask = userTask;
	}
}
