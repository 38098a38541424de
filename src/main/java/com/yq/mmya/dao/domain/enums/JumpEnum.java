/*
 * Maps numeric jump target codes to constants with a description, resolving a code to its constant
 * or null by linear scan.
 */
package com.yq.mmya.dao.domain.enums;

import com.yq.mmya.dao.ISelector;
import com.yq.mmya.dao.SelectorDo;

import java.util.List;

/**
 * （ 1-主界面 2-广场 3-发广播 4-我的资料编辑 5-赏金任务 6-积分商城 7-我的钱包（充值） 8-用户帮助 9-系统设置 10-贵宾席购买页
 * 11-发起警匪斗 12-鱼虾蟹下注  13-去斗牛）
 * 
 */
public enum JumpEnum implements ISelector{

	HOME(1, "主界面"),
	
	SQUARE(2, "广场"),
	
	RADIO(3, "发广播"),
	
	EDIT(4, "我的资料编辑"),
	
	TASK(5, "赏金任务"),
	
	POINT(6, "积分商城"),
	
	MALL(7, "我的钱包（充值）"),
	
	HELP(8, "用户帮助"),
	
	PUSH(9, "系统设置"),
	
	FOCUS(10, "贵宾席购买页"),
	
	MORRA(11, "发起警匪斗"),
	
	DICE(12, "鱼虾蟹下注"),
	CARD(13,"去斗牛"),
	
	/**
	 * Codes 14 and 15 have no constant, so getJumpById returns null for them, as it does for any
	 * other unknown code.
	 */
	FAMILY_RADIO(16,"家族广播"),
	FAMILY_JOIN(17,"注册加入家族信息");
		
	
	public int id;
	
	public String desc;
	
	private JumpEnum(int id, String desc){
		this.id = id;
		this.desc = desc;
	}
	
	public static JumpEnum getJumpById(int id){
		for(JumpEnum j:JumpEnum.values()){
			if(j.id==id){
				return j;
			}
		}
		return null;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		return null;
	}
	
}
