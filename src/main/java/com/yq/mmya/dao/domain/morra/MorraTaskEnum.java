/*
 * Names the two ways of sending a game invite, with codes 1 and 2 and a description each.
 */
package com.yq.mmya.dao.domain.morra;

public enum MorraTaskEnum {
	
	TALK((byte)1,"私底下邀请对方玩"),
	RADIO((byte)2,"发到广播邀请大家玩");
	
	/**
	 * The byte id is widened into the int field, so each lookup compares a byte argument with an
	 * int.
	 */
	private MorraTaskEnum(byte id,String desc){
		this.id = id;
		this.desc = desc;
	}
	
	public int id;
	public String desc;
	
	public static MorraTaskEnum getMorraTaskEnumById(byte id){
		for(MorraTaskEnum type : MorraTaskEnum.values()){
			if(id == type.id){
				return type;
			}
		}
		return null;
	}
	
	public static boolean valid(byte id){
		for(MorraTaskEnum type : MorraTaskEnum.values()){
			if(id == type.id){
				return true;
			}
		}
		return false;
	}
	
}
