/*
 * Carries the state of one repair request as mutable fields: location, fault details, costs, the
 * people involved, state codes, tracking position and evaluation flags. Each accessor reads or
 * assigns one field directly. No field is checked, derived or kept in step with another, so
 * callers must keep related values consistent themselves. The numeric and flag fields are
 * primitives that start at 0 or false rather than null. This means an unset value cannot be told
 * apart from an explicit zero.
 */
package com.valvatec.xtee.bean;

import java.util.List;
import java.util.Map;

public class ServiceRepair {

	private String id;
	private String remarks;
	private String createDate;
	private String updateDate;
	/**
	 * The flag is a free string; nothing here limits which values it may take.
	 */
	private String delFlag;
	private String repairBillNumber;
	/**
	 * The id and the currentServedBill object below are stored separately. Setting one leaves the
	 * other unchanged, so after a new id is set the object may still describe the previous bill
	 * until it is replaced too.
	 */
	private String currentServedBillId;
	private CurrentServedBill currentServedBill;
	/**
	 * The location is held as three separate id strings plus the free-text address, and none of
	 * them is checked against the others.
	 */
	private String provinceId;
	private String cityId;
	private String areaId1;
	private String detailedAddress;
	private String faultDescription;
	private String recoveryTimeRequirement;
	/**
	 * Costs are doubles that start at 0.0. Binary floating point cannot hold most decimal
	 * fractions exactly; for example, 0.1 + 0.2 gives 0.30000000000000004. Sums built from these
	 * fields can therefore drift by small fractions.
	 */
	private double serviceCost;
	/**
	 * The total is stored as set. No method here computes it from serviceCost and repairCost, so a
	 * caller that changes either of those must also update this value.
	 */
	private double totalCost;
	/**
	 * The repair person's id, phone number and name are set independently, and nothing here keeps
	 * them describing the same person.
	 */
	private String repairPersonId;
	private double repairCost;
	private String repairPersonTel;
	/**
	 * Setting currentStateCode never touches this field. Any copying from one state code to the
	 * other is left to callers.
	 */
	private String preStateCode;
	private String dispatchPersonId;
	private String currentStateCode;
	private String actualToDoorTime;
	private String acceptPersonId;
	/**
	 * Both coordinates start at 0.0, so an instance that was never given a position reports the
	 * point 0,0, the same as a real fix there.
	 */
	private double traceLongitudes;// 服务单当前跟踪经度
	private double traceLatitudes;// 服务单当前跟踪纬度
	/**
	 * As an int, the field accepts values beyond the two named in its comment. A fresh instance
	 * reads 0.
	 */
	private int isStart;// 工程师是否从集团出发（0 还未出发 1 已经出发）
	private int isArrived;// 工程师是否到达(0否，1是)
	private String dispatchTime;
	/**
	 * Being a string, the count must be parsed by whoever reads it.
	 */
	private String invoiceCount; // 统计该报修单中维修服务过程的 维修单费用明细
	/**
	 * These flags are primitive booleans and start as false. ServiceRepairBill holds the customer
	 * flag as a Boolean, which can be null.
	 */
	private boolean engIsEvaluate;// 工程师是否已评价
	private boolean custIsEvaluate;// 用户是否已评价
	private String procInsId;// 流程发生id
	private String repairPersonName;
	/**
	 * The map type is raw, so the compiler fixes neither the key type nor the value type of the
	 * entries, and readers must cast what they take out.
	 */
	private List<Map> photos;// 故障描述图片及语音
	private String voicePreDecode;// 故障描述-语音解析后的文字信息
	private String voiceURI;//语音存储的uri
	private String act;
	private String houseNum;
	private String serviceProes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}

	public String getRepairBillNumber() {
		return repairBillNumber;
	}

	public void setRepairBillNumber(String repairBillNumber) {
		this.repairBillNumber = repairBillNumber;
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

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getAreaId1() {
		return areaId1;
	}

	public void setAreaId1(String areaId1) {
		this.areaId1 = areaId1;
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

	public String getRecoveryTimeRequirement() {
		return recoveryTimeRequirement;
	}

	public void setRecoveryTimeRequirement(String recoveryTimeRequirement) {
		this.recoveryTimeRequirement = recoveryTimeRequirement;
	}

	public double getServiceCost() {
		return serviceCost;
	}

	public void setServiceCost(double serviceCost) {
		this.serviceCost = serviceCost;
	}

	public double getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(double totalCost) {
		this.totalCost = totalCost;
	}

	public String getRepairPersonId() {
		return repairPersonId;
	}

	public void setRepairPersonId(String repairPersonId) {
		this.repairPersonId = repairPersonId;
	}

	public double getRepairCost() {
		return repairCost;
	}

	public void setRepairCost(double repairCost) {
		this.repairCost = repairCost;
	}

	public String getRepairPersonTel() {
		return repairPersonTel;
	}

	public void setRepairPersonTel(String repairPersonTel) {
		this.repairPersonTel = repairPersonTel;
	}

	public String getPreStateCode() {
		return preStateCode;
	}

	public void setPreStateCode(String preStateCode) {
		this.preStateCode = preStateCode;
	}

	public String getDispatchPersonId() {
		return dispatchPersonId;
	}

	public void setDispatchPersonId(String dispatchPersonId) {
		this.dispatchPersonId = dispatchPersonId;
	}

	public String getCurrentStateCode() {
		return currentStateCode;
	}

	public void setCurrentStateCode(String currentStateCode) {
		this.currentStateCode = currentStateCode;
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

	public int getIsStart() {
		return isStart;
	}

	public void setIsStart(int isStart) {
		this.isStart = isStart;
	}

	public int getIsArrived() {
		return isArrived;
	}

	public void setIsArrived(int isArrived) {
		this.isArrived = isArrived;
	}

	public String getDispatchTime() {
		return dispatchTime;
	}

	public void setDispatchTime(String dispatchTime) {
		this.dispatchTime = dispatchTime;
	}

	public String getInvoiceCount() {
		return invoiceCount;
	}

	public void setInvoiceCount(String invoiceCount) {
		this.invoiceCount = invoiceCount;
	}

	/**
	 * For a primitive boolean, the JavaBeans convention turns the "is" prefix into a property
	 * named after the rest of the name. This getter is therefore read as the property
	 * engIsEvaluate, matching its setter.
	 */
	public boolean isEngIsEvaluate() {
		return engIsEvaluate;
	}

	public void setEngIsEvaluate(boolean engIsEvaluate) {
		this.engIsEvaluate = engIsEvaluate;
	}

	public boolean isCustIsEvaluate() {
		return custIsEvaluate;
	}

	public void setCustIsEvaluate(boolean custIsEvaluate) {
		this.custIsEvaluate = custIsEvaluate;
	}

	public String getProcInsId() {
		return procInsId;
	}

	public void setProcInsId(String procInsId) {
		this.procInsId = procInsId;
	}

	public String getRepairPersonName() {
		return repairPersonName;
	}

	public void setRepairPersonName(String repairPersonName) {
		this.repairPersonName = repairPersonName;
	}

	/**
	 * Stores the caller's list reference itself, so later changes made to that list are seen
	 * through this object.
	 */
	public void setPhotos(List<Map> photos) {
		this.photos = photos;
	}

	public void setServiceProes(String serviceProes) {
		this.serviceProes = serviceProes;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public void setHouseNum(String houseNum) {
		this.houseNum = houseNum;
	}

	public void setVoicePreDecode(String voicePreDecode) {
		this.voicePreDecode = voicePreDecode;
	}

	public String getVoiceURI() {
		return voiceURI;
	}

	public void setVoiceURI(String voiceURI) {
		this.voiceURI = voiceURI;
	}

}
