/*
 * Lists fixed amounts in yuan, where each id equals its amount and name is the display label.
 * getTypeById returns the matching entry or null, and valid checks membership; for example, 40 is
 * not valid.
 */
package com.yq.mmya.dao.domain.enums;

public enum WorthEnum {

	YUAN10(10,"10元"),
	YUAN20(20,"20元"),
	YUAN30(30,"30元"),
	YUAN50(50,"50元"),
	YUAN100(100,"100元"),
	YUAN200(200,"200元"),
	YUAN300(300,"300元"),
	YUAN500(500,"500元"),
	;
	
	WorthEnum(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public int id;
	public String name;
	
	public static WorthEnum getTypeById(int id){
		WorthEnum[] ps = WorthEnum.values();
		for(WorthEnum p : ps) if(id == p.id) return p;
		return null;
	}
	
	public static boolean valid(int id){
		boolean b = false;
		WorthEnum[] ps = WorthEnum.values();
		for(WorthEnum p : ps) if(id == p.id) {b = true;break;}
		return b;
	}
}
