/*
 * Plain holder of one family level row: level number, starting and ending experience, and member
 * capacity. FamilyNumber.getFamilyLevels fills one of these per level by copying its fields, so
 * endExp is exclusive here just as it is in that enum's lookup.
 */
package com.yq.mmya.dao.domain.family;

public class FamilyLevelDo {

    int level;

    long startExp;

    long endExp;

    int number;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getStartExp() {
        return startExp;
    }

    public void setStartExp(long startExp) {
        this.startExp = startExp;
    }

    public long getEndExp() {
        return endExp;
    }

    public void setEndExp(long endExp) {
        this.endExp = endExp;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
