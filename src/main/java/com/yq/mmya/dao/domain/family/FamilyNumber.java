/*
 * Maps family experience to a level and a member capacity. Each entry covers the half-open range
 * [startExp, endExp), and the ranges are contiguous from 0. getFamilyLevels copies every entry
 * into a FamilyLevelDo, in declaration order.
 */
package com.yq.mmya.dao.domain.family;

import java.util.ArrayList;
import java.util.List;

/**
 * 家族的级别
 *
 */
public enum FamilyNumber {

    NUM_10(1,0,60000,10),
    NUM_15(2,60000,280000,15),
    NUM_20(3,280000,864000,20),
    NUM_25(4,864000,1728000,25),
    NUM_30(5,1728000,3500000,30),
    NUM_35(6,3500000,6336000,35),
    NUM_40(7,6336000,11760000,40),
    NUM_50(8,11760000,Long.MAX_VALUE,50),
    ;


    FamilyNumber(int level,long startExp,long endExp,int number){
        this.level = level;
        this.startExp = startExp;
        this.endExp = endExp;
        this.number = number;
    }

    public int level;
    public long startExp;
    public long endExp;
    public int number;

    public static FamilyNumber getNumberByExp(long exp) {
        FamilyNumber[] values = FamilyNumber.values();
        for(FamilyNumber fn : values){
            // The start is inclusive and the end exclusive, so exp 60000 falls in NUM_15 (level 2,
            // 15 members), not NUM_10. A negative exp matches no range and returns null, as does
            // exactly Long.MAX_VALUE, because the last range ends there.
            if(fn.startExp <= exp && fn.endExp > exp) return fn;
        }
        return null;
    }

    public static List<FamilyLevelDo> getFamilyLevels() {
        List<FamilyLevelDo> list = new ArrayList<>();
        FamilyNumber[] values = FamilyNumber.values();
        for(FamilyNumber fn : values){
            FamilyLevelDo fl = new FamilyLevelDo();
            fl.setLevel(fn.level);
            fl.setStartExp(fn.startExp);
            fl.setEndExp(fn.endExp);
            fl.setNumber(fn.number);
            list.add(fl);
        }
        return list;
    }

}
