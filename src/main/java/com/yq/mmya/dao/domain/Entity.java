package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * Base type of the stored chat rows (ChatDo, GroupChatDo) that the chat adapters hold as
 * {@code List<? extends Entity>}; each row keeps its own columns.
 */
public abstract class Entity implements Serializable {
	/**
	 * Entity has no fields, so this id covers only the base type's own serialized form.
	 */
	private static final long serialVersionUID = 1L;
}
