/*
 * Enumerates timed task types; the only entry is AUTO, with byte id 1. getType returns the entry
 * whose id matches, or null, and valid reports whether any entry matches.
 */
package com.yq.mmya.dao.domain.enums;

/**
 * 定时任务类型枚举
 * 
 */
public enum TimeTask {

	AUTO((byte) 1, "自动登录"),;

	public byte id;
	public String desc;

	TimeTask(byte id, String desc) {
		this.id = id;
		this.desc = desc;
	}

	public static TimeTask getType(byte id) {
		TimeTask[] tasks = values();
		for (TimeTask task : tasks)
			if (id == task.id)
				return task;
		return null;
	}

	public static boolean valid(byte id) {
		boolean b = false;
		TimeTask[] tasks = values();
		for (TimeTask task : tasks)
			if (id == task.id) {
				b = true;
				break;
			}
		return b;
	}

}
