/*
 * Response wrapper carrying a User, that user's ServiceUserInfoExpansion and an app token string,
 * on top of CommonResp. The expansion has its own user field, so the same user can appear twice,
 * and nothing here keeps the two in step.
 */
package com.valvatec.xtee.bean.resp;

import com.valvatec.xtee.bean.ServiceUserInfoExpansion;
import com.valvatec.xtee.bean.User;

public class UserResponse extends CommonResp {

	private User user;

	private ServiceUserInfoExpansion serviceUserInfoExpansion;

	private String appToken;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ServiceUserInfoExpansion getServiceUserInfoExpansion() {
		return serviceUserInfoExpansion;
	}

	public void setServiceUserInfoExpansion(ServiceUserInfoExpansion serviceUserInfoExpansion) {
		this.serviceUserInfoExpansion = serviceUserInfoExpansion;
	}

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

}
