package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * Daily task progress (TaskWrap.userTask): bit flags of done and rewarded tasks, plus today's chat
 * and gift counts.
 */
public class UserTaskDo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Example: task 5 (binary 101) marks bits 0 and 2. With prize 1, bit 2 is done but not yet
	 * rewarded.
	 */
	long task; // 已完成的每日任务位标记，见 TaskUtil
	/**
	 * A long holds at most 64 task bits.
	 */
	long prize; // 已领奖的每日任务位标记
	int talk; // 今日私聊人数
	int gift; // 今日送礼人数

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
	public int getTalk() {
		return talk;
	}
	public void setTalk(int talk) {
		this.talk = talk;
	}
	public int getGift() {
		return gift;
	}
	public void setGift(int gift) {
		this.gift = gift;
	}
}
