/*
 * Adds a string data field beside the inherited returnStatus and returnMsg.
 */
package com.valvatec.xtee.bean.resp;

/**
 * The current state code of a repair bill, in data.
 */
public class BillStateResp extends CommonResp {

	private String data;

	public String getData() {
		return data;
	}

}
