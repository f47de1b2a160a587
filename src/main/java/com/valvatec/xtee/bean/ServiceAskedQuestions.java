/*
 * Nothing here ties docId to fileUrl; each getter returns its own field, which is null until set.
 */
package com.valvatec.xtee.bean;

/**
 * An asked question with the document that answers it.
 */
public class ServiceAskedQuestions {

	private String question;
	private String docId;
	private String fileUrl;

	public String getQuestion() {
		return question;
	}

	public String getDocId() {
		return docId;
	}

	public String getFileUrl() {
		return fileUrl;
	}

}
