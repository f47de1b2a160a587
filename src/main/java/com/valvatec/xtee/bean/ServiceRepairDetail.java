/*
 * Wraps a response to the phone client about repair bills: a status code and message, one detailed
 * bill, and two loosely typed slots for a bill list and paging data. The accessors only store and
 * return values.
 */
package com.valvatec.xtee.bean;

/**
 * 返回给手机端关于我的报修单详情
 *
 */
public class ServiceRepairDetail {
	private String returnStatus;
	private String returnMsg;
	/**
	 * Because this field is typed as Object, it accepts any value, and readers must cast it to
	 * whatever the producer stored.
	 */
	private Object serviceRepairBills;
	private ServiceRepairBill serviceRepairBill;
	private Object page;

	public String getReturnStatus() {
		return returnStatus;
	}

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public Object getServiceRepairBills() {
		return serviceRepairBills;
	}

	public void setServiceRepairBills(Object serviceRepairBills) {
		this.serviceRepairBills = serviceRepairBills;
	}

	public ServiceRepairBill getServiceRepairBill() {
		return serviceRepairBill;
	}

	public void setServiceRepairBill(ServiceRepairBill serviceRepairBill) {
		this.serviceRepairBill = serviceRepairBill;
	}

	public Object getPage() {
		return page;
	}

	public void setPage(Object page) {
		this.page = page;
	}

}
