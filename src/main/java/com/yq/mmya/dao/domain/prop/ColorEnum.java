/*
 * Maps color ids 0 to 3 to red, green and blue components; getColorEnumById returns null for an
 * unknown id.
 */
package com.yq.mmya.dao.domain.prop;

public enum ColorEnum {
	/**
	 * All three channels are equal, so this is a gray.
	 */
	DEFAULT(0,95,95,95),
	NICK_RED(1,233,34,34),
	PINK(2,255,76,166),
	BLUE(3,109,167,255);
	
	ColorEnum(int id,int r,int g ,int b){
		this.id = id;
		this.r = r;
		this.g = g;
		this.b = b;
	}
	
	public int id;
	public int r;
	public int g;
	public int b;
	
	public static ColorEnum getColorEnumById(int id) {
		for (ColorEnum ce : ColorEnum.values()) {
			if (ce.id==id) {
				return ce;
			}
		}
		return null;
	}
	
}
