/*
 * Holds the cost of creating a family: CREATE charges 0 gold and 3,000,000 silver. The
 * constructor's type parameter is stored in level. getType and valid look entries up by that byte
 * (15 for CREATE) and return null or false for any other value.
 */
package com.yq.mmya.dao.domain.family;

public enum FamilyFee {

    CREATE((byte)15,0,3000000,"创建家族费用"),
	;
	FamilyFee(byte type,long gold,long silver,String tip){
		this.level = type;
		this.gold = gold;
		this.silver = silver;
		this.tip = tip;
	}
	
	public byte level;
	public long gold;
	public long silver;
	public String tip;
	
	public static FamilyFee getType(byte key){
		FamilyFee[] tts = values();
		for(FamilyFee tt : tts) if(key==tt.level) return tt;
		return null;
	}
	
	public static boolean valid(byte key){
		boolean b = false;
		FamilyFee[] ps = values();
		for(FamilyFee p : ps) if(key == p.level) {b = true;break;}
		return b;
	}
}
