/*
 * userType is a string, so compare it to "5" with equals; acceptRepairCount reads 0 and the
 * strings read null until set.
 */
package com.valvatec.xtee.bean;

/**
 * A user as shown with bills and meetings and as signed in; userType "5" is the dispatcher.
 */
public class User {

	private String id;
	private String name;
	private String userType;
	private int acceptRepairCount;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUserType() {
		return userType;
	}

	public int getAcceptRepairCount() {
		return acceptRepairCount;
	}

}
