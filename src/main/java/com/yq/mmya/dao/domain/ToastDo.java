package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * A "Me" tab notice (SellWrap.tos, SpKey.TabMeActionIndex): the entry index, its version and the
 * text shown.
 */
public class ToastDo implements Serializable {
	private static final long serialVersionUID = 1L;
	int index; // ToastEnum.index
	/**
	 * Example: with read version 3, a vs of 4 shows the red dot and a vs of 3 does not.
	 */
	int vs; // 版本，大于已读版本时显示红点
	String toast;

	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getVs() {
		return vs;
	}
	public void setVs(int vs) {
		this.vs = vs;
	}
	public String getToast() {
		return toast;
	}
	public void setToast(String toast) {
		this.toast = toast;
	}
}
