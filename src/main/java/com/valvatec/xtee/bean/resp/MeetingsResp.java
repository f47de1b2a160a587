/*
 * Response wrapper adding one ServiceMeettingResponse, held as page, to CommonResp's fields; null
 * until set.
 */
package com.valvatec.xtee.bean.resp;

import com.valvatec.xtee.bean.ServiceMeettingResponse;

public class MeetingsResp extends CommonResp {
	
	private ServiceMeettingResponse page;

	public ServiceMeettingResponse getPage() {
		return page;
	}

	public void setPage(ServiceMeettingResponse page) {
		this.page = page;
	}

	

}
