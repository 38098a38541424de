/*
 * Serializable payload of a gift message: the item, its image and count, whether gold was used,
 * the sender's new totals and display text.
 */
package com.yq.mmya.dao.domain.chat;

import java.io.Serializable;

/**
 * Content of a gift message (type 6).
 */
public class ChatGiftDo implements Serializable {

	private static final long serialVersionUID = 1L;
	int id;	// gift or prop id
	String name;
	String imageurl;
	/**
	 * Stored exactly as set; no lower bound is checked here.
	 */
	int count;
	/**
	 * Read through isGold, so bean tools see the property under the name gold.
	 */
	boolean gold;	// paid in gold (else silver)
	/**
	 * Both totals are longs and read 0 when unset.
	 */
	long exp;	// charm the sender gained
	long vip;	// sender's vip after the gift
	/**
	 * The same int bubble field that ChatTextDo, ChatRichDo and ChatMorraDo carry.
	 */
	int bubble;
	/**
	 * nick and content are null until set.
	 */
	String nick;
	String content;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public boolean isGold() {
		return gold;
	}
	public void setGold(boolean gold) {
		this.gold = gold;
	}
	public long getExp() {
		return exp;
	}
	public void setExp(long exp) {
		this.exp = exp;
	}
	public long getVip() {
		return vip;
	}
	public void setVip(long vip) {
		this.vip = vip;
	}
	public int getBubble() {
		return bubble;
	}
	public void setBubble(int bubble) {
		this.bubble = bubble;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
