/*
 * Codes the kinds of income records, each with a numeric type and a remark. getType resolves an
 * int code to its constant or null, and valid checks a byte code.
 */
package com.yq.mmya.dao.domain.enums;

public enum IncomeType{
	GOLD_EXCH(1,"充值金币"),
	SILVER_EXCH(2,"金币购买银币"),
	POINTS(3,"积分兑换"),
	REDBAG(4,"赠送红包"),
	GIFT(5,"收礼物"),
	SEATS(6,"购买贵宾席"),
	LOGIN(7,"连续登陆奖励"),
	RADIO(8,"发送广播"),
	RGIFT(9,"收到礼物"),
	GIFTCARD(10,"礼品卡兑换"),
	PHONE(11,"充值卡兑换"),
	PRODUCT(12,"实物兑换"),
	GOLD_DIV(13,"兑换金币"),
	NEW_BAG(14,"新手礼包"),
	NEW_TASK(15,"新手任务"),
	DAY_TASK(16,"每日任务"),
	INVITE(17,"邀请送积分"),
	MORRA(18,"警匪斗收入"),
	
	/**
	 * Codes jump from 18 to 28, so values 19 to 27 resolve to null and fail valid.
	 */
	FLOWER(28,"语音送花"),
	FAMILY(29,"家族积分奖励")
	;
	
	
	
	
	public int type;
	
	public String remark;
	
	private IncomeType(int type,String remark){
		this.type = type;
		this.remark = remark;
	}

	public static IncomeType getType(int key){
		for(IncomeType it:IncomeType.values()){
			if(key==it.type){
				return it;
			}
		}
		return null;
	}
	
	/**
	 * The byte key is widened to int before comparison. Every code here is below 128.
	 */
	public static boolean valid(byte key){
		for(IncomeType it:IncomeType.values()){
			if(key==it.type){
				return true;
			}
		}
		return false;
	}
	
	
}
