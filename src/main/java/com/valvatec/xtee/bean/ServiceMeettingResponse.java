/*
 * Unlike ServiceMeetting, this page is not Serializable; only the meetings in its list are.
 */
package com.valvatec.xtee.bean;

import java.util.List;

/**
 * One page of meetings; count is the total over all pages.
 */
public class ServiceMeettingResponse {

	private List<ServiceMeetting> list;
	private int count;

	public List<ServiceMeetting> getList() {
		return list;
	}

	public int getCount() {
		return count;
	}

}
