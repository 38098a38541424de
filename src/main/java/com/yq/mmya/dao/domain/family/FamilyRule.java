/*
 * Groups levels into inclusive [min, max] bands, each carrying count and num values. getType
 * returns the band that contains lv; for example, lv 14 gives LV3, and any lv below 7 gives null.
 */
package com.yq.mmya.dao.domain.family;

public enum FamilyRule {

	LV1(1, 10, 7, 9),
	LV2(2, 15, 10, 12),
	LV3(3, 20, 13, 15),
	LV4(4, 20, 16, 21),
	LV5(5, 20, 22, Integer.MAX_VALUE);

	public int count;
	public int num;
	public int min;
	public int max;

	FamilyRule(int count,int num,int min,int max){
		this.count = count;
		this.num = num;
		this.min = min;
		this.max = max;
	}

	public static FamilyRule getType(int lv){
		FamilyRule[] types = FamilyRule.values();
		for(FamilyRule type : types)
			if(lv >= type.min && lv <= type.max) return type;
		return null;
	}
}
