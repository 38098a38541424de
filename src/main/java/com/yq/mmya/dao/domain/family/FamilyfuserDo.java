/*
 * Serializable record of one user's membership in a family. It holds the user id, nick and face,
 * role code, chat-shield flag, join time, family id, family nickname and face, exp and blocktime.
 * Every field has a matching NAME_ constant, so code that refers to fields by name can reach any
 * of them.
 */
package com.yq.mmya.dao.domain.family;

import java.io.Serializable;

public class FamilyfuserDo implements Serializable {

	/**
	 * Fixed at 1, so serialized forms stay readable after compatible class changes. The fields
	 * below carry no access modifier, so code in this package can reach them without the
	 * accessors.
	 */
	private static final long serialVersionUID = 1L;
	public static final String NAME_PERMISS = "permiss";
	public static final String NAME_ISHIELD = "ishield";
	public static final String NAME_FACE = "face";
	public static final String NAME_NICK = "nick";
	public static final String NAME_UID = "uid";
	public static final String NAME_BLOCKTIME = "blocktime";
	public static final String NAME_CTIME = "ctime";
	public static final String NAME_FAMILYID = "familyid";
	public static final String NAME_FNICK = "fnick";
	public static final String NAME_EXP = "exp";
	public static final String NAME_FFACE = "fface";

	/**
	 * 用户id
	 */
	int uid;
	/**
	 * 用户昵称
	 */
	String nick;
	/**
	 * 用户头像
	 */
	String face;
	/**
	 * 1: 创建者 2: 管理员 3: 普通用户
	 */
	byte permiss;
	/**是否屏蔽族群聊天*/
	boolean ishield;
	/**入族时间*/
	long ctime;
	/**家族id*/
	int familyid;
	/**家族昵称*/
	String fnick;
	long exp;
	String fface;
	long blocktime;

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	/**
	 * Returns the raw role byte. Interpret it through FamilyMemberType.getType or its can* checks;
	 * those checks also define code 4, applicant, which the field note above does not list.
	 */
	public byte getPermiss() {
		return permiss;
	}
	public void setPermiss(byte permiss) {
		this.permiss = permiss;
	}
	/**
	 * Named isIshield, so bean introspection reads it as the boolean property ishield.
	 */
	public boolean isIshield() {
		return ishield;
	}
	public void setIshield(boolean ishield) {
		this.ishield = ishield;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	public int getFamilyid() {
		return familyid;
	}
	public void setFamilyid(int familyid) {
		this.familyid = familyid;
	}
	public String getFnick() {
		return fnick;
	}
	public void setFnick(String fnick) {
		this.fnick = fnick;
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
	public long getBlocktime() {
		return blocktime;
	}
	public void setBlocktime(long blocktime) {
		this.blocktime = blocktime;
	}

}
