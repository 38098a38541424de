/*
 * Serializable payload of a morra challenge message, holding the morra id, chosen and random
 * gestures, the stake and a nested MorraCount.
 */
package com.yq.mmya.dao.domain.chat;

import com.yq.mmya.dao.domain.morra.MorraCount;
import java.io.Serializable;

/**
 * Content of a morra challenge message (type 8).
 */
public class ChatMorraDo implements Serializable {

	private static final long serialVersionUID = 1L;
	int mid;	// morra id
	int type;	// gesture chosen (MorraEnum id), 0 = none
	int tempType;	// gesture picked at random on receipt
	/**
	 * Read through isHasChallenge, so bean tools name the property hasChallenge.
	 */
	boolean hasChallenge;
	/**
	 * gold is a boxed Long that may be null, while silver is a primitive that reads 0 when unset;
	 * ChatMotifyDo uses the same split.
	 */
	Long gold;
	long silver;
	/**
	 * This nested object is serialized with the bean, so MorraCount must itself be Serializable or
	 * Java serialization fails when the field is non-null.
	 */
	MorraCount count;
	int bubble;

	public int getMid() {
		return mid;
	}
	public void setMid(int mid) {
		this.mid = mid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getTempType() {
		return tempType;
	}
	public void setTempType(int tempType) {
		this.tempType = tempType;
	}
	public boolean isHasChallenge() {
		return hasChallenge;
	}
	public void setHasChallenge(boolean hasChallenge) {
		this.hasChallenge = hasChallenge;
	}
	public Long getGold() {
		return gold;
	}
	public void setGold(Long gold) {
		this.gold = gold;
	}
	public long getSilver() {
		return silver;
	}
	public void setSilver(long silver) {
		this.silver = silver;
	}
	public MorraCount getCount() {
		return count;
	}
	public void setCount(MorraCount count) {
		this.count = count;
	}
	public int getBubble() {
		return bubble;
	}
	public void setBubble(int bubble) {
		this.bubble = bubble;
	}
}
