/*
 * Maps numeric chat message codes to named kinds, each with a tip label, and offers lookup and
 * validity checks by code.
 */
package com.yq.mmya.dao.domain.chat;

public enum ChatType { 
	TEXT(1,"文本"), 
	IMAGE(2,"图片"), 
	RADIO(3,"语音"),
	TEXTURL(4,"文字超链接"),
	VIDEO(5,"视频"),
	GIFT(6,"礼物"),
	ATME(7,"AT通知"), 
	MORRA(8,"警匪斗"), 
	MOTIFY(9,"警匪斗结果通知"), 
	REDBAG(88,"红包"),
	NOTIFY(100,"消息通知"), 
	LIKE(101,"赞"),  
	RECOMMENT(102,"评论回复"),  
	GROUP(103,"扎堆通知"),  
	/**
	 * Codes are not contiguous: REDBAG jumps to 88 and the notice kinds start at 100.
	 */
	;   
	// 成员变量  
	public int type;  
	public String tip;  
	// 构造方法  
	private ChatType(int type,String tip) {  
		this.type = type;  
		this.tip = tip;
	}  
	/**
	 * Scans every constant and returns the first whose code matches, or null for unknown codes;
	 * getType(100) gives NOTIFY, getType(10) gives null.
	 */
	public static ChatType getType(int key) {
		for (ChatType type : ChatType.values()) {
			if (key == type.type)
				return type;
		}
		return null;
	}
	public static boolean valid(int key) {
		for (ChatType type : ChatType.values()) {
			if (key == type.type)
				return true;
		}
		return false;
	}
}
