package com.yq.mmya.dao.domain.dicesimple;

import java.io.Serializable;

/**
 * A bet option of the simple dice game with its odds and pool.
 */
public class BetPack implements Serializable {

	private static final long serialVersionUID = 1L;
	byte type;	// BetType
	double odds;
	/**
	 * The pool staked on this option by everyone; a single player's stake lives in StakeDo.
	 */
	long amount;
	/**
	 * 0 until set.
	 */
	int persons;

	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public double getOdds() {
		return odds;
	}
	public void setOdds(double odds) {
		this.odds = odds;
	}
	public long getAmount() {
		return amount;
	}
	public void setAmount(long amount) {
		this.amount = amount;
	}
	public int getPersons() {
		return persons;
	}
	public void setPersons(int persons) {
		this.persons = persons;
	}
}
