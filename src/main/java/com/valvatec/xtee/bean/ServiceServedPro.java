/*
 * Links one fault or service item to a repair bill, and to a visit, through id strings. It adds a
 * quantity, a description and a display-only ServicePro object. The accessors only assign and
 * return values.
 */
package com.valvatec.xtee.bean;

public class ServiceServedPro {

	private String id;
	private String repairBillId;// 服务单Id
	private String servedBillId;// 维修单详情Id
	/**
	 * The quantity is text, so readers must parse it. Integer.parseInt("2") gives 2, while
	 * non-numeric text makes it throw NumberFormatException.
	 */
	private String proQuantity;// 数量
	private String faultDescription;// 故障描述

	// 非数据库字段
	private ServicePro servicePro;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRepairBillId() {
		return repairBillId;
	}

	public void setRepairBillId(String repairBillId) {
		this.repairBillId = repairBillId;
	}

	public String getServedBillId() {
		return servedBillId;
	}

	public void setServedBillId(String servedBillId) {
		this.servedBillId = servedBillId;
	}

	public String getProQuantity() {
		return proQuantity;
	}

	public void setProQuantity(String proQuantity) {
		this.proQuantity = proQuantity;
	}

	public String getFaultDescription() {
		return faultDescription;
	}

	public void setFaultDescription(String faultDescription) {
		this.faultDescription = faultDescription;
	}

	public ServicePro getServicePro() {
		return servicePro;
	}

	public void setServicePro(ServicePro servicePro) {
		this.servicePro = servicePro;
	}

}
