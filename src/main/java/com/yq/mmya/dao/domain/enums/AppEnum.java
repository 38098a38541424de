/*
 * Pairs two numeric app codes with a label. getType resolves a code to its constant or null, and
 * valid reports whether the code exists; both use a linear scan.
 */
package com.yq.mmya.dao.domain.enums;

/**
 * 1-广播 2-讨论组
 * 
 */
public enum AppEnum {

	MESSAGE(1,"广播"),
	GROUP(2,"讨论组");
	
	public int app;
	
	public String tip;
	private AppEnum(int app,String tip){
		this.app = app;
		this.tip = tip;
	}
	
	public static AppEnum getType(int app){
		for(AppEnum a:AppEnum.values()){
			if(app==a.app){
				return a;
			}
		}
		return null;
	}
	
	public static boolean valid(int app){
		for(AppEnum a:AppEnum.values()){
			if(app==a.app){
				return true;
			}
		}
		return false;
	}
	
	
}
