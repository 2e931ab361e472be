/*
 * Editable merchant record with the same kinds of details as the upload bean, plus a category
 * name, a remark, a review status and URL fields beside most image fields. Fields are public, with
 * plain getters and setters that do no checks. Most string fields default to an empty string. The
 * name, licence, category, account, address and region fields start null, so callers must expect
 * empty or null depending on the field.
 */
package com.galbevo.hxmeng.entity;

public class MerthantEdtBean {
    /**
     * This first group of fields has no initializer and stays null until set; the two region codes
     * are boxed Longs, so auto-unboxing an unset one throws NullPointerException.
     */
    public Long cityCode;       //市编码
    public String licenseName;
    public String licenseRegNo;
    public String mccId;
    /**
     * mccName has no counterpart in the upload bean.
     */
    public String mccName;
    public String pcdAddr;
    public String personAcctNo;
    public String personName;
    public Long provCode;
    public String speAddr;

    /**
     * From here on every string starts empty, so an unset value reads as an empty string rather
     * than null, unless a setter later stores null.
     */
    public String specialPermitImg = "";

    /**
     * Image fields are paired with a URL field of the same stem, such as specialPermitImg and
     * specialPermitUrl; each setter changes only its own field, so keeping a pair in step is up to
     * the caller.
     */
    public String specialPermitUrl = "";


    public String oAcctBackImg = ""; //照片

    /**
     * remark exists only on this bean, not on the upload bean.
     */
    public String remark = "";

    public String oAcctFrontImg = "";
    public String oAcctBackUrl = "";//	照反面
    public String oAcctFrontUrl = "";//	照正面
    /**
     * Primitive int, so an unset status reads as 0 and cannot be told apart from a status that is
     * really 0.
     */
    public int tripartiteStatus;//	三方审核状态
    public String oPersonAccValidRange = "";
    /**
     * personPhone starts empty here, while the upload bean leaves it null.
     */
    public String personPhone = "";

    public String openPermitImg = "";
    public String shopDoorImg = "";
    /**
     * cashierImg and checkoutCounterImg are separate fields with separate accessors; setting one
     * leaves the other unchanged.
     */
    public String cashierImg = "";//	收银台照片
    public String checkoutCounterImg = "";
    public String otherImg = "";
    public String openPermitUrl = "";//	开户许可证
    public String shopDoorUrl = "";//	门店门头照
    public String otherUrl = "";
    public String checkoutCounterUrl = "";

    /**
     * Boxed, so it is null until set; its accessors are getSelf and setSelf.
     */
    public Boolean isSelf;//	是否自营

    public String getCashierImg() {
        return cashierImg;
    }

    public String getCheckoutCounterImg() {
        return checkoutCounterImg;
    }

    public String getCheckoutCounterUrl() {
        return checkoutCounterUrl;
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

    public String getMccName() {
        return mccName;
    }

    public String getOpenPermitImg() {
        return openPermitImg;
    }

    public String getOpenPermitUrl() {
        return openPermitUrl;
    }

    public String getOtherImg() {
        return otherImg;
    }

    public String getOtherUrl() {
        return otherUrl;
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

    public String getRemark() {
        return remark;
    }

    /**
     * Returns null when the flag was never set.
     */
    public Boolean getSelf() {
        return isSelf;
    }

    public String getShopDoorImg() {
        return shopDoorImg;
    }

    public String getShopDoorUrl() {
        return shopDoorUrl;
    }

    public String getSpeAddr() {
        return speAddr;
    }

    public String getSpecialPermitImg() {
        return specialPermitImg;
    }

    public String getSpecialPermitUrl() {
        return specialPermitUrl;
    }

    /**
     * Returns 0 for a record whose status was never set.
     */
    public int getTripartiteStatus() {
        return tripartiteStatus;
    }

    public String getoAcctBackImg() {
        return oAcctBackImg;
    }

    public String getoAcctBackUrl() {
        return oAcctBackUrl;
    }

    public String getoAcctFrontImg() {
        return oAcctFrontImg;
    }

    public String getoAcctFrontUrl() {
        return oAcctFrontUrl;
    }

    public String getoPersonAccValidRange() {
        return oPersonAccValidRange;
    }

    /**
     * Setters store their argument as given, so passing null replaces an empty-string default with
     * null.
     */
    public void setCashierImg(String cashierImg) {
        this.cashierImg = cashierImg;
    }

    public void setCheckoutCounterImg(String checkoutCounterImg) {
        this.checkoutCounterImg = checkoutCounterImg;
    }

    public void setCheckoutCounterUrl(String checkoutCounterUrl) {
        this.checkoutCounterUrl = checkoutCounterUrl;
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

    public void setMccName(String mccName) {
        this.mccName = mccName;
    }

    public void setOpenPermitImg(String openPermitImg) {
        this.openPermitImg = openPermitImg;
    }

    public void setOpenPermitUrl(String openPermitUrl) {
        this.openPermitUrl = openPermitUrl;
    }

    public void setOtherImg(String otherImg) {
        this.otherImg = otherImg;
    }

    public void setOtherUrl(String otherUrl) {
        this.otherUrl = otherUrl;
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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSelf(Boolean self) {
        isSelf = self;
    }

    public void setShopDoorImg(String shopDoorImg) {
        this.shopDoorImg = shopDoorImg;
    }

    public void setShopDoorUrl(String shopDoorUrl) {
        this.shopDoorUrl = shopDoorUrl;
    }

    public void setSpeAddr(String speAddr) {
        this.speAddr = speAddr;
    }

    public void setSpecialPermitImg(String specialPermitImg) {
        this.specialPermitImg = specialPermitImg;
    }

    public void setSpecialPermitUrl(String specialPermitUrl) {
        this.specialPermitUrl = specialPermitUrl;
    }

    public void setTripartiteStatus(int tripartiteStatus) {
        this.tripartiteStatus = tripartiteStatus;
    }

    public void setoAcctBackImg(String oAcctBackImg) {
        this.oAcctBackImg = oAcctBackImg;
    }

    public void setoAcctBackUrl(String oAcctBackUrl) {
        this.oAcctBackUrl = oAcctBackUrl;
    }

    public void setoAcctFrontImg(String oAcctFrontImg) {
        this.oAcctFrontImg = oAcctFrontImg;
    }

    public void setoAcctFrontUrl(String oAcctFrontUrl) {
        this.oAcctFrontUrl = oAcctFrontUrl;
    }

    public void setoPersonAccValidRange(String oPersonAccValidRange) {
        this.oPersonAccValidRange = oPersonAccValidRange;
    }

}
