/*
 * Unchecked exception with no added members; it needs no throws clause.
 */
package com.yq.mmya.dao.orm.exception;

public class AfinalException extends RuntimeException{

	private static final long serialVersionUID = 1L;

}
