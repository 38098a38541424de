/*
 * Defines member roles by byte code (1 leader, 2 admin, 3 member, 4 applicant) and the permission
 * checks that read these codes.
 */
package com.yq.mmya.dao.domain.family;

public enum FamilyMemberType {

	CREATOR((byte)1,"族长"),
	ADMIN((byte)2,"管理员"),
	MEMBER((byte)3,"普通用户"),
	APPLICANT((byte)4,"申请者"),
	;
	
	public byte type;
	public String tip;
	FamilyMemberType(byte type,String tip){
		this.type = type;
		this.tip = tip;
	}

	public static FamilyMemberType getType(byte key){
		FamilyMemberType[] tts = values();
		for(FamilyMemberType tt : tts) if(key==tt.type) return tt;
		return null;
	}

	/**
	 * Only the leader, code 1, may edit the group info.
	 */
	public static boolean canEditGroupInfo(byte key) {
		return key == CREATOR.type;
	}

	/**是否可以退出社团*/
	public static boolean canLogoutGroup(byte key) {
		// Only plain members (code 3) pass; leader, admin and applicant codes all return false.
		return key == MEMBER.type;
	}

	/**是否可以踢群员，创建者可以踢群管或群员，群管可以踢群员*/
	public static boolean canKickMember(byte fkey, byte tkey) {
		// A leader passes for any target code, e.g. canKickMember(1,4) is true. An admin passes
		// only when the target is a member, code 3.
		return fkey==CREATOR.type||(fkey==ADMIN.type&&tkey==MEMBER.type);
	}

	/**是否可以处理加群请求*/
	public static boolean canProcessApplyList(byte key) {
		// Leader and admin codes pass; members and applicants do not.
		return key == CREATOR.type||key==ADMIN.type;
	}

}
