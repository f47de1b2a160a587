/*
 * Wraps one SysAppVersion record as data, next to the fields CommonResp provides; null until set.
 */
package com.valvatec.xtee.bean.resp;

import com.valvatec.xtee.bean.SysAppVersion;

/**
 * App版本返回信息
 */
public class SysAppVersionResp extends CommonResp {

	private SysAppVersion data;

	public SysAppVersion getData() {
		return data;
	}

	public void setData(SysAppVersion data) {
		this.data = data;
	}

}
