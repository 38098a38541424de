/*
 * Defines the three round outcomes with codes 1 to 3 and a message each, and works out the outcome
 * of two gesture ids through MorraEnum.
 */
package com.yq.mmya.dao.domain.morra;

public enum MorraRuleEnum {
	
	EQUAL(1,"额~~，你们打平了，本金已返回，和他再来一局一决雌雄吧！"), //平局
	WIN(2,"WOW~~恭喜，你赢取了本局警匪斗胜利！乘热打铁再来一局吧！"), // 胜利
	FAIL(3,"很遗憾，输掉了这局警匪斗，再接再厉！风水轮流转，下个赢家就是你了！");//失败
	
	private MorraRuleEnum(int rst , String desc){
		this.rst = rst;
		this.desc = desc;
	}
	
	public int rst;
	public String desc;
	
	public static MorraRuleEnum getType(int result){
		for(MorraRuleEnum type : MorraRuleEnum.values()){
			if(result == type.rst){
				return type;
			}
		}
		return null;
	}
	
	public static boolean valid(int rst){
		for(MorraRuleEnum type : MorraRuleEnum.values()){
			if(rst == type.rst){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Both ids must match a MorraEnum constant, because the null returned for an unknown id makes
	 * the switch throw NullPointerException. The result is WIN when the ttype gesture beats the
	 * ftype one: ftype 1 (STONE) with ttype 3 (PAPER) gives WIN, and with ttype 2 (SCISSORS) it
	 * gives FAIL.
	 */
	public static MorraRuleEnum getResultByType(int ftype,int ttype){
		MorraRuleEnum mre = EQUAL;
		MorraEnum fm = MorraEnum.getMorraEnumById(ftype);
		MorraEnum tm = MorraEnum.getMorraEnumById(ttype);
		
		switch (fm) {
		case STONE:
			switch (tm) {
			case STONE:
				mre = EQUAL;
				break;
			case SCISSORS:
				mre = FAIL;
				break;
			case PAPER:
				mre = WIN;
				break;
			default:
				break;
			}
			break;
		case SCISSORS:
			switch (tm) {
			case STONE:
				mre = WIN;
				break;
			case SCISSORS:
				mre = EQUAL;
				break;
			case PAPER:
				mre = FAIL;
				break;
			default:
				break;
			}
			break;
		case PAPER:
			switch (tm) {
			case STONE:
				mre = FAIL;
				break;
			case SCISSORS:
				mre = WIN;
				break;
			case PAPER:
				mre = EQUAL;
				break;
			default:
				break;
			}
			break;
		}		
		return mre;
	} 
	
}
