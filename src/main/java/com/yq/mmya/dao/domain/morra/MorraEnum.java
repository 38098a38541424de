/*
 * Lists the three gestures with ids 1 to 3 and maps an id back to its constant or checks that an
 * id exists.
 */
package com.yq.mmya.dao.domain.morra;

public enum MorraEnum {
	
	STONE(1,"石头"),
	SCISSORS(2,"剪刀"),
	PAPER(3,"布");
	
	private MorraEnum(int id ,String name){
		this.id = id;
		this.name = name;
	}
	
	public int id;
	public String name;
	
	/**
	 * Unknown ids give null.
	 */
	public static MorraEnum getMorraEnumById(int id){
		for(MorraEnum type : MorraEnum.values()){
			if(id == type.id){
				return type;
			}
		}
		return null;
	}

	public static boolean valid(byte id) {
		for (MorraEnum type : MorraEnum.values()) {
			if (id == type.id) {
				return true;
			}
		}
		return false;
	}	
	
}
