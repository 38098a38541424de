/*
 * Enumerates family join application states by byte code: 0 new or unhandled, 1 passed, 2
 * rejected. getType returns the entry for a code or null, and valid reports whether the code
 * exists.
 */
package com.yq.mmya.dao.domain.family;

public enum FamilyApplyState {

	NEW((byte)0,"新建/未处理"),
	PASS((byte)1,"通过"),
	NOT_PASS((byte)2,"未通过"),
	;
	
	public byte type;
	public String tip;
	FamilyApplyState(byte type,String tip){
		this.type = type;
		this.tip = tip;
	}

	public static FamilyApplyState getType(byte key){
		FamilyApplyState[] tts = values();
		for(FamilyApplyState tt : tts) if(key==tt.type) return tt;
		return null;
	}
	
	public static boolean valid(byte key){
		boolean b = false;
		FamilyApplyState[] ps = values();
		for(FamilyApplyState p : ps) if(key == p.type) {b = true;break;}
		return b;
	}
}
