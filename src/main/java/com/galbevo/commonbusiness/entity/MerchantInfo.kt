/*
 * Holds one merchant account's profile as a single value object with no behaviour of its own:
 * identity, settlement card, VIP and feature flags, onboarding audit state and shop counts. Every
 * property is a read-only val, so an updated profile is made with the generated copy rather than
 * by changing fields. Implementing Serializable lets the whole object be written by Java
 * serialization.
 */
package com.galbevo.commonbusiness.entity

import com.galbevo.commonbase.entity.CommonEnum

import java.io.Serializable

/**
 * Only auditStatus, auditMerStatus, shopNum, unUsableShopNum, successShopNum (all 0), step (1) and
 * avatarImgUrl (null) have defaults, and required parameters such as applyErrorMsg follow them, so
 * a caller that skips the defaults must use named arguments. Only the signature URL, the two
 * sub-merchant ids and the avatar URL may be null. The integer status codes are not range-checked
 * here; auditStatus is documented as 0 to 4 and tripartiteStatus as 0 to 2. Java serialization
 * also writes the three CommonEnum values, so it succeeds only if that type is serializable.
 * Generated equals compares every property, so profiles differing only in shopNum, say 2 against
 * 3, are unequal.
 */
data class MerchantInfo(
    /**
     * 身份证号
     */
    val idCardNo: String,

    /**
     * 是否绑卡
     */
    val isBind: Boolean,

    /**
     * 是否是VIP
     */
    val isVip: Boolean,

    /**
     * 进件状态，实名认证状态
     */
    val applyStatus: CommonEnum,

    /**
     * 商户号
     */
    val merchantId: String,

    /**
     * 门店号
     */
    val shopId: String,

    /**
     * 商户名
     */
    val merchantName: String,

    /**
     * 手机号
     */
    val phone: String,

    /**
     * 真实姓名
     */
    val realName: String,

    /**
     * 推荐人手机号
     */
    val recPhone: String,

    /**
     * 可用终端数量
     */
    val availableTerminalQuantity: Int,

    /**
     * 是否超级VIP
     */
    val isSuperVip: Boolean,

    /**
     * 是否强制开通VIP
     */
    val isMandatoryOpenVip: Boolean,

    /**
     * 是否存在新的审核通知
     */
    val isHaveAuditNotify: Boolean,

    /**
     * 新的审核通知内容
     */
    val auditNotifyMsg: String,

    /**
     * 是否开通新增门店功能
     */
    val isOpenAddShop: Boolean,

    /**
     * 账户是否异常（黑户）
     */
    val accountException: Boolean,

    /**
     * 是否开通秒到结算
     */
    val isOpenMergeSettle: Boolean,

    /**
     * 经营地址
     */
    val businessAddress: String,

    /**
     * 是否需要更改门店信息
     */
    val isNeedModifyShopInfo: Boolean,

    /**
     * 微信、支付宝报备
     */
    val isWxAliUnAuth: Boolean,

    /**
     * 银行卡号
     */
    val settleCardNo: String,

    /**
     * 账号状态
     */
    val status: CommonEnum,

    /**
     * 账号角色类型
     */
    val principalType: CommonEnum,

    /**
     * 账户的开户行
     */
    val settleBankName: String,

    /**
     * 存在秒到本商户升级
     */
    val isExistMicroUp: Boolean,

    /**
     * 是否历史曾购买过VIP
     */
    val isHistoryOpenVip: Boolean,

    /**
     * 是否需要上传身份证
     */
    val isNeedUpIdCard: Boolean,

    /**
     * 身份证是否过期
     */
    val isIdCardExpired: Boolean,

    /**
     * 身份证过期提示
     */
    val upIdCardTips: String,

    /**
     * 是否开通扫码功能
     */
    val isHaveScanCode: Boolean,

    /**
     * 三方商户状态：0：初始状态，已提交 1：三方商户已禁用，未注册成功 2：三方商户注册成功
     */
    val tripartiteStatus: Int,

    /**
     * 是否开通调码功能
     */
    val isOpenQrCode: Boolean,

    /**
     * 是否开通支付宝C端转B端功能
     */
    val isOpenZfbCToB: Boolean,

    /**
     * 是否开通银联C端转B端功能
     */
    val isOpenUnionCToB: Boolean,

    /**
     * 是否开通银联大额C端转B端功能
     */
    val isOpenUnionBigCToB: Boolean,

    /**
     * 是否开通微信C端转B端功能
     */
    val isOpenWxCToB: Boolean,

    /**
     * 是否开通face_id
     */
    val isOpenFace: Boolean,

    /**
     * 进件状态：进件状态（0-未进件，1-资料未完善，2-资料完善未审核，3-审核拒绝 ， 4-审核通过）
     */
    val auditStatus: Int = 0,

    /**
     * 商户进件状态（0-未进件，1-进件资料未完善，2-进件资料完善未审核，3-审核拒绝 ， 4-审核通过）
     */
    val auditMerStatus: Int = 0,

    /**
     * 门店数量
     */
    val shopNum: Int = 0,

    /**
     * 停用门店数量
     */
    val unUsableShopNum: Int = 0,

    /**
     * 进件成功门店数量
     */
    val successShopNum: Int = 0,

    /**
     * 第一进件步骤1
     */
    val step: Int = 1,

    /**
     * 认证失败原因
     */
    val applyErrorMsg: String,

    /**
     * 电子签名
     */
    val auditMerSignUrl: String?,

    /**
     * 商户年限
     */
    val merRegAgeLimit: String,

    /**
     * 审核结果
     */
    val auditMerMsg: String,

    /**
     * 子商户号 支付宝高级商户进件才有
     */
    val aliSubMerId: String?,

    /**
     *  微信二级商户进件才有
     */
    val wxSubMerId: String?,

    /**
     * 头像
     */
    val avatarImgUrl: String? = null

) : Serializable
