/*
 * Serializable record of one family group. It holds the id, introduction, leader uid, member
 * count, chat count and times, hidden flag, nickname, face, experience and two contribution
 * rankings. The NAME_ constants hold field names as strings for code that refers to fields by
 * name.
 */
package com.yq.mmya.dao.domain.family;

import java.io.Serializable;

public class FamilyDo implements Serializable {

    /**
     * Fixed at 1, so serialized forms stay readable after compatible class changes instead of
     * depending on a computed id.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Each constant spells its field's name exactly. Only the listed fields have a constant;
     * honor1 has none, so it cannot be referred to through these strings.
     */
    public static final String NAME_INTRODUCE = "introduce";
    public static final String NAME_UID = "uid";
    public static final String NAME_PERSONS = "persons";
    public static final String NAME_CHATS = "chats";
    public static final String NAME_CHATTIME = "chattime";
    public static final String NAME_CTIME = "ctime";
    public static final String NAME_ISHID = "ishid";
    public static final String NAME_FNICK = "fnick";
    public static final String NAME_NICKTIME = "nicktime";
    public static final String NAME_FFACE = "fface";
    public static final String NAME_EXP = "exp";
    public static final String NAME_HONOR0 = "honor0";
    public static final String NAME_ID = "id";

    /**族群id*/
    int id;
    /**
     * 族群简介 
     */
    String introduce;
    /**
     * 族长id  
     */
    int uid;
    /**
     * 成员人数
     */
    int persons;
    /**
     * 族群聊天次数
     */
    int chats;
    /**
     * Fields carry no access modifier, so code in the same package can read and write them
     * directly, bypassing the setters.
     */
    long chattime;
    long ctime;
    boolean ishid;
    String fnick;

    long nicktime;
    String fface;

    /**
     * 家族经验
     */
    long exp;

    /**
     * 周贡献排行
     */
    long honor0;

    /**
     * 总贡献排行
     */
    long honor1;

    /**
     * Accessors follow JavaBean naming, so bean introspection sees one property per field under
     * the field's own name.
     */
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getIntroduce() {
        return introduce;
    }
    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
    public int getUid() {
        return uid;
    }
    public void setUid(int uid) {
        this.uid = uid;
    }
    public int getPersons() {
        return persons;
    }
    public void setPersons(int persons) {
        this.persons = persons;
    }
    public int getChats() {
        return chats;
    }
    public void setChats(int chats) {
        this.chats = chats;
    }
    public long getChattime() {
        return chattime;
    }
    public void setChattime(long chattime) {
        this.chattime = chattime;
    }
    public long getCtime() {
        return ctime;
    }
    public void setCtime(long ctime) {
        this.ctime = ctime;
    }
    /**
     * The boolean getter is named isIshid, which bean introspection reads as the property ishid.
     */
    public boolean isIshid() {
        return ishid;
    }
    public void setIshid(boolean ishid) {
        this.ishid = ishid;
    }
    public String getFnick() {
        return fnick;
    }
    public void setFnick(String fnick) {
        this.fnick = fnick;
    }
    public long getNicktime() {
        return nicktime;
    }
    public void setNicktime(long nicktime) {
        this.nicktime = nicktime;
    }
    public String getFface() {
        return fface;
    }
    public void setFface(String fface) {
        this.fface = fface;
    }
    public long getExp() {
        return exp;
    }
    public void setExp(long exp) {
        this.exp = exp;
    }
    public long getHonor0() {
        return honor0;
    }
    public void setHonor0(long honor0) {
        this.honor0 = honor0;
    }
    public long getHonor1() {
        return honor1;
    }
    public void setHonor1(long honor1) {
        this.honor1 = honor1;
    }
}
