/*
 * readNum is an int, so it reads 0 when unset, while the string fields read null; createDate must
 * be parsed by the caller.
 */
package com.valvatec.xtee.bean;

/**
 * A notice; createDate is a "yyyy-MM-dd HH:mm:ss" string.
 */
public class ServiceAffiche {

	private String id;
	private String title;
	private String createDate;
	private String pubUser;
	private int readNum;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getPubUser() {
		return pubUser;
	}

	public int getReadNum() {
		return readNum;
	}

}
