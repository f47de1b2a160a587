/*
 * getPhotoURI returns the stored path unchanged; it is null until set.
 */
package com.valvatec.xtee.bean;

/**
 * A fault photo; photoURI is a path on the file host.
 */
public class Photo {

	private String photoURI;

	public String getPhotoURI() {
		return photoURI;
	}

}
