/*
 * Defines 51 levels, each with a half-open experience range [minExp, maxExp), where each level's
 * minExp equals the previous level's maxExp. getLevelByExp turns an experience total into a level
 * number, and getLevelEnumByLevel fetches a level's bounds. getLevels copies every range into
 * LevelDo objects.
 */
package com.yq.mmya.dao.domain.enums;

import com.yq.mmya.dao.domain.LevelDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 达到等级所需经验值
 */
public enum NewLevelEnum {

	LV1(1,0,500),
	LV2(2,500,1500),
	LV3(3,1500,4500),
	LV4(4,4500,10500),
	LV5(5,10500,19500),
	LV6(6,19500,31500),
	LV7(7,31500,46500),
	LV8(8,46500,86500),
	LV9(9,86500,166500),
	LV10(10,166500,266500),
	LV11(11,266500,466500),
	LV12(12,466500,766500),
	LV13(13,766500,1166500),
	LV14(14,1166500,1666500),
	LV15(15,1666500,2366500),
	LV16(16,2366500,3166500),
	LV17(17,3166500,4066500),
	LV18(18,4066500,5066500),
	LV19(19,5066500,6566500),
	LV20(20,6566500,8566500),
    LV21(21,8566500,11066500),
    LV22(22,11066500,14066500),
    LV23(23,14066500,17566500),
    LV24(24,17566500,21566500),
    LV25(25,21566500,26066500),
    LV26(26,26066500,31066500),
    LV27(27,31066500,36566500),
    LV28(28,36566500,42566500),
    LV29(29,42566500,48766500),
    LV30(30,48766500,55166500),
    LV31(31,55166500,61966500),
    LV32(32,61966500,68966500),
    LV33(33,68966500,76166500),
    LV34(34,76166500,83566500),
    LV35(35,83566500,91166500),
    LV36(36,91166500,98966500),
    LV37(37,98966500,106966500),
    LV38(38,106966500,115166500),
    LV39(39,115166500,123566500),
    LV40(40,123566500,132166500),
    LV41(41,132166500,140966500),
    LV42(42,140966500,149966500),
    LV43(43,149966500,159166500),
    LV44(44,159166500,168566500),
    LV45(45,168566500,178166500),
    LV46(46,178166500,187966500),
    LV47(47,187966500,197966500),
    LV48(48,197966500,207966500),
    LV49(49,207966500,217966500),
    LV50(50,217966500,227966500),
    LV51(51,227966500,237966500);
	
	public int lv;
	
	/**
	 * Inclusive lower bound of the level's range.
	 */
	public long minExp;
	
	/**
	 * Exclusive upper bound. It equals the next level's minExp, so each experience value from 0 up
	 * to LV51's maxExp belongs to exactly one level.
	 */
	public long maxExp;
	
	private NewLevelEnum(int lv,long minExp,long maxExp){
		this.lv = lv;
		this.minExp = minExp;
		this.maxExp = maxExp;
	}
	
	/**
	 * Scans levels in order and returns the first whose range holds exp, so 500 gives 2 and 499
	 * gives 1. Negative values, and anything at or above 237966500, match no range and give -1,
	 * which callers must handle.
	 */
	public static int getLevelByExp(long exp){
		for(NewLevelEnum nl:values()){
			if(exp>=nl.minExp&&exp<nl.maxExp){
				return nl.lv;
			}
		}
		return -1;
	}
	
	/**
	 * Returns null for any level outside 1 to 51.
	 */
	public static NewLevelEnum getLevelEnumByLevel(int lv){
		for(NewLevelEnum nl:values()){
			if(nl.lv==lv){
				return nl;
			}
		}
		return null;
	}
	
	/**
	 * Builds a new list ordered from level 1 upward. setCmax and setEmax both receive maxExp, and
	 * setCmin and setEmin both receive minExp.
	 */
	public static List<LevelDo> getLevels(){
		List<LevelDo> list = new ArrayList<LevelDo>();
		for(NewLevelEnum level:values()){
			LevelDo lev = new LevelDo();
			lev.setLv(level.lv);
			lev.setCmax(level.maxExp);
			lev.setCmin(level.minExp);
			lev.setEmax(level.maxExp);
			lev.setEmin(level.minExp);
			list.add(lev);
		}
		return list;
	}
}
