/*
 * Holds one user's morra ranking entry as int counters and an earned total, keyed by uid, with no
 * derived values such as a win rate stored.
 */
package com.yq.mmya.dao.domain.morra;

import java.io.Serializable;

/**
 * A user's morra record in the ranking.
 */
public class MorraRankDo implements Serializable {

	private static final long serialVersionUID = 1L;
	int uid;
	int suc;
	int fail;
	int peer;
	/**
	 * earn is a long while the counters are ints.
	 */
	long earn;

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getSuc() {
		return suc;
	}
	public void setSuc(int suc) {
		this.suc = suc;
	}
	public int getFail() {
		return fail;
	}
	public void setFail(int fail) {
		this.fail = fail;
	}
	public int getPeer() {
		return peer;
	}
	public void setPeer(int peer) {
		this.peer = peer;
	}
	public long getEarn() {
		return earn;
	}
	public void setEarn(long earn) {
		this.earn = earn;
	}
}
