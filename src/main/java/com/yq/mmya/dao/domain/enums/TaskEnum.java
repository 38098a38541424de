/*
 * Defines daily and first-time tasks. Each task carries an integer id, reward amounts in gold,
 * silver, point and exp, a display tip and a remark. Ids are not in declaration order and skip 3
 * and 16, so lookups must match on id, never on ordinal.
 */
package com.yq.mmya.dao.domain.enums;

/**
 * 任务枚举类
 */
public enum TaskEnum {
    
    MESSAGE(0,0,0,0,50,"今日发布动态",""),
    TALK(1,0,300,0,50,"今日与3个人私聊",""),
    GIFT(2,0,300,0,0,"今日送3个人礼物",""),
    MORRA(17,0,500,0,0,"今日发起警匪斗",""),
    DICE(18,0,500,0,0,"今日押注鱼虾蟹",""),
    QQ_SHARE(19,0,0,0,50,"今日QQ分享","分享后需返回Hey才生效"),
    WX_SHARE(20,0,0,0,50,"今日微信分享","分享后需返回Hey才生效"),
    N_MESSAGE(4,0,0,0,100,"首次发布动态",""),
    N_TALK(5,0,0,0,50,"首次私聊",""),
    N_GIFT(6,0,300,0,0,"首次送礼",""),
    N_RADIO(7,0,200,0,0,"首次发普通广播",""),
    N_TOP(8,0,200,0,0,"首次发置顶广播",""),
    N_COIN(9,0,1000,0,0,"首次充值金币",""),
    N_FOLLOW(10,0,0,0,50,"首次关注他人",""),
    N_PHOTO(11,0,0,0,50,"首次上传5张照片",""),
    N_VOICE(12,0,2000,0,0,"首次录制语音",""),
    N_SFZ(13,0,0,0,50,"首次头像认证",""),
    N_MORRA(14,0,500,0,100,"首次发起警匪斗",""),
    N_DICE(15,0,500,0,100,"首次押注鱼虾蟹","");
    
    /**
     * Arguments run id, gold, silver, point, exp, tip, remark. For example, TALK grants 300 silver
     * and 50 exp, with no gold or points.
     */
    TaskEnum(int id,long gold,long silver,long point,long exp,String tip,String remark){
        this.id = id;
        this.gold = gold;
        this.silver = silver;
        this.point = point;
        this.exp = exp;
        this.tip = tip;
        this.remark = remark;
    }
    
    public int id;
    public long gold;
    public long silver;
    public long point;
    public long exp;
    public String tip;
    public String remark;
    
    /**
     * Scans every entry and returns the first whose id equals key, or null. For example,
     * getType(3) is null because no entry uses id 3.
     */
    public static TaskEnum getType(int key){
        TaskEnum[] ts = values();
        for(TaskEnum t : ts)
            if(key == t.id) return t;
        return null;
    }
    
    /**
     * Does the same scan as getType but answers true or false, so a caller can check a key before
     * getType without handling null.
     */
    public static boolean valid(int key){
        boolean b = false;
        TaskEnum[] ts = values();
        for(TaskEnum t : ts) 
            if(key == t.id){
                b = true;
                break;
            }
        return b;
    }
    
}
