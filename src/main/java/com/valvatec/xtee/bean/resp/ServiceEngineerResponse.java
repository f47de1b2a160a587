/*
 * Response wrapper adding one paged PageServiceEngineer result to CommonResp's fields; null until
 * set.
 */
package com.valvatec.xtee.bean.resp;

import com.valvatec.xtee.bean.PageServiceEngineer;

public class ServiceEngineerResponse extends CommonResp {
	
	private PageServiceEngineer page;

	public PageServiceEngineer getPage() {
		return page;
	}

	public void setPage(PageServiceEngineer page) {
		this.page = page;
	}

}
