/*
 * proColor stays a string, so callers must parse it, for example with Color.parseColor, which
 * throws on a malformed value; all fields are null until set.
 */
package com.valvatec.xtee.bean;

/**
 * A service product (fault type); proColor is "#RRGGBB", proPhotoUrl a path on the file host.
 */
public class ServicePro {

	private String name;
	private String parentName;
	private String proColor;
	private String proPhotoUrl;

	public String getName() {
		return name;
	}

	public String getParentName() {
		return parentName;
	}

	public String getProColor() {
		return proColor;
	}

	public String getProPhotoUrl() {
		return proPhotoUrl;
	}

}
