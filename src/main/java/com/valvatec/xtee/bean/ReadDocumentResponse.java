/*
 * Three plain string fields, each null until set; the getters return them unchanged, with no
 * checks.
 */
package com.valvatec.xtee.bean;

/**
 * What the document viewer needs to open a published document.
 */
public class ReadDocumentResponse {

	private String host;
	private String token;
	private String docId;

	public String getHost() {
		return host;
	}

	public String getToken() {
		return token;
	}

	public String getDocId() {
		return docId;
	}

}
