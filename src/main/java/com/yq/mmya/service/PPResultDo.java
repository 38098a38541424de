package com.yq.mmya.service;

import java.io.Serializable;

/**
 * The server's reply envelope: {"ok": bool, "errorMsg": string|null, "result": value}.
 * Filled by fastjson, so result is a JSONObject / JSONArray (toString() gives JSON text), a
 * number or a string. Travels in Bundles under "key_result".
 */
public class PPResultDo implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean ok;
	private String errorMsg;
	/**
	 * Its type depends on the call, so read it with toString() or a cast that matches what that
	 * call returns.
	 */
	private Object result;

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

}
