package com.yq.mmya.dao.domain.dicesimple;

import java.io.Serializable;

/**
 * My stake on a bet option of the simple dice game.
 */
public class StakeDo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Same BetType code as BetPack.type; it pairs a stake with its option.
	 */
	byte type;	// BetType
	long silver;

	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public long getSilver() {
		return silver;
	}
	public void setSilver(long silver) {
		this.silver = silver;
	}
}
