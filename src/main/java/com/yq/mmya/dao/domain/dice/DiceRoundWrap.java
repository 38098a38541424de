/*
 * Wraps a list of round-and-silver records so they travel as one serializable object.
 */
package com.yq.mmya.dao.domain.dice;

import java.io.Serializable;
import java.util.List;

public class DiceRoundWrap  implements Serializable {
	private static final long serialVersionUID = 1L;
	List<DiceRecordWrap> records;

	public List<DiceRecordWrap> getRecords() {
		return records;
	}

	public void setRecords(List<DiceRecordWrap> records) {
		this.records = records;
	}
	
    
}
