package com.yq.mmya.dao.domain.card;

import java.io.Serializable;
import java.util.List;

/**
 * One seat of a bullfight round: the player, the round and dealer, the stake, the cards and, once
 * opened, the hand and the earnings.
 */
public class CardGroupDo implements Serializable {
	private static final long serialVersionUID = 1L;
	int id; // 座位（牌组）id
	int roundId;
	/**
	 * Compare with CardState.value. A value of 1 matches no constant.
	 */
	int state; // CardState.value
	/**
	 * Unboxing this when it is null throws NullPointerException.
	 */
	Integer uid; // 座位上的玩家，作为 View tag 以 Integer 取回
	String nick;
	String face;
	int sex;
	/**
	 * Equals uid when this seat is the dealer's own.
	 */
	int dealer; // 庄家 uid
	long bet; // 底注或押注（银币）
	int blue; // 牌型，CardBlueEnum.id
	/**
	 * Negative when the seat lost the round.
	 */
	long earn; // 本局盈亏（银币）
	/**
	 * Example: card 12 is drawn from cards_small/card_12.png.
	 */
	List<Integer> data; // 牌号，对应 cards_small/card_N.png

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getRoundId() {
		return roundId;
	}
	public void setRoundId(int roundId) {
		this.roundId = roundId;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public Integer getUid() {
		return uid;
	}
	public void setUid(Integer uid) {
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
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getDealer() {
		return dealer;
	}
	public void setDealer(int dealer) {
		this.dealer = dealer;
	}
	public long getBet() {
		return bet;
	}
	public void setBet(long bet) {
		this.bet = bet;
	}
	public int getBlue() {
		return blue;
	}
	public void setBlue(int blue) {
		this.blue = blue;
	}
	public long getEarn() {
		return earn;
	}
	public void setEarn(long earn) {
		this.earn = earn;
	}
	public List<Integer> getData() {
		return data;
	}
	public void setData(List<Integer> data) {
		this.data = data;
	}
}
