/*
 * getMessageUrl returns the query string raw; splitting it on "&" and "=" is left to callers.
 */
package com.valvatec.xtee.bean;

/**
 * A message; messageUrl carries "id=<bill id>&iconUrl=<icon path>".
 */
public class ServiceMessage {

	private String messageTitle;
	private String senderTime;
	private String messageUrl;

	public String getMessageTitle() {
		return messageTitle;
	}

	public String getSenderTime() {
		return senderTime;
	}

	public String getMessageUrl() {
		return messageUrl;
	}

}
