/*
 * Pairs a dice round with a silver amount in one serializable bean with getters and setters.
 */
package com.yq.mmya.dao.domain.dice;

import java.io.Serializable;

public class DiceRecordWrap  implements Serializable {
	private static final long serialVersionUID = 1L;
	DiceRoundDo round;
	long silver;
	public DiceRoundDo getRound() {
		return round;
	}
	public void setRound(DiceRoundDo round) {
		this.round = round;
	}
	public long getSilver() {
		return silver;
	}
	public void setSilver(long silver) {
		this.silver = silver;
	}
	
	
}
