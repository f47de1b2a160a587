/*
 * Both fields are strings, null until set; subclasses such as BillStateResp add their payload
 * beside them.
 */
package com.valvatec.xtee.bean.resp;

/**
 * The status and message every response carries.
 */
public class CommonResp {

	private String returnStatus;
	private String returnMsg;

	public String getReturnStatus() {
		return returnStatus;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

}
