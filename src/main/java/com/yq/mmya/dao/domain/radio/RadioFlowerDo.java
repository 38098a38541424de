/*
 * Carries a flower radio's payload as two ints, rid and flowers, parsed from RadioDo.content when
 * the radio is of that type.
 */
package com.yq.mmya.dao.domain.radio;

import java.io.Serializable;

/**
 * Content of a flower radio.
 */
public class RadioFlowerDo implements Serializable {

	private static final long serialVersionUID = 1L;
	int rid;
	int flowers;

	public int getRid() {
		return rid;
	}
	public void setRid(int rid) {
		this.rid = rid;
	}
	public int getFlowers() {
		return flowers;
	}
	public void setFlowers(int flowers) {
		this.flowers = flowers;
	}
}
