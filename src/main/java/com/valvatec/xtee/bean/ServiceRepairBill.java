/*
 * Describes one repair bill in two parts: its stored columns, and display values such as a status
 * list, a contact name, the engineer, photos, a voice link, the evaluation and a reminder flag.
 * Every accessor reads or assigns its field directly, with no checks or derived values.
 * Collections and nested beans are kept by reference, so changes made through a returned list or
 * object are seen by every holder. Money amounts are BigDecimal and stay null until set, whereas
 * ServiceRepair keeps them as doubles starting at 0.0.
 */
package com.valvatec.xtee.bean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ServiceRepairBill {
	private String id;
	private String repairBillNumber;
	private String customerId;// 该维修单的客户id
	/**
	 * The id and the currentServedBill object are independent fields. Replacing one does not
	 * update the other.
	 */
	private String currentServedBillId;// 当前维修单Id
	private CurrentServedBill currentServedBill;// 当前维修单
	private String detailedAddress;// 维修详细地址
	private String faultDescription;// 故障描述
	/**
	 * This amount is null until set, so arithmetic on a fresh instance throws
	 * NullPointerException. BigDecimal.equals also compares scale, which makes 1.0 and 1.00
	 * unequal. Use compareTo to compare amounts.
	 */
	private BigDecimal serviceCost;// 服务费用
	/**
	 * The total is stored as given. No method here adds serviceCost and repairCost, so callers
	 * must keep the three amounts consistent.
	 */
	private BigDecimal totalCost;// 总费用
	private String repairPersonId;
	private BigDecimal repairCost; // 维修费用
	private String repairPersonTel; // 维修人员联系电线
	private String currentStateCode; // 当前维修单状态
	/**
	 * Both the appointment and the actual visit time are strings. Nothing checks their format or
	 * that one comes before the other.
	 */
	private String appointToDoorTime; // 预约上门时间
	private String actualToDoorTime; // 实际上门时间
	private String acceptPersonId; // 受理人
	private String completedTime;
	/**
	 * The coordinates start at 0.0, so a bill that was never tracked reports the point 0,0.
	 */
	private double traceLongitudes;// 服务单当前跟踪经度
	private double traceLatitudes;// 服务单当前跟踪纬度
	private String houseNum; // 房屋编号
	private String recoveryTimeRequirement;// 维修要求完成时间
	/**
	 * The field is declared as ArrayList rather than List, so the setter accepts only an ArrayList
	 * or a subclass. A list from Arrays.asList, for example, must first be copied into an
	 * ArrayList.
	 */
	private ArrayList<ServiceServedPro> faultTypes;// 申报故障类型
	/**
	 * As a Boolean wrapper this flag has three states: null, true and false. Unboxing it on a
	 * fresh instance, as in if (bill.getCustIsEvaluate()), throws NullPointerException.
	 */
	private Boolean custIsEvaluate;// 服务单客户是否已评价 true已评价 false未评价
	private String repairPersonName;// 工程师名称

	// 以下显示字段
	private ArrayList<String> repairBillStatusList;// 维修单状态列表
	private String sysUserName;// 报修方通讯录名称
	/**
	 * The engineer object is set separately from acceptPersonId, so the two can refer to different
	 * users.
	 */
	private User acceptPerson;// 工程师
	private String serviceProes;// 服务处理批复
	/**
	 * Photos here are typed Photo objects, while ServiceRepair keeps the same kind of data as a
	 * raw list of maps.
	 */
	private List<Photo> photos; // 故障图片
	private String voiceURI; // 故障语音uri
	private ServiceServedEvaluation evaluation; // 评价信息
	/**
	 * The flag is a primitive boolean and starts as false. Nothing in this class computes it.
	 */
	private boolean hurryAble; // 是否能催单

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRepairBillNumber() {
		return repairBillNumber;
	}

	public void setRepairBillNumber(String repairBillNumber) {
		this.repairBillNumber = repairBillNumber;
	}

	public User getAcceptPerson() {
		return acceptPerson;
	}

	public void setAcceptPerson(User acceptPerson) {
		this.acceptPerson = acceptPerson;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCurrentServedBillId() {
		return currentServedBillId;
	}

	public void setCurrentServedBillId(String currentServedBillId) {
		this.currentServedBillId = currentServedBillId;
	}

	public CurrentServedBill getCurrentServedBill() {
		return currentServedBill;
	}

	public void setCurrentServedBill(CurrentServedBill currentServedBill) {
		this.currentServedBill = currentServedBill;
	}

	public String getDetailedAddress() {
		return detailedAddress;
	}

	public void setDetailedAddress(String detailedAddress) {
		this.detailedAddress = detailedAddress;
	}

	public String getFaultDescription() {
		return faultDescription;
	}

	public void setFaultDescription(String faultDescription) {
		this.faultDescription = faultDescription;
	}

	public BigDecimal getServiceCost() {
		return serviceCost;
	}

	public void setServiceCost(BigDecimal serviceCost) {
		this.serviceCost = serviceCost;
	}

	public BigDecimal getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(BigDecimal totalCost) {
		this.totalCost = totalCost;
	}

	public String getRepairPersonId() {
		return repairPersonId;
	}

	public void setRepairPersonId(String repairPersonId) {
		this.repairPersonId = repairPersonId;
	}

	public BigDecimal getRepairCost() {
		return repairCost;
	}

	public void setRepairCost(BigDecimal repairCost) {
		this.repairCost = repairCost;
	}

	public String getRepairPersonTel() {
		return repairPersonTel;
	}

	public void setRepairPersonTel(String repairPersonTel) {
		this.repairPersonTel = repairPersonTel;
	}

	public String getCurrentStateCode() {
		return currentStateCode;
	}

	public void setCurrentStateCode(String currentStateCode) {
		this.currentStateCode = currentStateCode;
	}

	public String getAppointToDoorTime() {
		return appointToDoorTime;
	}

	public void setAppointToDoorTime(String appointToDoorTime) {
		this.appointToDoorTime = appointToDoorTime;
	}

	public String getActualToDoorTime() {
		return actualToDoorTime;
	}

	public void setActualToDoorTime(String actualToDoorTime) {
		this.actualToDoorTime = actualToDoorTime;
	}

	public String getAcceptPersonId() {
		return acceptPersonId;
	}

	public void setAcceptPersonId(String acceptPersonId) {
		this.acceptPersonId = acceptPersonId;
	}

	public String getCompletedTime() {
		return completedTime;
	}

	public void setCompletedTime(String completedTime) {
		this.completedTime = completedTime;
	}

	public String getRepairPersonName() {
		return repairPersonName;
	}

	public void setRepairPersonName(String repairPersonName) {
		this.repairPersonName = repairPersonName;
	}

	public String getServiceProes() {
		return serviceProes;
	}

	public void setServiceProes(String serviceProes) {
		this.serviceProes = serviceProes;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding or removing entries through it changes
	 * this bill.
	 */
	public ArrayList<String> getRepairBillStatusList() {
		return repairBillStatusList;
	}

	public void setRepairBillStatusList(ArrayList<String> repairBillStatusList) {
		this.repairBillStatusList = repairBillStatusList;
	}

	public double getTraceLongitudes() {
		return traceLongitudes;
	}

	public void setTraceLongitudes(double traceLongitudes) {
		this.traceLongitudes = traceLongitudes;
	}

	public double getTraceLatitudes() {
		return traceLatitudes;
	}

	public void setTraceLatitudes(double traceLatitudes) {
		this.traceLatitudes = traceLatitudes;
	}

	public String getHouseNum() {
		return houseNum;
	}

	public void setHouseNum(String houseNum) {
		this.houseNum = houseNum;
	}

	public ArrayList<ServiceServedPro> getFaultTypes() {
		return faultTypes;
	}

	public void setFaultTypes(ArrayList<ServiceServedPro> faultTypes) {
		this.faultTypes = faultTypes;
	}

	/**
	 * Returns the wrapper, which may be null. Boolean.TRUE.equals(getCustIsEvaluate()) tests it
	 * without the risk of unboxing.
	 */
	public Boolean getCustIsEvaluate() {
		return custIsEvaluate;
	}

	public void setCustIsEvaluate(Boolean custIsEvaluate) {
		this.custIsEvaluate = custIsEvaluate;
	}

	public String getSysUserName() {
		return sysUserName;
	}

	public void setSysUserName(String sysUserName) {
		this.sysUserName = sysUserName;
	}

	public String getRecoveryTimeRequirement() {
		return recoveryTimeRequirement;
	}

	public void setRecoveryTimeRequirement(String recoveryTimeRequirement) {
		this.recoveryTimeRequirement = recoveryTimeRequirement;
	}

	/**
	 * Returns the same list that was set, so changes made through it affect this bill.
	 */
	public List<Photo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}

	public String getVoiceURI() {
		return voiceURI;
	}

	public void setVoiceURI(String voiceURI) {
		this.voiceURI = voiceURI;
	}

	public ServiceServedEvaluation getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(ServiceServedEvaluation evaluation) {
		this.evaluation = evaluation;
	}

	public boolean isHurryAble() {
		return hurryAble;
	}

	public void setHurryAble(boolean hurryAble) {
		this.hurryAble = hurryAble;
	}

}
