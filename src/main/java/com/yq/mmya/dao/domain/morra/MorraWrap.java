/*
 * Groups a MorraDo with its record wraps, a MorraRankDo and a MorraCount into one Serializable
 * object; nothing is filled or checked here, so each field is null until it is set.
 */
package com.yq.mmya.dao.domain.morra;

import java.io.Serializable;
import java.util.List;

public class MorraWrap implements Serializable{
	private static final long serialVersionUID = 1L;
	MorraDo morra;
	/**
	 * Each entry pairs one record with its user.
	 */
	List<MorraRecordWrap> wraps;
	MorraRankDo rank;
	MorraCount count;
	
	public MorraDo getMorra() {
		return morra;
	}
	public void setMorra(MorraDo morra) {
		this.morra = morra;
	}
	public List<MorraRecordWrap> getWraps() {
		return wraps;
	}
	public void setWraps(List<MorraRecordWrap> wraps) {
		this.wraps = wraps;
	}
	public MorraRankDo getRank() {
		return rank;
	}
	public void setRank(MorraRankDo rank) {
		this.rank = rank;
	}
	public MorraCount getCount() {
		return count;
	}
	public void setCount(MorraCount count) {
		this.count = count;
	}
}
