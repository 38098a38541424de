package com.yq.mmya.dao.domain.group;

import java.io.Serializable;

/**
 * A group as the server returns it (/group/info).
 */
public class GroupWrap implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; check before reading the group.
	 */
	GroupDo group;

	public GroupDo getGroup() {
		return group;
	}
	public void setGroup(GroupDo group) {
		this.group = group;
	}
}
