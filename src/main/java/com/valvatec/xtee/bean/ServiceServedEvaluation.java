/*
 * Holds one evaluation of a service visit. It links to the repair bill and the visit by id, and
 * carries text feedback, grade and type codes, three star ratings, and the evaluated engineer's
 * details for display. Accessors assign and return fields directly, without checks.
 */
package com.valvatec.xtee.bean;

/**
 * 用户评价维修详情表
 *
 */
public class ServiceServedEvaluation {

	private String id;
	private String repairBillId;// 服务单Id
	private String servedBillId;// 维修单详情Id
	private String opinionProposal;// 遗留问题
	/**
	 * The grade and type are free strings, and no set of allowed codes is enforced here.
	 */
	private String evaluateResult;// 评价等级
	private String evaluateType;// 评价类型
	/**
	 * This id and the userInfo object below are independent fields, so setting one does not fill
	 * in or correct the other.
	 */
	private String evaluateUserId;// 被评价用户Id
	/**
	 * Star ratings are plain ints that start at 0. Nothing bounds them, so a call such as
	 * setServiceQualityStar(-1) or setServiceQualityStar(10) is stored unchanged, and an unrated
	 * instance reads 0.
	 */
	private int serviceAttitudeStar;// 服务态度星级
	private int serviceQualityStar;// 服务质量星级
	private int servicePrescriptionStar;// 服务规定星级

	// 非数据库字段
	private User userInfo; // 工程师信息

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

	public String getOpinionProposal() {
		return opinionProposal;
	}

	public void setOpinionProposal(String opinionProposal) {
		this.opinionProposal = opinionProposal;
	}

	public String getEvaluateResult() {
		return evaluateResult;
	}

	public void setEvaluateResult(String evaluateResult) {
		this.evaluateResult = evaluateResult;
	}

	public String getEvaluateType() {
		return evaluateType;
	}

	public void setEvaluateType(String evaluateType) {
		this.evaluateType = evaluateType;
	}

	public String getEvaluateUserId() {
		return evaluateUserId;
	}

	public void setEvaluateUserId(String evaluateUserId) {
		this.evaluateUserId = evaluateUserId;
	}

	public int getServiceAttitudeStar() {
		return serviceAttitudeStar;
	}

	public void setServiceAttitudeStar(int serviceAttitudeStar) {
		this.serviceAttitudeStar = serviceAttitudeStar;
	}

	public int getServiceQualityStar() {
		return serviceQualityStar;
	}

	public void setServiceQualityStar(int serviceQualityStar) {
		this.serviceQualityStar = serviceQualityStar;
	}

	public int getServicePrescriptionStar() {
		return servicePrescriptionStar;
	}

	public void setServicePrescriptionStar(int servicePrescriptionStar) {
		this.servicePrescriptionStar = servicePrescriptionStar;
	}

	public User getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(User userInfo) {
		this.userInfo = userInfo;
	}

}
