/*
 * list is null and count 0 until filled; callers should check list for null before iterating.
 */
package com.valvatec.xtee.bean;

import java.util.List;

/**
 * One page of notices; count is the total over all pages.
 */
public class PageServiceAffiche {

	private List<ServiceAffiche> list;
	private int count;

	public List<ServiceAffiche> getList() {
		return list;
	}

	public int getCount() {
		return count;
	}

}
