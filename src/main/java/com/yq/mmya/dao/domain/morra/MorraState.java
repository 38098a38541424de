/*
 * Names the three states of a game with codes 1 to 3 and a message each, and maps a code back to
 * its constant or checks it.
 */
package com.yq.mmya.dao.domain.morra;

public enum MorraState {
	
	DEFAULT(1,"新建警匪斗"),
	FINISH(2,"警匪斗已完成"),
	OVERDUE(3,"没人挑战，已过期");
	
	private MorraState(int state,String desc){
		this.state = state;
		this.desc = desc;
	}
	
	public int state;
	public String desc;
	
	public static MorraState getMorraStateByState(int state){
		for(MorraState type : MorraState.values()){
			if(state == type.state){
				return type;
			}
		}
		return null;
	}
	
	public static boolean valid(byte state){
		for(MorraState type : MorraState.values()){
			if(state == type.state){
				return true;
			}
		}
		return false;
	}
}
