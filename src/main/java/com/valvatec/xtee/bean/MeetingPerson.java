/*
 * The date getters return raw strings for callers to parse; with no setters, every field stays
 * null unless reflection sets it.
 */
package com.valvatec.xtee.bean;

/**
 * A person signed in to a meeting; dates are "yyyy-MM-dd HH:mm:ss" strings.
 */
public class MeetingPerson {

	private User user;
	private String userUnit;
	private String createDate;
	private String endDate;

	public User getUser() {
		return user;
	}

	public String getUserUnit() {
		return userUnit;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getEndDate() {
		return endDate;
	}

}
