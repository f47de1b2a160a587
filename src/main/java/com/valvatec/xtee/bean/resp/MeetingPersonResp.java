/*
 * Response wrapper adding a list of MeetingPerson entries to CommonResp's fields; null until set.
 */
package com.valvatec.xtee.bean.resp;

import com.valvatec.xtee.bean.MeetingPerson;

import java.util.List;

public class MeetingPersonResp extends CommonResp {

	private List<MeetingPerson> list;

	public List<MeetingPerson> getList() {
		return list;
	}

	public void setList(List<MeetingPerson> list) {
		this.list = list;
	}

}
