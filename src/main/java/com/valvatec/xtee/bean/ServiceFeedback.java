/*
 * Holds one feedback entry as plain fields, with a getter and setter for each. Nothing is
 * validated or converted, so any value, including null, is stored exactly as given.
 */
package com.valvatec.xtee.bean;

public class ServiceFeedback {
	private String id;
	private String feedbackTypeCode;
	private String feedbackContent;
	/**
	 * The date is kept as text, and nothing here parses it or checks its format.
	 */
	private String inDate;
	private User user;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFeedbackTypeCode() {
		return feedbackTypeCode;
	}
	public void setFeedbackTypeCode(String feedbackTypeCode) {
		this.feedbackTypeCode = feedbackTypeCode;
	}
	public String getFeedbackContent() {
		return feedbackContent;
	}
	public void setFeedbackContent(String feedbackContent) {
		this.feedbackContent = feedbackContent;
	}
	public String getInDate() {
		return inDate;
	}
	public void setInDate(String inDate) {
		this.inDate = inDate;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
}
