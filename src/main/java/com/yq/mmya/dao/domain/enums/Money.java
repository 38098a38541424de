/*
 * Names three currencies by byte code 1 to 3, each with a description. getType returns the
 * matching constant or null, and valid tells whether the code is one of them.
 */
package com.yq.mmya.dao.domain.enums;

/**
 * 
 * 1-金币 2-银币 3-积分
 */
public enum Money {

	GOLD((byte)1,"金币"),
	SILVER((byte)2,"银币"),
	POINT((byte)3,"积分");
	
	public byte type;
	
	public String desc;
	private Money(byte type,String desc){
		this.type = type;
		this.desc = desc;
	}
	
	public static Money getType(byte key){
		for(Money m:Money.values()){
			if(key==m.type){
				return m;
			}
		}
		return null;
	}

	public static boolean valid(byte key){
		for(Money m:Money.values()){
			if(key==m.type){
				return true;
			}
		}
		return false;
	}
}
