/*
 * Serializable record of one dice round with its id, the int fields a, b and c, and a wins count.
 */
package com.yq.mmya.dao.domain.dice;

import java.io.Serializable;

/**
 * A dice round; a, b, c are 0 until drawn.
 */
public class DiceRoundDo implements Serializable {

	private static final long serialVersionUID = 1L;
	int id;
	int a;
	int b;
	int c;
	/**
	 * wins is a primitive int, so it reads 0 until set, just like the other fields.
	 */
	int wins;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getA() {
		return a;
	}
	public void setA(int a) {
		this.a = a;
	}
	public int getB() {
		return b;
	}
	public void setB(int b) {
		this.b = b;
	}
	public int getC() {
		return c;
	}
	public void setC(int c) {
		this.c = c;
	}
	public int getWins() {
		return wins;
	}
	public void setWins(int wins) {
		this.wins = wins;
	}
}
