/*
 * Plain data holder for merchant upload details: licence, category, address, account holder,
 * region codes and image references. Every field is public and starts null. Each field has a
 * getter and a setter that read or write it directly with no checks. AcctFrontImg and
 * oAcctFrontImg are two extra ways to reach the same front image field.
 */
package com.galbevo.hxmeng.entity;

public class MerchantUpInfoBean {

    /**
     * The region codes are boxed Longs, so an unset code stays null rather than zero, and
     * auto-unboxing an unset code throws NullPointerException.
     */
    public Long cityCode;
    public String licenseName;
    public String licenseRegNo;
    public String mccId;
    public String openPermitImg;
    public String otherImg;
    public String pcdAddr;
    public String personAcctNo;
    public String personName;
    public String personPhone;
    /**
     * provCode follows the same null rule as cityCode.
     */
    public Long provCode;
    public String speAddr;
    public String specialPermitImg;
    /**
     * Fields prefixed with o keep that prefix in their accessors, such as getoAcctBackImg and
     * setoAcctBackImg.
     */
    public String oAcctBackImg;
    public String oAcctFrontImg;
    public String oPersonAccValidRange;
    public String shopDoorImg;
    /**
     * Boxed flag that can be null; its accessors are getSelf and setSelf, not isSelf.
     */
    public Boolean isSelf;
    public String checkoutCounterImg;

    /**
     * Writes the same field as setoAcctFrontImg, so whichever of the two runs last wins.
     */
    public void AcctFrontImg(String oAcctFrontImg) {
        this.oAcctFrontImg = oAcctFrontImg;

    }

    public String getCheckoutCounterImg() {
        return checkoutCounterImg;
    }

    public Long getCityCode() {
        return cityCode;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public String getLicenseRegNo() {
        return licenseRegNo;
    }

    public String getMccId() {
        return mccId;
    }

    public String getOpenPermitImg() {
        return openPermitImg;
    }

    public String getOtherImg() {
        return otherImg;
    }

    public String getPcdAddr() {
        return pcdAddr;
    }

    public String getPersonAcctNo() {
        return personAcctNo;
    }

    public String getPersonName() {
        return personName;
    }

    public String getPersonPhone() {
        return personPhone;
    }

    public Long getProvCode() {
        return provCode;
    }

    /**
     * Returns null, not false, when the flag was never set.
     */
    public Boolean getSelf() {
        return isSelf;
    }

    public String getShopDoorImg() {
        return shopDoorImg;
    }

    public String getSpeAddr() {
        return speAddr;
    }

    public String getSpecialPermitImg() {
        return specialPermitImg;
    }

    public String getoAcctBackImg() {
        return oAcctBackImg;
    }

    public String getoAcctFrontImg() {
        return oAcctFrontImg;
    }

    public String getoPersonAccValidRange() {
        return oPersonAccValidRange;
    }

    /**
     * Setters store their argument as given, so null or empty strings pass straight through.
     */
    public void setCheckoutCounterImg(String checkoutCounterImg) {
        this.checkoutCounterImg = checkoutCounterImg;
    }

    public void setCityCode(Long cityCode) {
        this.cityCode = cityCode;
    }

    public void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }

    public void setLicenseRegNo(String licenseRegNo) {
        this.licenseRegNo = licenseRegNo;
    }

    public void setMccId(String mccId) {
        this.mccId = mccId;
    }

    public void setOpenPermitImg(String openPermitImg) {
        this.openPermitImg = openPermitImg;
    }

    public void setOtherImg(String otherImg) {
        this.otherImg = otherImg;
    }

    public void setPcdAddr(String pcdAddr) {
        this.pcdAddr = pcdAddr;
    }

    public void setPersonAcctNo(String personAcctNo) {
        this.personAcctNo = personAcctNo;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public void setPersonPhone(String personPhone) {
        this.personPhone = personPhone;
    }

    public void setProvCode(Long provCode) {
        this.provCode = provCode;
    }

    public void setSelf(Boolean self) {
        isSelf = self;
    }

    public void setShopDoorImg(String shopDoorImg) {
        this.shopDoorImg = shopDoorImg;
    }

    public void setSpeAddr(String speAddr) {
        this.speAddr = speAddr;
    }

    public void setSpecialPermitImg(String specialPermitImg) {
        this.specialPermitImg = specialPermitImg;
    }

    public void setoAcctBackImg(String oAcctBackImg) {
        this.oAcctBackImg = oAcctBackImg;
    }

    /**
     * Same effect as AcctFrontImg.
     */
    public void setoAcctFrontImg(String oAcctFrontImg) {
        this.oAcctFrontImg = oAcctFrontImg;
    }

    public void setoPersonAccValidRange(String oPersonAccValidRange) {
        this.oPersonAccValidRange = oPersonAccValidRange;
    }

    /**
     * Returns the same value as getoAcctFrontImg.
     */
    public String oAcctFrontImg() {
        return oAcctFrontImg;
    }

}
