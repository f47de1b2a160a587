/*
 * Response wrapper holding one ReadDocResponse as data, besides CommonResp's fields.
 */
package com.valvatec.xtee.bean.resp;

public class ReadDocResp extends CommonResp {

	private ReadDocResponse data;

	public ReadDocResponse getData() {
		return data;
	}

	public void setData(ReadDocResponse data) {
		this.data = data;
	}
	

}
