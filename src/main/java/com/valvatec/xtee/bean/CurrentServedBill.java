/*
 * Holds one served bill as plain fields with matching getters and setters, with no logic or checks
 * between them. Many fields are typed Object and have no declared shape, so code reading them must
 * check the runtime type before casting. Primitive long and int fields read 0 when never set, and
 * that cannot be told apart from a real 0. Object and String fields read null when unset.
 * servicePros is the only typed collection and is kept by reference.
 */
package com.valvatec.xtee.bean;

import java.util.List;

public class CurrentServedBill {

    /**
     * The record id is a String, unlike the long repairBillId and acceptPersonId, so compare ids
     * with equals and not with ==.
     */
    private String id;
    /**
     * Exposed through isNewRecord and setNewRecord, so bean tools that derive names from accessors
     * see a property called newRecord; the same holds for isEditRecord below.
     */
    private boolean isNewRecord;
    private boolean isEditRecord;
    private Object remarks;
    /**
     * Both dates stay as strings in whatever form they were set; nothing here parses or orders
     * them.
     */
    private String createDate;
    private String updateDate;
    private String delFlag;
    private Object reachPhotos;
    private Object finishPhotos;
    private Object serviceQuotationReq;
    /**
     * Primitive long, so a bill id that was never set reads 0 rather than null; treat 0 as unset.
     */
    private long repairBillId;
    private String servedBillNumber;
    /**
     * The planned visit time is an Object while the actual one below is a String, so comparing
     * them needs a conversion first.
     */
    private Object appointToDoorTime;
    private String actualToDoorTime;
    private String servedRecord;
    private Object completedTime;
    private Object confirmPersonId;
    private Object dispatchPersonId;
    /**
     * Primitive like repairBillId, whereas confirmPersonId and dispatchPersonId above are Object
     * and may be null.
     */
    private long acceptPersonId;
    private Object content;
    private Object acceptPerson;
    /**
     * These Object flags may be null, unlike the int flags isStart and isArrived, which default to
     * 0.
     */
    private Object isVisitted;
    private Object isEvaluated;
    private Object inDate;
    /**
     * Start and arrival states are stored as int, and the class places no limit on which numbers
     * are allowed.
     */
    private int isStart;
    private int isArrived;
    /**
     * The numeric code and its display label are separate fields; setting one leaves the other
     * unchanged, so keep them in step.
     */
    private int repairsituation;
    private String repairsituationLabel;
    private Object evaluationList;
    private Object reportSysInfoList;
    /**
     * The report text is a String while its date is an Object, so the two may need different
     * handling.
     */
    private String exmReport;
    private Object exmReportDate;
    private Object salesmanId;
    private Object customerId;
    private Object reportQuotationList;
    private Object salesMan;
    /**
     * Null until setServicePros runs; getServicePros hands back that same list, so changes made
     * through it show here.
     */
    private List<ServicePro> servicePros;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isNewRecord() {
        return isNewRecord;
    }

    public void setNewRecord(boolean newRecord) {
        isNewRecord = newRecord;
    }

    public boolean isEditRecord() {
        return isEditRecord;
    }

    public void setEditRecord(boolean editRecord) {
        isEditRecord = editRecord;
    }

    public Object getRemarks() {
        return remarks;
    }

