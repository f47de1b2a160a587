/*
 * Response wrapper that can carry a list of message logs, a single log and a count, on top of
 * CommonResp.
 */
package com.valvatec.xtee.bean.resp;

import com.valvatec.xtee.bean.ServiceMessageLog;

import java.util.ArrayList;

public class MessageResponse extends CommonResp {
	
	/**
	 * Typed as ArrayList rather than List, so the setter accepts only that concrete type.
	 */
	private ArrayList<ServiceMessageLog> messageLogs;
	
	private ServiceMessageLog messageLog;
	
	/**
	 * Set on its own and not derived from the list; it stays 0 until set.
	 */
	private int messageCount;

	public ArrayList<ServiceMessageLog> getMessageLogs() {
		return messageLogs;
	}

	public void setMessageLogs(ArrayList<ServiceMessageLog> messageLogs) {
		this.messageLogs = messageLogs;
	}

	public ServiceMessageLog getMessageLog() {
		return messageLog;
	}

	public void setMessageLog(ServiceMessageLog messageLog) {
		this.messageLog = messageLog;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

}
