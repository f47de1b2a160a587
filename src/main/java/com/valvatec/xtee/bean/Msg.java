/*
 * messageLogs is null and messageCount 0 until filled, so callers must check the list for null.
 */
package com.valvatec.xtee.bean;

import java.util.List;

/**
 * One page of a user's message logs and the total count.
 */
public class Msg {

	private List<MessageLog> messageLogs;
	private int messageCount;

	public List<MessageLog> getMessageLogs() {
		return messageLogs;
	}

	public int getMessageCount() {
		return messageCount;
	}

}
