/*
 * Enumerates broadcast kinds, each pairing an integer type code with a display tip; the static
 * lookups map a code back to its constant by scanning values() in order.
 */
package com.yq.mmya.dao.domain.radio;

public enum RadioType {
	TEXT(1, "文字广播")
	,RADIO(2,"语音广播")
	,MARRO(3,"警匪斗广播")
	,REDBAG(4,"红包广播")
	,PROP(5,"道具广播")
	,FLOWER(6,"送鲜花广播")
	,HITGIFT(7,"连击礼物广播");
	
	public int type;
	public String tip;
	RadioType(int type, String tip){
		this.type = type;
		this.tip = tip;
	}
	
	/**
	 * Returns null for a code no constant carries, so callers must check the result.
	 */
	public static RadioType getType(int type){
		for(RadioType t : RadioType.values()){
			if(type == t.type){return t;}
		}
		return null;
	}
	
	
	public static boolean valid(int type){
		for(RadioType t : RadioType.values()){
			if(type == t.type){return true;}
		}
		return false;
	}
}
