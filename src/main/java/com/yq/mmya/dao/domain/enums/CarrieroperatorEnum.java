/*
 * Enumerates three carriers under codes 0 to 2, with lookup by code and an ISelector list of
 * SelectorDo pairs built from id and name.
 */
package com.yq.mmya.dao.domain.enums;

import com.yq.mmya.dao.ISelector;
import com.yq.mmya.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 0联通 1移动  2电信 
 * 
 */
public enum CarrieroperatorEnum implements ISelector{

	LIANTONG(0,"联通"),
	YIDONG(1,"移动"),
	DIANXIN(2,"电信");
	
	public int id;
	
	public String name;
	
	private CarrieroperatorEnum(int id,String name){
		this.id = id;
		this.name = name;
	}
	
	/**
	 * Codes start at zero here, so any value other than 0, 1 or 2 gives null.
	 */
	public static CarrieroperatorEnum getTypeById(int id){
		for(CarrieroperatorEnum c:CarrieroperatorEnum.values()){
			if(id==c.id){
				return c;
			}
		}
		return null;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> list = new ArrayList<SelectorDo>();
		for(CarrieroperatorEnum c:values()){
			SelectorDo s = new SelectorDo(c.id,c.name);
			list.add(s);
		}
		return list;
	}
}
