/*
 * More pages remain while the items loaded so far number fewer than count, for example 20 of 35.
 */
package com.valvatec.xtee.bean;

import java.util.List;

/**
 * One page of asked questions; count is the total over all pages.
 */
public class PageServiceAskedQuestions {

	private List<ServiceAskedQuestions> list;
	private int count;

	public List<ServiceAskedQuestions> getList() {
		return list;
	}

	public int getCount() {
		return count;
	}

}
