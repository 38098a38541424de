/*
 * Maps each numeric advert target code to a constant with a display description. It offers a
 * lookup that returns the matching constant or null, and a check that reports whether a code is
 * known.
 */
package com.yq.mmya.dao.domain.enums;

/**
 * （ 1-主界面 2-广场 3-发广播 4-贵宾席购买页 5-我的资料编辑 6-我的个人主页 7-其他任意用户个人主页 8-赏金任务 9-积分商城 系统设置 10-我的钱包（充值）
 * 11-用户帮助 12-系统设置 13 -内部webview访问任意网页 14-外部浏览器访问任意网页 ）
 * 
 */
public enum AdvertEnum {

	HOME(1, "主界面"),
	
	SQUARE(2, "广场"),
	
	RADIO(3, "发广播"),
	
	EDIT(4, "贵宾席购买页"),
	
	TASK(5, "我的资料编辑"),
	
	POINT(6, "我的个人主页"),
	
	MALL(7, "其他任意用户个人主页"),
	
	HELP(8, "赏金任务"),
	
	PUSH(9, "积分商城 系统设置"),
	
	FOCUS(10, "我的钱包（充值）"),
	
	MORRA(11, "用户帮助"),
	
	DICE(12, "系统设置"),
	INNER(13, "内部WEBVIEW访问任意网页"),
	OUTER(14, "外部浏览器访问任意网页");
		
	public int id;
	
	public String desc;
	
	private AdvertEnum(int id, String desc){
		this.id = id;
		this.desc = desc;
	}
	
	/**
	 * Scans values() in declaration order. A code with no constant, such as 0 or 15, yields null,
	 * so callers must check the result before using it.
	 */
	public static AdvertEnum getJumpById(int id){
		for(AdvertEnum j:AdvertEnum.values()){
			if(j.id==id){
				return j;
			}
		}
		return null;
	}
	
	public static boolean valid(int id){
		for(AdvertEnum j:AdvertEnum.values()){
			if(id==j.id){
				return true;
			}
		}
		return false;
	}
	
}