    public void setRemarks(Object remarks) {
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

    public Object getReachPhotos() {
        return reachPhotos;
    }

    public void setReachPhotos(Object reachPhotos) {
        this.reachPhotos = reachPhotos;
    }

    public Object getFinishPhotos() {
        return finishPhotos;
    }

    public void setFinishPhotos(Object finishPhotos) {
        this.finishPhotos = finishPhotos;
    }

    public Object getServiceQuotationReq() {
        return serviceQuotationReq;
    }

    public void setServiceQuotationReq(Object serviceQuotationReq) {
        this.serviceQuotationReq = serviceQuotationReq;
    }

    public long getRepairBillId() {
        return repairBillId;
    }

    public void setRepairBillId(long repairBillId) {
        this.repairBillId = repairBillId;
    }

    public String getServedBillNumber() {
        return servedBillNumber;
    }

    public void setServedBillNumber(String servedBillNumber) {
        this.servedBillNumber = servedBillNumber;
    }

    public Object getAppointToDoorTime() {
        return appointToDoorTime;
    }

    public void setAppointToDoorTime(Object appointToDoorTime) {
        this.appointToDoorTime = appointToDoorTime;
    }

    public String getActualToDoorTime() {
        return actualToDoorTime;
    }

    public void setActualToDoorTime(String actualToDoorTime) {
        this.actualToDoorTime = actualToDoorTime;
    }

    public String getServedRecord() {
        return servedRecord;
    }

    public void setServedRecord(String servedRecord) {
        this.servedRecord = servedRecord;
    }

    public Object getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(Object completedTime) {
        this.completedTime = completedTime;
    }

    public Object getConfirmPersonId() {
        return confirmPersonId;
    }

    public void setConfirmPersonId(Object confirmPersonId) {
        this.confirmPersonId = confirmPersonId;
    }

    public Object getDispatchPersonId() {
        return dispatchPersonId;
    }

    public void setDispatchPersonId(Object dispatchPersonId) {
        this.dispatchPersonId = dispatchPersonId;
    }

    public long getAcceptPersonId() {
        return acceptPersonId;
    }

    public void setAcceptPersonId(long acceptPersonId) {
        this.acceptPersonId = acceptPersonId;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public Object getAcceptPerson() {
        return acceptPerson;
    }

    public void setAcceptPerson(Object acceptPerson) {
        this.acceptPerson = acceptPerson;
    }

    /**
     * Returns the stored value untouched; a null means no value, which is different from false.
     */
    public Object getIsVisitted() {
        return isVisitted;
    }

    public void setIsVisitted(Object isVisitted) {
        this.isVisitted = isVisitted;
    }

    public Object getIsEvaluated() {
        return isEvaluated;
    }

    public void setIsEvaluated(Object isEvaluated) {
        this.isEvaluated = isEvaluated;
    }

    public Object getInDate() {
        return inDate;
    }

    public void setInDate(Object inDate) {
        this.inDate = inDate;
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

    /**
     * Returns the raw code; the readable text comes from getRepairsituationLabel and is not
     * derived from this value.
     */
    public int getRepairsituation() {
        return repairsituation;
    }

    public void setRepairsituation(int repairsituation) {
        this.repairsituation = repairsituation;
    }

    public String getRepairsituationLabel() {
        return repairsituationLabel;
    }

    public void setRepairsituationLabel(String repairsituationLabel) {
        this.repairsituationLabel = repairsituationLabel;
    }

    public Object getEvaluationList() {
        return evaluationList;
    }

    public void setEvaluationList(Object evaluationList) {
        this.evaluationList = evaluationList;
    }

    public Object getReportSysInfoList() {
        return reportSysInfoList;
    }

    public void setReportSysInfoList(Object reportSysInfoList) {
        this.reportSysInfoList = reportSysInfoList;
    }

    public String getExmReport() {
        return exmReport;
    }

    public void setExmReport(String exmReport) {
        this.exmReport = exmReport;
    }

    public Object getExmReportDate() {
        return exmReportDate;
    }

    public void setExmReportDate(Object exmReportDate) {
        this.exmReportDate = exmReportDate;
    }

    public Object getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(Object salesmanId) {
        this.salesmanId = salesmanId;
    }

    public Object getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Object customerId) {
        this.customerId = customerId;
    }

    public Object getReportQuotationList() {
        return reportQuotationList;
    }

    public void setReportQuotationList(Object reportQuotationList) {
        this.reportQuotationList = reportQuotationList;
    }

    public Object getSalesMan() {
        return salesMan;
    }

    public void setSalesMan(Object salesMan) {
        this.salesMan = salesMan;
    }

    public List<ServicePro> getServicePros() {
        return servicePros;
    }

    /**
     * Keeps the caller's list by reference; pass a new list to avoid sharing it.
     */
    public void setServicePros(List<ServicePro> servicePros) {
        this.servicePros = servicePros;
    }
}
