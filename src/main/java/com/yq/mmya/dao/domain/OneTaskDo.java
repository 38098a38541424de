package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * One-time task progress (TaskWrap.oneTask): bit flags of done and rewarded tasks, tested with
 * TaskUtil, plus the uploaded photo count.
 */
public class OneTaskDo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A task whose bit is set in task but clear in prize is done but not yet rewarded.
	 */
	long task; // 已完成的首次任务位标记，见 TaskUtil
	long prize; // 已领奖的首次任务位标记
	int photo; // 已上传照片数

	public long getTask() {
		return task;
	}
	public void setTask(long task) {
		this.task = task;
	}
	public long getPrize() {
		return prize;
	}
	public void setPrize(long prize) {
		this.prize = prize;
	}
	public int getPhoto() {
		return photo;
	}
	public void setPhoto(int photo) {
		this.photo = photo;
	}
}
