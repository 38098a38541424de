/*
 * Defines six background colours by code, each with red, green and blue components and a label.
 * Lookup by code returns the constant or null, and getSelectors exposes id/label pairs.
 */
package com.yq.mmya.dao.domain.enums;

import com.yq.mmya.dao.ISelector;
import com.yq.mmya.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 背景颜色 0黑色 1红色 2 黄色 3 蓝色 4 绿色 5粉色 
 * 
 */
public enum ColorEnum implements ISelector{

	BLACK(0,0,0,0,"黑色"),
	RED(1,215,33,47,"红色"),
	YELLOW(2,242,160,17,"黄色"),
	BLUE(3,66,143,229,"蓝色"),
	GREEN(4,7,241,34,"绿色"),
	PINK(5,213,88,194,"粉色");
	
	public int id;
	
	/**
	 * Every constant keeps its components within 0 to 255; for example, RED is 215, 33, 47.
	 */
	public int r;
	
	public int g;
	
	public int b;
	
	public String tip;
	
	private ColorEnum(int id,int r,int g,int b,String tip){
		this.id = id;
		this.r = r;
		this.g = g;
		this.b = b;
		this.tip = tip;
	}
	
	public static ColorEnum getTypeById(int id){
		for(ColorEnum c:ColorEnum.values()){
			if(id==c.id){
				return c;
			}
		}
		return null;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> list = new ArrayList<SelectorDo>();
		for(ColorEnum c:values()){
			// The selector text is the label tip, not the RGB values.
			SelectorDo s = new SelectorDo(c.id,c.tip);
			list.add(s);
		}
		return list;
	}
}
