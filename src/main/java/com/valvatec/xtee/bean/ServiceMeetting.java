/*
 * All fields are strings and therefore serializable themselves; callers parse startDate.
 */
package com.valvatec.xtee.bean;

import java.io.Serializable;

/**
 * A meeting; it travels in an Intent, hence Serializable. startDate is "yyyy-MM-dd HH:mm:ss".
 */
public class ServiceMeetting implements Serializable {

	/**
	 * Fixed so that serialized meetings stay readable across compatible class changes; changing it
	 * makes those forms fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String startDate;
	private String host;
	private String address;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getHost() {
		return host;
	}

	public String getAddress() {
		return address;
	}

}
