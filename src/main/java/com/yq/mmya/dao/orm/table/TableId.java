/*
 * Subclass of Property that adds nothing; only its type distinguishes it.
 */
package com.yq.mmya.dao.orm.table;

public class TableId extends Property{
}
