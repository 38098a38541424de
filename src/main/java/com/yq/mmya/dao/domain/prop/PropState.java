/*
 * Lists prop states as byte codes with a tip text each and checks whether a code exists.
 */
package com.yq.mmya.dao.domain.prop;

public enum PropState {
	
	FORBID((byte)-1,"下架"),
	NORMAL((byte)1,"正常"),
	BLOCK((byte)2,"限时");
	
	PropState(byte state,String tip){
		this.state = state;
		this.tip = tip;
	}
	
	public byte state;
	public String tip;
	
	/**
	 * Only NORMAL (1) gives true; FORBID (-1), BLOCK (2) and any other code give false.
	 */
	public static final boolean canSendChat(byte state){
		return  state==NORMAL.state;
	}
	
	public static boolean valid(byte state) {
		for (PropState astate : PropState.values()) {
			if (state == astate.state) {
				return true;
			}
		}
		return false;
	}
	
}
