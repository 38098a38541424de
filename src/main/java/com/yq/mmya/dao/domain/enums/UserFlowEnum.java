/*
 * Maps integer user review states to descriptions: new, violating and hidden, approved and shown,
 * and suspected after repeated reports. getType finds a state by key or returns null. valid takes
 * a byte, which is widened to int before comparing.
 */
package com.yq.mmya.dao.domain.enums;

public enum UserFlowEnum {

	/**
	 * 用户新注册时候的默认状态
	 */
	DEFAULT(0, "新注册用户"),

	/**
	 * 违规用户 不显示
	 */
	UNCHECK(1, "违规用户 不显示"),

	/**
	 * 已经审核通过的用户 显示
	 */
	CHECKED(2, "已审核用户 显示"),

	/**
	 * 被举报超过5次以上的用户
	 */
	SUSPECT(3, "嫌疑用户,被举报5次以上"),

	;

	public int key;
	public String value;

	UserFlowEnum(int key, String value) {
		this.key = key;
		this.value = value;
	}

	public static UserFlowEnum getType(int key) {
		UserFlowEnum[] ps = values();
		for (UserFlowEnum p : ps)
			if (key == p.key)
				return p;
		return null;
	}

	public static boolean valid(byte key) {
		boolean b = false;
		UserFlowEnum[] ps = values();
		for (UserFlowEnum p : ps)
			if (key == p.key) {
				b = true;
				break;
			}
		return b;
	}

}
