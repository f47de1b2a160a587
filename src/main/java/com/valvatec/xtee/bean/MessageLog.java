/*
 * readStatus is a string, so compare it to "1" with equals, not ==; messageId is 0 when unset.
 */
package com.valvatec.xtee.bean;

/**
 * A message delivered to a user; readStatus "1" means unread.
 */
public class MessageLog {

	private long messageId;
	private String readStatus;
	private ServiceMessage serviceMessage;

	public long getMessageId() {
		return messageId;
	}

	public String getReadStatus() {
		return readStatus;
	}

	public ServiceMessage getServiceMessage() {
		return serviceMessage;
	}

}
