package com.yq.mmya.dao.domain.dice;

import java.io.Serializable;

/**
 * A bet option of the dice game with its odds and my stake.
 */
public class BetWrap implements Serializable {

	private static final long serialVersionUID = 1L;
	DiceBetDo bet;
	double odds;
	/**
	 * Silver stake held as long, so large stakes cannot overflow int.
	 */
	long silver;

	public DiceBetDo getBet() {
		return bet;
	}
	public void setBet(DiceBetDo bet) {
		this.bet = bet;
	}
	public double getOdds() {
		return odds;
	}
	public void setOdds(double odds) {
		this.odds = odds;
	}
	public long getSilver() {
		return silver;
	}
	public void setSilver(long silver) {
		this.silver = silver;
	}
}
