/*
 * Response wrapper adding a plain, unpaged list of ServiceEngineerSkill entries to CommonResp's
 * fields; null until set.
 */
package com.valvatec.xtee.bean.resp;

import com.valvatec.xtee.bean.ServiceEngineerSkill;

import java.util.List;

public class ServiceEngineerSkillResponse extends CommonResp {

	private List<ServiceEngineerSkill> list;

	public List<ServiceEngineerSkill> getList() {
		return list;
	}

	public void setList(List<ServiceEngineerSkill> list) {
		this.list = list;
	}

}
