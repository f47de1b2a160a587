/*
 * versionCode and appType read 0 until set, so an unfilled object never passes an appType == 2
 * check; the strings read null.
 */
package com.valvatec.xtee.bean;

/**
 * The latest app version; appType 2 is this app, fileContent the download URL.
 */
public class SysAppVersion {

	private long versionCode;
	private int appType;
	private String fileContent;
	private String remarks;

	public long getVersionCode() {
		return versionCode;
	}

	public int getAppType() {
		return appType;
	}

	public String getFileContent() {
		return fileContent;
	}

	public String getRemarks() {
		return remarks;
	}

}
