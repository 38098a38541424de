/*
 * Lists eight gift price tiers whose id is the amount itself, each with a label. The enum provides
 * lookup, a validity check and an ISelector listing.
 */
package com.yq.mmya.dao.domain.enums;

import com.yq.mmya.dao.ISelector;
import com.yq.mmya.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

public enum GiftPriceEnum implements ISelector{

	G_10(10,"10元"),
	G_20(20,"20元"),
	G_50(50,"50元"),
	G_100(100,"100元"),
	G_200(200,"200元"),
	G_300(300,"300元"),
	G_500(500,"500元"),
	G_1000(1000,"1000元");
	
	public int id;
	
	public String desc;
	private GiftPriceEnum(int id,String desc){
		this.id = id;
		this.desc = desc;
	}
	
	/**
	 * Only exact tier amounts match. 10 gives G_10, while 15 gives null, because there is no
	 * rounding to a nearby tier.
	 */
	public static GiftPriceEnum getType(int key){
		for(GiftPriceEnum g:GiftPriceEnum.values()){
			if(key==g.id){
				return g;
			}
		}
		return null;
	}
	
	/**
	 * Uses the same scan as getType and returns true exactly where getType would return a
	 * constant.
	 */
	public static boolean valid(int key){
		for(GiftPriceEnum g:GiftPriceEnum.values()){
			if(key==g.id){
				return true;
			}
		}
		return false;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> list = new ArrayList<SelectorDo>();
		for(GiftPriceEnum g:values()){
			SelectorDo s = new SelectorDo(g.id,g.desc);
			list.add(s);
		}
		return list;
	}
}
