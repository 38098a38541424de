package com.yq.mmya.dao.domain.card;

import java.io.Serializable;

/**
 * A row of the bullfight lobby (/game/card/record): the round's first group, seats taken, base
 * bet, time left and settlement state.
 */
public class CardRecordWrap implements Serializable {
	private static final long serialVersionUID = 1L;
	CardGroupDo cardGroup;
	int number; // 已入座人数 0..5
	long bet; // 底注（银币）
	/**
	 * Counts down from fetch time, so a value of 30000 read 5 seconds ago means 25000 ms remain
	 * now.
	 */
	long lessTime; // 取数据时的剩余毫秒
	/**
	 * Same number as CardState.OPEN_SUCCESS.value.
	 */
	int state; // 3 为已结算
	long ctime; // 分页游标

	public CardGroupDo getCardGroup() {
		return cardGroup;
	}
	public void setCardGroup(CardGroupDo cardGroup) {
		this.cardGroup = cardGroup;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public long getBet() {
		return bet;
	}
	public void setBet(long bet) {
		this.bet = bet;
	}
	public long getLessTime() {
		return lessTime;
	}
	public void setLessTime(long lessTime) {
		this.lessTime = lessTime;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
