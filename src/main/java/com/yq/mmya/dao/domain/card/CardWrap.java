package com.yq.mmya.dao.domain.card;

import java.io.Serializable;
import java.util.List;

/**
 * A bullfight round as returned by /game/card/simple, newRoom and enter; passed to the room
 * screen as a Serializable extra.
 */
public class CardWrap implements Serializable {
	/**
	 * The object travels as a Serializable extra, so every field type it holds must stay
	 * Serializable.
	 */
	private static final long serialVersionUID = 1L;
	List<CardGroupDo> cardGroups; // 第一个为本局发起者/当前座位
	/**
	 * Ages from the moment the reply arrived, like CardRecordWrap.lessTime.
	 */
	long lessTime; // 距开牌的毫秒数

	public List<CardGroupDo> getCardGroups() {
		return cardGroups;
	}
	public void setCardGroups(List<CardGroupDo> cardGroups) {
		this.cardGroups = cardGroups;
	}
	public long getLessTime() {
		return lessTime;
	}
	public void setLessTime(long lessTime) {
		this.lessTime = lessTime;
	}
}
