package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * Server texts of a task (SellWrap.tasks): reward, title and remark for the TaskEnum id.
 */
public class TaskPriceDo implements Serializable {
	private static final long serialVersionUID = 1L;
	int id; // TaskEnum.id
	/**
	 * Texts sent by the server. Each stays null when the reply omits it, so check before showing
	 * it.
	 */
	String reward;
	String tip;
	String remark;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getReward() {
		return reward;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
