/*
 * Serializable summary of drawn dice: a total, flags for big, dual and three of a kind, and the
 * field a.
 */
package com.yq.mmya.dao.domain.dice;

import java.io.Serializable;

/**
 * The drawn dice of a round.
 */
public class DiceDo implements Serializable {

	private static final long serialVersionUID = 1L;
	int a;
	/**
	 * sum and the three flags are stored as set; nothing here derives one from another, so whoever
	 * fills them must keep them consistent.
	 */
	int sum;
	boolean king;	// three of a kind
	boolean big;
	boolean dual;

	public int getA() {
		return a;
	}
	public void setA(int a) {
		this.a = a;
	}
	public int getSum() {
		return sum;
	}
	public void setSum(int sum) {
		this.sum = sum;
	}
	public boolean isKing() {
		return king;
	}
	public void setKing(boolean king) {
		this.king = king;
	}
	public boolean isBig() {
		return big;
	}
	public void setBig(boolean big) {
		this.big = big;
	}
	public boolean isDual() {
		return dual;
	}
	public void setDual(boolean dual) {
		this.dual = dual;
	}
}
