package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * One row of the mission list, built by MissionActivity from the task progress: icon, task type
 * (the id sent when starting or claiming), texts, whether it is ready to claim, and an optional
 * progress label such as "3/5" (null hides it).
 */
public class MissionDo implements Serializable {
	private static final long serialVersionUID = 1L;
	int image; // 图标资源
	int type; // 任务类型
	String name;
	String content; // 奖励
	String remark;
	/**
	 * Only a row with complete set is ready to claim.
	 */
	boolean complete; // 已完成待领取
	String times; // 进度

	/**
	 * Leaves every field at its default: image and type 0, complete false, and the texts null.
	 */
	public MissionDo() {
	}

	/**
	 * Arguments follow the field order. Pass times as "3/5" for three of five done, or null to
	 * hide the label.
	 */
	public MissionDo(int image, int type, String name, String content, String remark,
			boolean complete, String times) {
		this.image = image;
		this.type = type;
		this.name = name;
		this.content = content;
		this.remark = remark;
		this.complete = complete;
		this.times = times;
	}

	public int getImage() {
		return image;
	}
	public void setImage(int image) {
		this.image = image;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public boolean isComplete() {
		return complete;
	}
	public void setComplete(boolean complete) {
		this.complete = complete;
	}
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
}
