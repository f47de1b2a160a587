/*
 * For example, a count of 45 with pages of 10 means five pages, with list holding 5 items on the
 * last.
 */
package com.valvatec.xtee.bean;

import java.util.List;

/**
 * One page of repair bills; count is the total over all pages.
 */
public class PageServiceRepairBill {

	private List<ServiceRepairBill> list;
	private int count;

	public List<ServiceRepairBill> getList() {
		return list;
	}

	public int getCount() {
		return count;
	}

}
