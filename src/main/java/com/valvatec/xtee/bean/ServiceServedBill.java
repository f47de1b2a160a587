/*
 * Records one service visit within a repair bill. It links to its parent through repairBillId and
 * to the engineer through acceptPersonId, and adds display fields that are not stored in the
 * database. Fields are assigned and returned as given, with no validation.
 */
package com.valvatec.xtee.bean;

import java.util.ArrayList;

/**
 * 维修单中的维修详情对象
 *
 */
public class ServiceServedBill {

	private String id; // 维修单详情Id
	private String repairBillId; // 维修单Id
	private String customerId;// 该维修单详情的客户id
	private String servedBillNumber; // 服务单ID
	private String servedRecord; // 服务处理记录
	/**
	 * The hand-back time is a string, and nothing here checks its format or compares it with other
	 * times.
	 */
	private String completedTime; // 工程师回单时间
	private String acceptPersonId; // 受理人Id，工程师id
	private String content; // 处理反馈登记
	/**
	 * Service types are held here as plain strings, whereas ServiceRepairBill.faultTypes carries
	 * ServiceServedPro objects. Because the field is declared as ArrayList, the setter requires an
	 * ArrayList.
	 */
	private ArrayList<String> servicePros; // 服务类型
	
//	非数据库字段
	//用于PC 的报修服务流程查看，故障分类简单论述
	private String repairsituation;
	private String exmReport;
	/**
	 * The engineer object is filled separately from acceptPersonId. Setting one does not change
	 * the other, so the two can disagree.
	 */
	private User acceptPerson;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ArrayList<String> getServicePros() {
		return servicePros;
	}

	/**
	 * Stores the caller's list reference, so later changes made to that list show through this
	 * object.
	 */
	public void setServicePros(ArrayList<String> servicePros) {
		this.servicePros = servicePros;
	}

	public String getRepairBillId() {
		return repairBillId;
	}

	public void setRepairBillId(String repairBillId) {
		this.repairBillId = repairBillId;
	}

	public String getServedBillNumber() {
		return servedBillNumber;
	}

	public void setServedBillNumber(String servedBillNumber) {
		this.servedBillNumber = servedBillNumber;
	}

	public String getServedRecord() {
		return servedRecord;
	}

	public void setServedRecord(String servedRecord) {
		this.servedRecord = servedRecord;
	}

	public String getCompletedTime() {
		return completedTime;
	}

	public void setCompletedTime(String completedTime) {
		this.completedTime = completedTime;
	}

	public String getAcceptPersonId() {
		return acceptPersonId;
	}

	public void setAcceptPersonId(String acceptPersonId) {
		this.acceptPersonId = acceptPersonId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public User getAcceptPerson() {
		return acceptPerson;
	}

	public void setAcceptPerson(User acceptPerson) {
		this.acceptPerson = acceptPerson;
	}

	public String getRepairsituation() {
		return repairsituation;
	}

	public void setRepairsituation(String repairsituation) {
		this.repairsituation = repairsituation;
	}

	public String getExmReport() {
		return exmReport;
	}

	public void setExmReport(String exmReport) {
		this.exmReport = exmReport;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

}
