/*
 * Response wrapper for ServiceAffiche items that can hold one item, a plain list or a paged
 * result, on top of CommonResp. The three fields are set separately and stay null until set.
 */
package com.valvatec.xtee.bean.resp;

import com.valvatec.xtee.bean.PageServiceAffiche;
import com.valvatec.xtee.bean.ServiceAffiche;

import java.util.List;

public class ServiceAfficheResponse extends CommonResp {
	
	private ServiceAffiche affiche;
	
	private List<ServiceAffiche> afficheList;
	
	private PageServiceAffiche page; 

	public List<ServiceAffiche> getAfficheList() {
		return afficheList;
	}

	public void setAfficheList(List<ServiceAffiche> afficheList) {
		this.afficheList = afficheList;
	}

	public ServiceAffiche getAffiche() {
		return affiche;
	}

	public void setAffiche(ServiceAffiche affiche) {
		this.affiche = affiche;
	}

	public PageServiceAffiche getPage() {
		return page;
	}

	public void setPage(PageServiceAffiche page) {
		this.page = page;
	}

}
