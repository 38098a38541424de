/*
 * Defines the ten bet codes of the simpler dice game and computes which codes oppose a given bet
 * and which codes a roll wins.
 */
package com.yq.mmya.dao.domain.dicesimple;

import java.util.HashSet;
import java.util.Set;

//        1："鱼",2:"虾",3:"蟹",
//        4:"点数4",5:"点数5",6:"点数6",
//        7："大",8:"小",9:"单",10:"双"
public enum BetType {
	ONE((byte) 1,"鱼"), 
	TWO((byte) 2,"虾"),  
	THREE((byte) 3,"蟹"), 
	FOUR((byte) 4,"点数4"), 
	FIVE((byte) 5,"点数5"), 
	SIX((byte) 6,"点数6"), 
	BIG((byte) 7, "大"), 
	SMALL((byte) 8,"小"), 
	SINGLE((byte) 9,"单"), 
	DOUBLE((byte) 10, "双");
	// 成员变量
	public byte type; //编号 
	public String tip; //描述
	// 构造方法
	private BetType(byte type,String tip) {
		this.type = type;
		this.tip = tip;
	}
	public static BetType getType(byte key) {
		for (BetType type : BetType.values()) {
			if (key == type.type)
				return type;
		}
		return null;
	}
	public static boolean valid(byte key) {
		for (BetType type : BetType.values()) {
			if (key == type.type)
				return true;
		}
		return false;
	}
	/**
	 * The key must be a defined code, because getType returns null for others and a switch on null
	 * throws NullPointerException.
	 */
	public static Set<Byte> getTids(byte key) {
		BetType bt = getType(key);
		Set<Byte> tids = new HashSet<>();
		switch (bt) {
		// For a face bet the result is every other face code from 1 to 6; key 2 gives {1, 3, 4, 5,
		// 6}.
		case ONE: case TWO:  case THREE: case FOUR: case FIVE: case SIX:{
			for (BetType type : BetType.values()) {
				if (key == type.type || type.type > 6)
					continue;
				tids.add(type.type);
			}
			break;
		}
		// Each size or parity bet returns only its opposite, so BIG gives {SMALL}.
		case BIG: tids.add(BetType.SMALL.type); break;
		case SMALL: tids.add(BetType.BIG.type); break;
		case SINGLE: tids.add(BetType.DOUBLE.type); break;
		case DOUBLE: tids.add(BetType.SINGLE.type); break; } 
		return tids;
	}

    //随机开奖比较
    public static Set<Byte> getTuidsByRst(int die1, int die2, int die3){
        Set<Byte> set = null;
        if(die1<1||die2<1||die3<1)
            return null;
        set = new HashSet<Byte>();
        int sum = die1+die2+die3;
        set.add(sum%2==0?BetType.DOUBLE.type:BetType.SINGLE.type);
        // Sums up to 10 count as small; dice 2, 3, 4 sum to 9, giving SINGLE 9, SMALL 8 and face
        // 2, so {9, 8, 2}.
        set.add(sum<=10? SMALL.type : BIG.type);
        set.add((byte)die1);
        return set;
    }
}
