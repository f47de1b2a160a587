/*
 * The fields have no setters; unless reflection fills them, both getters return null.
 */
package com.valvatec.xtee.bean;

/**
 * One dictionary entry of a type: label shown, value used.
 */
public class Dict {

	private String label;
	private String value;

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

}
