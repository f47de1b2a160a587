/*
 * Both getters return the fields as held: list is null and count 0 until the object is filled.
 */
package com.valvatec.xtee.bean;

import java.util.List;

/**
 * One page of engineers; count is the total over all pages.
 */
public class PageServiceEngineer {

	private List<ServiceEngineer> list;
	private int count;

	public List<ServiceEngineer> getList() {
		return list;
	}

	public int getCount() {
		return count;
	}

}
