/*
 * Holds a user's extended profile: a nested User plus avatar, nickname, age group, sign, location
 * and account fields, each with a plain getter and setter. Many fields are typed Object and have
 * no declared shape, so readers must check the runtime type before casting. These read null when
 * unset, while the int userExeOrders reads 0. No field is derived from another, so the caller must
 * set related fields together.
 */
package com.valvatec.xtee.bean;

public class InfoExpansion {
    private String id;
    /**
     * The nested User is held by reference; it is null until setUser runs, and changes made
     * through getUser show in this object.
     */
    private User user;
    private Object starLevel;
    private Object customerId;
    private Object franchiserId;
    /**
     * isVip and vip below are two separate fields read by getIsVip and getVip; setting one does
     * not change the other.
     */
    private Object isVip;
    private String userTypeCode;
    private Object birthDate;
    /**
     * Province, city and area are independent Object fields; nothing checks that they describe the
     * same place.
     */
    private Object provinceId;
    private Object cityId;
    private Object area;
    /**
     * The avatar is stored three ways, as a path, a URI and a Base64 string, and none of them is
     * filled from another.
     */
    private String userLogoPath;
    private String userLogoUri;
    private String userLogoBase64Str;
    /**
     * A Boolean wrapper, so it has three states; isUserSex returns it as is, and using a null
     * result in a condition throws NullPointerException.
     */
    private Boolean userSex;
    private String nickname;
    /**
     * The age group code and its label are set separately and may disagree if only one is updated.
     */
    private String userAgeGroup;
    private String userAgeGroupLabel;
    private String userSign;
    private Object userComPro;
    /**
     * Primitive int, so it reads 0 both when unset and when the count really is zero.
     */
    private int userExeOrders;
    /**
     * Key and value are kept as a pair of Object fields, with no link enforced between them.
     */
    private Object infoKey;
    private Object infoValue;
    private Object inDate;
    private Object userPoint;
    private Object balance;
    /**
     * Longitude and latitude are separate Object fields here, unlike the double pair in
     * ServiceEngineerTrace, so check their type before use.
     */
    private Object traceLongitudes;
    private Object traceLatitudes;
    /**
     * Time of the last coordinate update, typed Object; no code here sets it when the coordinates
     * change.
     */
    private Object updLonlatTime;
    private Object engineerStatusCode;
    private Object vip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Object getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(Object starLevel) {
        this.starLevel = starLevel;
    }

    public Object getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Object customerId) {
        this.customerId = customerId;
    }

    public Object getFranchiserId() {
        return franchiserId;
    }

    public void setFranchiserId(Object franchiserId) {
        this.franchiserId = franchiserId;
    }

    public Object getIsVip() {
        return isVip;
    }

    public void setIsVip(Object isVip) {
        this.isVip = isVip;
    }

    public String getUserTypeCode() {
        return userTypeCode;
    }

    public void setUserTypeCode(String userTypeCode) {
        this.userTypeCode = userTypeCode;
    }

    public Object getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Object birthDate) {
        this.birthDate = birthDate;
    }

    public Object getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Object provinceId) {
        this.provinceId = provinceId;
    }

    public Object getCityId() {
        return cityId;
    }

    public void setCityId(Object cityId) {
        this.cityId = cityId;
    }

    public Object getArea() {
        return area;
    }

    public void setArea(Object area) {
        this.area = area;
    }

    public String getUserLogoPath() {
        return userLogoPath;
    }

    public void setUserLogoPath(String userLogoPath) {
        this.userLogoPath = userLogoPath;
    }

    public String getUserLogoUri() {
        return userLogoUri;
    }

    public void setUserLogoUri(String userLogoUri) {
        this.userLogoUri = userLogoUri;
    }

    public String getUserLogoBase64Str() {
        return userLogoBase64Str;
    }

    public void setUserLogoBase64Str(String userLogoBase64Str) {
        this.userLogoBase64Str = userLogoBase64Str;
    }

    public Boolean isUserSex() {
        return userSex;
    }

    public void setUserSex(Boolean userSex) {
        this.userSex = userSex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserAgeGroup() {
        return userAgeGroup;
    }

    public void setUserAgeGroup(String userAgeGroup) {
        this.userAgeGroup = userAgeGroup;
    }

    public String getUserAgeGroupLabel() {
        return userAgeGroupLabel;
    }

    public void setUserAgeGroupLabel(String userAgeGroupLabel) {
        this.userAgeGroupLabel = userAgeGroupLabel;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public Object getUserComPro() {
        return userComPro;
    }

    public void setUserComPro(Object userComPro) {
        this.userComPro = userComPro;
    }

    public int getUserExeOrders() {
        return userExeOrders;
    }

    public void setUserExeOrders(int userExeOrders) {
        this.userExeOrders = userExeOrders;
    }

    public Object getInfoKey() {
        return infoKey;
    }

    public void setInfoKey(Object infoKey) {
        this.infoKey = infoKey;
    }

    public Object getInfoValue() {
        return infoValue;
    }

    public void setInfoValue(Object infoValue) {
        this.infoValue = infoValue;
    }

    public Object getInDate() {
        return inDate;
    }

    public void setInDate(Object inDate) {
        this.inDate = inDate;
    }

    public Object getUserPoint() {
        return userPoint;
    }

    public void setUserPoint(Object userPoint) {
        this.userPoint = userPoint;
    }

    public Object getBalance() {
        return balance;
    }

    public void setBalance(Object balance) {
        this.balance = balance;
    }

    public Object getTraceLongitudes() {
        return traceLongitudes;
    }

    public void setTraceLongitudes(Object traceLongitudes) {
        this.traceLongitudes = traceLongitudes;
    }

    public Object getTraceLatitudes() {
        return traceLatitudes;
    }

    public void setTraceLatitudes(Object traceLatitudes) {
        this.traceLatitudes = traceLatitudes;
    }

    public Object getUpdLonlatTime() {
        return updLonlatTime;
    }

    public void setUpdLonlatTime(Object updLonlatTime) {
        this.updLonlatTime = updLonlatTime;
    }

    public Object getEngineerStatusCode() {
        return engineerStatusCode;
    }

    public void setEngineerStatusCode(Object engineerStatusCode) {
        this.engineerStatusCode = engineerStatusCode;
    }

    /**
     * Reads vip, not isVip; use getIsVip for that field.
     */
    public Object getVip() {
        return vip;
    }

    public void setVip(Object vip) {
        this.vip = vip;
    }
}
