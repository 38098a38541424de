/*
 * Describes gifts, each with an id, a charm value, an image path and a name. getTypeBySill finds a
 * gift by its charm value rather than its id, and getSelectors lists id/name pairs.
 */
package com.yq.mmya.dao.domain.enums;

import com.yq.mmya.dao.ISelector;
import com.yq.mmya.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

public enum GiftEnum implements ISelector{

	ROSE(1,10,"http://pp.assets.example/res/img/picture/ap/small/png/64/150506/1430884919564.png","玫瑰花"), 
	FIREWORKS(2,20,"http://pp.assets.example/res/img/picture/ap/small/png/0/150506/1430894932355.png","烟花"),
	OKAMOTO(3, 30, "http://pp.assets.example/res/img/picture/ap/small/png/86/150506/1430895032979.png", "冈本0.03"),
	WASHBOARD(17,50,"http://pp.assets.example/res/img/picture/ap/small/png/38/150506/1430896242062.png","搓衣板");
	
	public int id;
	
	public String name;
	
	public String path;
	
	public long charm;
	
	/**
	 * The parameter order is id, charm, path, name, which differs from the field declaration
	 * order, so constant arguments must follow this signature.
	 */
	private GiftEnum(int id,long charm,String path,String name){
		this.id = id;
		this.name = name;
		this.path = path;
		this.charm = charm;
	}
	
	/**
	 * Matches charm exactly. 20 returns FIREWORKS, while 25, or the id 17, returns null because no
	 * constant has that charm value.
	 */
	public static GiftEnum getTypeBySill(long charm){
		for(GiftEnum g:GiftEnum.values()){
			if(charm==g.charm){
				return g;
			}
		}
		return null;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> list = new ArrayList<SelectorDo>();
		for(GiftEnum g:GiftEnum.values()){
			// Ids are not contiguous (1, 2, 3, 17), so each selector carries the stored id rather
			// than a position.
			SelectorDo s = new SelectorDo(g.id,g.name);
			list.add(s);
		}
		return list;
	}
}
