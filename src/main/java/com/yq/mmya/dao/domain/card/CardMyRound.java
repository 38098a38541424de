package com.yq.mmya.dao.domain.card;

import java.io.Serializable;

/**
 * My part in a bullfight round, kept as a JSON list under SpKey.BullfightFieldState.
 */
public class CardMyRound implements Serializable {
	private static final long serialVersionUID = 1L;
	int roundId;
	/**
	 * One entry per round in the stored list; find an entry by matching roundId.
	 */
	int state; // 1 庄家，2 已下注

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
}
