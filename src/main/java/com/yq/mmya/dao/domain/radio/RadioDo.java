/*
 * Holds one radio post as a serializable bean; content stays raw JSON here and its shape depends
 * on type, so readers parse it only after checking type.
 */
package com.yq.mmya.dao.domain.radio;

import java.io.Serializable;

/**
 * A radio (broadcast); content is the JSON of RadioContentDo, RadioPropDo, RadioFlowerDo or RadioMorraDo by type.
 */
public class RadioDo implements Serializable {

	private static final long serialVersionUID = 1L;
	int id;
	int uid;
	/**
	 * type and level are bytes, so codes above 127 would not fit; level carries
	 * RadioLevelEnum.level values 0 to 3.
	 */
	byte type;	// RadioType
	byte level;	// RadioLevelEnum
	String content;
	long ctime;
	int flowers;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public byte getLevel() {
		return level;
	}
	public void setLevel(byte level) {
		this.level = level;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	public int getFlowers() {
		return flowers;
	}
	public void setFlowers(int flowers) {
		this.flowers = flowers;
	}
}
