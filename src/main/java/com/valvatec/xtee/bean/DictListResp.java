/*
 * getDicts returns the held list as it is, and null until it is filled in.
 */
package com.valvatec.xtee.bean;

import java.util.List;

/**
 * The entries of one dictionary type.
 */
public class DictListResp {

	private List<Dict> dicts;

	public List<Dict> getDicts() {
		return dicts;
	}

}
