/*
 * Tallies how many times each of the three morra gestures was played, one int counter per gesture,
 * with no total stored, so a total is the sum of the three.
 */
package com.yq.mmya.dao.domain.morra;

import java.io.Serializable;

/**
 * How often each gesture was played.
 */
public class MorraCount implements Serializable {

	private static final long serialVersionUID = 1L;
	int paper;
	int scissors;
	int stone;

	public int getPaper() {
		return paper;
	}
	public void setPaper(int paper) {
		this.paper = paper;
	}
	public int getScissors() {
		return scissors;
	}
	public void setScissors(int scissors) {
		this.scissors = scissors;
	}
	public int getStone() {
		return stone;
	}
	public void setStone(int stone) {
		this.stone = stone;
	}
}
