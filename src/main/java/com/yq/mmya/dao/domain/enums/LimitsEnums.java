/*
 * Enumerates three restriction types with byte codes 1 to 3 and a label. getType maps a code to
 * its constant or null, and valid reports whether the code exists.
 */
package com.yq.mmya.dao.domain.enums;

public enum LimitsEnums {

	CHAT((byte)1,"禁言"),
	
	RADIO((byte)2,"禁止广播"),
	
	FORBID((byte)3,"永久封号");
	
	public byte type;
	public String tip;
	private LimitsEnums(byte type,String tip){
		this.type = type;
		this.tip = tip;
	}
	
	public static LimitsEnums getType(byte key){
		for(LimitsEnums l:LimitsEnums.values()){
			if(key==l.type){
				return l;
			}
		}
		return null;
	}

	public static boolean valid(byte key){
		for(LimitsEnums l:LimitsEnums.values()){
			if(key==l.type){
				return true;
			}
		}
		return false;
	}
	
}
