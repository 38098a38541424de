/*
 * Models every user the app handles as one serializable bean, so the same class carries public
 * profile fields and private account fields such as skey, password and phone. Fastjson matches
 * JSON keys to properties through the accessor names, so renaming a getter or setter changes which
 * key it reads or writes. The accessors only store and return values; nothing here validates
 * ranges or formats.
 */
package com.yq.mmya.dao.domain.user;

import java.io.Serializable;
import java.util.List;

/**
 * A user: the logged-in account (F.user, the local row with isMe) or anyone met in lists and chats.
 * Filled by fastjson from the server's user objects and stored by UserDao.
 */
public class UserDo implements Serializable {

	private static final long serialVersionUID = 1L;
	int uid;
	String skey;	// session key of the logged-in account
	String password;
	String phone;
	/**
	 * getIsMe and setIsMe name the property isMe; under JavaBeans rules a boolean getter named
	 * isMe would instead expose a property called me.
	 */
	boolean isMe;	// true only on the local row of the logged-in account
	String nick;
	String face;
	int sex;	// 1 male, 0 female
	long birth;	// ms
	int province;
	int city;
	int district;
	/**
	 * vip packs privileges as bits in a long, so up to 64 flags fit; they are tested with masks
	 * rather than by comparing the whole value.
	 */
	long vip;	// privilege bit mask (VipUtil)
	/**
	 * These balances sit on the user object as well as in UserBalanceDo; nothing here keeps the
	 * two in step, so the caller picks which source to trust as newer.
	 */
	long gold;
	long silver;
	long point;
	long exp;
	long charm;
	long tcharm;
	int familyId;
	/**
	 * follows is boxed so an absent count stays null rather than reading as 0, and callers must
	 * check for null before unboxing getFollows.
	 */
	Integer follows;	// fans count, may be absent
	String voice;	// voice introduction url
	String label;	// personal label image url
	String summary;	// personal introduction
	/**
	 * isSfz uses the is-prefix for a boolean, giving property sfz, while getNotify uses get; both
	 * forms map to the field name.
	 */
	boolean sfz;	// identity verified
	boolean notify;	// online
	int push;
	long lastlogin;
	long ctime;
	long foctime;
	/**
	 * xy holds longitude first, then latitude; a missing location leaves the list null, so code
	 * indexing it checks both null and a size of two.
	 */
	List<Double> xy;	// [longitude, latitude]
	/**
	 * chatSync and groupChatSync are boxed, so they can be null before any message is recorded,
	 * which a primitive could not express.
	 */
	Long chatSync;	// ctime of the newest private message received
	Long groupChatSync;	// ctime of the newest group message received

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getSkey() {
		return skey;
	}
	public void setSkey(String skey) {
		this.skey = skey;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public boolean getIsMe() {
		return isMe;
	}
	public void setIsMe(boolean isMe) {
		this.isMe = isMe;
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
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public long getBirth() {
		return birth;
	}
	public void setBirth(long birth) {
		this.birth = birth;
	}
	public int getProvince() {
		return province;
	}
	public void setProvince(int province) {
		this.province = province;
	}
	public int getCity() {
		return city;
	}
	public void setCity(int city) {
		this.city = city;
	}
	public int getDistrict() {
		return district;
	}
	public void setDistrict(int district) {
		this.district = district;
	}
	public long getVip() {
		return vip;
	}
	public void setVip(long vip) {
		this.vip = vip;
	}
	public long getGold() {
		return gold;
	}
	public void setGold(long gold) {
		this.gold = gold;
	}
	public long getSilver() {
		return silver;
	}
	public void setSilver(long silver) {
		this.silver = silver;
	}
	public long getPoint() {
		return point;
	}
	public void setPoint(long point) {
		this.point = point;
	}
	public long getExp() {
		return exp;
	}
	public void setExp(long exp) {
		this.exp = exp;
	}
	public long getCharm() {
		return charm;
	}
	public void setCharm(long charm) {
		this.charm = charm;
	}
	public long getTcharm() {
		return tcharm;
	}
	public void setTcharm(long tcharm) {
		this.tcharm = tcharm;
	}
	public int getFamilyId() {
		return familyId;
	}
	public void setFamilyId(int familyId) {
		this.familyId = familyId;
	}
	public Integer getFollows() {
		return follows;
	}
	public void setFollows(Integer follows) {
		this.follows = follows;
	}
	public String getVoice() {
		return voice;
	}
	public void setVoice(String voice) {
		this.voice = voice;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public boolean isSfz() {
		return sfz;
	}
	public void setSfz(boolean sfz) {
		this.sfz = sfz;
	}
	public boolean getNotify() {
		return notify;
	}
	public void setNotify(boolean notify) {
		this.notify = notify;
	}
	public int getPush() {
		return push;
	}
	public void setPush(int push) {
		this.push = push;
	}
	public long getLastlogin() {
		return lastlogin;
	}
	public void setLastlogin(long lastlogin) {
		this.lastlogin = lastlogin;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	public long getFoctime() {
		return foctime;
	}
	public void setFoctime(long foctime) {
		this.foctime = foctime;
	}
	public List<Double> getXy() {
		return xy;
	}
	public void setXy(List<Double> xy) {
		this.xy = xy;
	}
	public Long getChatSync() {
		return chatSync;
	}
	public void setChatSync(Long chatSync) {
		this.chatSync = chatSync;
	}
	public Long getGroupChatSync() {
		return groupChatSync;
	}
	public void setGroupChatSync(Long groupChatSync) {
		this.groupChatSync = groupChatSync;
	}
}
