/*
 * Holds one service engineer's profile, location and workload fields with getters and setters. Two
 * values have behavior: starLevel starts at 3 instead of 0, and getAcceptRepairCount returns "0"
 * in place of a null or empty count. Counts and distance are stored as strings. The target
 * coordinates are doubles that read 0.0 when unset.
 */
package com.valvatec.xtee.bean;

import android.text.TextUtils;

import java.util.List;

public class ServiceEngineer {

    private String id;
    private String userId;
    private String skillCode;
    private String userName;
    /**
     * The field initializer gives each new instance a level of 3 until setStarLevel replaces it.
     */
    private int starLevel = 3;
    private String engineerTypeCode;
    private String userMobile;
    private String franchiserId;
    /**
     * A Boolean wrapper, so it can be null as well as true or false; unboxing a null into boolean
     * throws NullPointerException.
     */
    private Boolean franchiserFlage;
    private String major; //专业
    private String workingYears;//工作经历
    private String verifyStatus;//认证状态
    private String verifySuggestion;//认证建议
    private String verifyMaster;// 认证负责人
    private String flag;
    /**
     * An Integer wrapper, null when never set.
     */
    private Integer accNum;
    private String provinceId;
    private String cityId;
    /**
     * The Area object is held by reference, alongside the separate provinceId and cityId strings
     * above.
     */
    private Area area;//区域
    private String franchiserName; //经销商名称
    /**
     * Kept as text as given; nothing here computes it from targetLon and targetLat.
     */
    private String distance;
    private ServiceUserInfoExpansion serviceUserInfoExpansion;
    /**
     * Both counts are strings; only acceptRepairCount gets a default in its getter.
     */
    private String acceptRepairCount;
    private String unfinishedCount;
    private String skillCodeLabel;

    /**
     * A list of skills beside the single skillCode and its label; the class does not keep them in
     * step.
     */
    private List<String> skillList; //技能

    /**
     * Primitive doubles read 0.0 when unset, which is also a valid coordinate, so an unset value
     * and a real zero look alike.
     */
    private double targetLon;
    private double targetLat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSkillCode() {
        return skillCode;
    }

    public void setSkillCode(String skillCode) {
        this.skillCode = skillCode;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public String getEngineerTypeCode() {
        return engineerTypeCode;
    }

    public void setEngineerTypeCode(String engineerTypeCode) {
        this.engineerTypeCode = engineerTypeCode;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getFranchiserId() {
        return franchiserId;
    }

    public void setFranchiserId(String franchiserId) {
        this.franchiserId = franchiserId;
    }

    public Boolean getFranchiserFlage() {
        return franchiserFlage;
    }

    public void setFranchiserFlage(Boolean franchiserFlage) {
        this.franchiserFlage = franchiserFlage;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getWorkingYears() {
        return workingYears;
    }

    public void setWorkingYears(String workingYears) {
        this.workingYears = workingYears;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getVerifySuggestion() {
        return verifySuggestion;
    }

    public void setVerifySuggestion(String verifySuggestion) {
        this.verifySuggestion = verifySuggestion;
    }

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public String getVerifyMaster() {
        return verifyMaster;
    }

    public void setVerifyMaster(String verifyMaster) {
        this.verifyMaster = verifyMaster;
    }

    public String getFranchiserName() {
        return franchiserName;
    }

    public void setFranchiserName(String franchiserName) {
        this.franchiserName = franchiserName;
    }

    public Integer getAccNum() {
        return accNum;
    }

    public void setAccNum(Integer accNum) {
        this.accNum = accNum;
    }

    public double getTargetLon() {
        return targetLon;
    }

    public void setTargetLon(double targetLon) {
        this.targetLon = targetLon;
    }

    public double getTargetLat() {
        return targetLat;
    }

    public void setTargetLat(double targetLat) {
        this.targetLat = targetLat;
    }

    public ServiceUserInfoExpansion getServiceUserInfoExpansion() {
        return serviceUserInfoExpansion;
    }

    public void setServiceUserInfoExpansion(ServiceUserInfoExpansion serviceUserInfoExpansion) {
        this.serviceUserInfoExpansion = serviceUserInfoExpansion;
    }

    public List<String> getSkillList() {
        return skillList;
    }

    public void setSkillList(List<String> skillList) {
        this.skillList = skillList;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * TextUtils.isEmpty is true for null and for a zero-length string, so both come back as "0".
     * For example, an unset count gives "0" and "5" gives "5". A string of spaces is not empty and
     * is returned unchanged.
     */
    public String getAcceptRepairCount() {
        if(TextUtils.isEmpty(acceptRepairCount)){
            return "0";
        }
        return acceptRepairCount;
    }

    public void setAcceptRepairCount(String acceptRepairCount) {
        this.acceptRepairCount = acceptRepairCount;
    }

    /**
     * Unlike getAcceptRepairCount, this returns the raw value, which may be null.
     */
    public String getUnfinishedCount() {
        return unfinishedCount;
    }

    public void setUnfinishedCount(String unfinishedCount) {
        this.unfinishedCount = unfinishedCount;
    }
    /**
     * A free-form string; the class gives its values no meaning.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * The label is set separately from skillCode and is not looked up from it.
     */
    public String getSkillCodeLabel() {
        return skillCodeLabel;
    }

    public void setSkillCodeLabel(String skillCodeLabel) {
        this.skillCodeLabel = skillCodeLabel;
    }
}
