/*
 * Mutable holder for a user's extended profile: a link to the User, the logo as a URI, a full path
 * and Base64 text, plus sex, nickname, age group code and label, signature, a located position and
 * an engineer status code. Every field has a plain getter and setter with no checks. Object fields
 * stay null until set, and UserResponse carries one of these next to the User.
 */
package com.valvatec.xtee.bean;

public class ServiceUserInfoExpansion {

	//主键
	private String id;

	//用户
	private User user;

	//Logo URI 路径
	private String userLogoUri;
	
	//Logo 完整路径
	private String userLogoPath;
	
	// Logo图片的BASE64字符
	private String userLogoBase64Str;

	//性别
	private Boolean userSex;

	//昵称
	private String nickname;

	//年龄段
	private String userAgeGroup;

	//年龄段标签
	private String userAgeGroupLabel;

	//个性签名
	private String userSign;

	//定位经度
	private double traceLongitudes;

	//定位纬度
	private double traceLatitudes;

	// 工程师状态
	private String engineerStatusCode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getUserLogoUri() {
		return userLogoUri;
	}

	public void setUserLogoUri(String userLogoUri) {
		this.userLogoUri = userLogoUri;
	}

	public String getUserLogoPath() {
		return userLogoPath;
	}

	public void setUserLogoPath(String userLogoPath) {
		this.userLogoPath = userLogoPath;
	}

	public String getUserLogoBase64Str() {
		return userLogoBase64Str;
	}

	public void setUserLogoBase64Str(String userLogoBase64Str) {
		this.userLogoBase64Str = userLogoBase64Str;
	}

	/**
	 * Returns the boxed value, so a caller unboxing it to boolean gets a NullPointerException when
	 * sex was never set.
	 */
	public Boolean getUserSex() {
		return userSex;
	}

	public void setUserSex(Boolean userSex) {
		this.userSex = userSex;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserAgeGroup() {
		return userAgeGroup;
	}

	public void setUserAgeGroup(String userAgeGroup) {
		this.userAgeGroup = userAgeGroup;
	}

	public String getUserAgeGroupLabel() {
		return userAgeGroupLabel;
	}

	public void setUserAgeGroupLabel(String userAgeGroupLabel) {
		this.userAgeGroupLabel = userAgeGroupLabel;
	}

	public String getUserSign() {
		return userSign;
	}

	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}

	/**
	 * The primitive defaults to 0.0, so an unset longitude reads as 0.0 and cannot be told apart
	 * from a real zero.
	 */
	public double getTraceLongitudes() {
		return traceLongitudes;
	}

	public void setTraceLongitudes(double traceLongitudes) {
		this.traceLongitudes = traceLongitudes;
	}

	/**
	 * Like the longitude, an unset latitude reads as 0.0.
	 */
	public double getTraceLatitudes() {
		return traceLatitudes;
	}

	public void setTraceLatitudes(double traceLatitudes) {
		this.traceLatitudes = traceLatitudes;
	}

	public String getEngineerStatusCode() {
		return engineerStatusCode;
	}

	public void setEngineerStatusCode(String engineerStatusCode) {
		this.engineerStatusCode = engineerStatusCode;
	}
}
