/*
 * Response wrapper for repair bills that can carry a paged result, a single bill, a plain list of
 * bills, a list of bill ids and a list of timeline entries, on top of CommonResp. The fields are
 * independent and this class fills none of them, so each stays null unless the code building the
 * reply sets it.
 */
package com.valvatec.xtee.bean.resp;

import com.valvatec.xtee.bean.PageServiceRepairBill;
import com.valvatec.xtee.bean.ServiceRepairBill;
import com.valvatec.xtee.bean.TimeLine;

import java.util.List;

public class RepairBillResponse extends CommonResp {

	private PageServiceRepairBill page;

	private ServiceRepairBill serviceRepairBill;

	private List<ServiceRepairBill> serviceRepairBills;
	
	/**
	 * Holds bill ids as bare strings, not bill objects.
	 */
	private List<String> servedBillIds;
	
	private List<TimeLine> timeLines;


	public List<ServiceRepairBill> getServiceRepairBills() {
		return serviceRepairBills;
	}

	public void setServiceRepairBills(List<ServiceRepairBill> serviceRepairBills) {
		this.serviceRepairBills = serviceRepairBills;
	}

	public ServiceRepairBill getServiceRepairBill() {
		return serviceRepairBill;
	}

	public void setServiceRepairBill(ServiceRepairBill serviceRepairBill) {
		this.serviceRepairBill = serviceRepairBill;
	}

	public PageServiceRepairBill getPage() {
		return page;
	}

	public void setPage(PageServiceRepairBill page) {
		this.page = page;
	}

	public List<String> getServedBillIds() {
		return servedBillIds;
	}

	public void setServedBillIds(List<String> servedBillIds) {
		this.servedBillIds = servedBillIds;
	}

	public List<TimeLine> getTimeLines() {
		return timeLines;
	}

	public void setTimeLines(List<TimeLine> timeLines) {
		this.timeLines = timeLines;
	}

}
