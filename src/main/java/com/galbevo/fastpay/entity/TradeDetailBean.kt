/*
 * Holds one trade record's amounts, times, order and card details, four optional StatusBean values
 * and a signature image string, and lets it pass between Android components as a Parcelable. Five
 * secondary constructors take shorter argument lists and forward to the primary one, filling each
 * omitted number with 0. writeToParcel and CREATOR.createFromParcel must handle the 23 values in
 * exactly the same order, because a Parcel is read back in sequence with no field names. Any field
 * that is added, removed or reordered has to be changed in both places together.
 */
package com.galbevo.fastpay.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Only the primary constructor takes settleAmount; every secondary constructor below passes 0 for
 * it.
 */
data class TradeDetailBean(
    //消费金额
    val amount: Long = 0,
    //提示消息
    val orderMsg: String?,
    //创建时间
    val payOrderTime: Long,
    //交易单号
    val orderNo: String?,
    //终端SN
    val sn: String?,
    //支付类型
    val payType: Int,
    //支付时间
    val paymentTime: Long = 0,
    //账单日
    val createDate: Long = 0,
    //结算卡号
    val settleBankCardNo: String?,
    //结算卡名
    val settleBankName: String?,
    //手续费
    val fee: Long = 0,

    val settleAmount: Long = 0,
    //失败原因
    val errMsg: String?,
    //退款原因
    val remark: String?,
    //信用卡银行
    val bank: String?,

    val cardNum: String?,
    //还款通道
    val channelName: String?,

    val cardLastNum: String?,

    val transMode: StatusBean?,

    val deviceType: StatusBean?,

    val transStatus: StatusBean?,

    val settleStatus: StatusBean?,
    //签名图片
    val signImg:String?
) : Parcelable {
    /**
     * Takes the primary argument list without settleAmount, which is set to 0. For example, a
     * caller with amount 1000 and fee 6 gets settleAmount 0, not 994, because no settlement value
     * is computed here.
     */
    constructor(
        amount: Long,
        orderMsg: String?,
        payOrderTime: Long,
        orderNo: String?,
        sn: String?,
        payType: Int,
        paymentTime: Long,
        createDate: Long,
        settleBankCardNo: String?,
        settleBankName: String?,
        fee: Long,
        errMsg: String?,
        remark: String?,
        bank: String?,
        cardNum: String?,
        channelName: String?,
        cardLastNum: String?,
        transMode: StatusBean?,
        deviceType: StatusBean?,
        transStatus: StatusBean?,
        settleStatus: StatusBean?,
        signImg: String?
    ) : this(
        amount,
        orderMsg,
        payOrderTime,
        orderNo,
        sn,
        payType,
        paymentTime,
        createDate,
        settleBankCardNo,
        settleBankName,
        fee,
        0,
        errMsg,
        remark,
        bank,
        cardNum,
        channelName,
        cardLastNum,
        transMode,
        deviceType,
        transStatus,
        settleStatus,
        signImg
    )

    /**
     * Drops both fee and settleAmount and passes 0 for each, while paymentTime and createDate are
     * still taken as given.
     */
    constructor(
        amount: Long,
        orderMsg: String?,
        payOrderTime: Long,
        orderNo: String?,
        sn: String?,
        payType: Int,
        paymentTime: Long,
        createDate: Long,
        settleBankCardNo: String?,
        settleBankName: String?,
        errMsg: String?,
        remark: String?,
        bank: String?,
        cardNum: String?,
        channelName: String?,
        cardLastNum: String?,
        transMode: StatusBean?,
        deviceType: StatusBean?,
        transStatus: StatusBean?,
        settleStatus: StatusBean?,
        signImg: String?
    ) : this(
        amount,
        orderMsg,
        payOrderTime,
        orderNo,
        sn,payType, paymentTime, createDate,
        settleBankCardNo, settleBankName,
        0, 0,
        errMsg, remark, bank, cardNum,
        channelName, cardLastNum, transMode,
        deviceType, transStatus, settleStatus,
        signImg
    )

    /**
     * Also omits createDate, so the bill date, fee and settleAmount all become 0, while
     * paymentTime still comes from the caller.
     */
    constructor(
        amount: Long,
        orderMsg: String?,
        payOrderTime: Long,
        orderNo: String?,
        sn: String?,
        payType: Int,
        paymentTime: Long,
        settleBankCardNo: String?,
        settleBankName: String?,
        errMsg: String?,
        remark: String?,
        bank: String?,
        cardNum: String?,
        channelName: String?,
        cardLastNum: String?,
        transMode: StatusBean?,
        deviceType: StatusBean?,
        transStatus: StatusBean?,
        settleStatus: StatusBean?,
        signImg: String?
    ) : this(
        amount,
        orderMsg,
        payOrderTime,
        orderNo,
        sn,
        payType,
        paymentTime,
        0,
        settleBankCardNo,
        settleBankName,
        0,
        0,
        errMsg,
        remark,
        bank,
        cardNum,
        channelName,
        cardLastNum,
        transMode,
        deviceType,
        transStatus,
        settleStatus,
        signImg
    )

    /**
     * Keeps only payOrderTime among the times; paymentTime, createDate, fee and settleAmount all
     * become 0.
     */
    constructor(
        amount: Long,
        orderMsg: String?,
        payOrderTime: Long,
        orderNo: String?,
        sn: String?,
        payType: Int,
        settleBankCardNo: String?,
        settleBankName: String?,
        errMsg: String?,
        remark: String?,
        bank: String?,
        cardNum: String?,
        channelName: String?,
        cardLastNum: String?,
        transMode: StatusBean?,
        deviceType: StatusBean?,
        transStatus: StatusBean?,
        settleStatus: StatusBean?,
        signImg: String?
    ) : this(
        amount,
        orderMsg,
        payOrderTime,
        orderNo,
        sn,
        payType,
        0,
        0,
        settleBankCardNo,
        settleBankName,
        0,
        0,
        errMsg,
        remark,
        bank,
        cardNum,
        channelName,
        cardLastNum,
        transMode,
        deviceType,
        transStatus,
        settleStatus,
        signImg
    )

    /**
     * This is the shortest form: besides the four zeros of the previous constructor, amount is
     * also 0, so only payOrderTime carries a number.
     */
    constructor(
        orderMsg: String?,
        payOrderTime: Long,
        orderNo: String?,
        sn: String?,
        payType: Int,
        settleBankCardNo: String?,
        settleBankName: String?,
        errMsg: String?,
        remark: String?,
        bank: String?,
        cardNum: String?,
        channelName: String?,
        cardLastNum: String?,
        transMode: StatusBean?,
        deviceType: StatusBean?,
        transStatus: StatusBean?,
        settleStatus: StatusBean?,
        signImg: String?
    ) : this(0, orderMsg, payOrderTime, orderNo, sn,payType, 0, 0, settleBankCardNo, settleBankName, 0, 0, errMsg, remark, bank, cardNum, channelName, cardLastNum,transMode,
        deviceType, transStatus, settleStatus,
        signImg
    )

    /**
     * Writes primitives and strings in declaration order, then writes each StatusBean as an Int
     * flag (1 if present, 0 if absent), followed by its own fields only when it is present. For
     * example, a null transMode and a set deviceType produce 0, then 1 and deviceType's data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(amount)
        parcel.writeString(orderMsg)
        parcel.writeLong(payOrderTime)
        parcel.writeString(orderNo)
        parcel.writeString(sn)
        parcel.writeInt(payType)
        parcel.writeLong(paymentTime)
        parcel.writeLong(createDate)
        parcel.writeString(settleBankCardNo)
        parcel.writeString(settleBankName)
        parcel.writeLong(fee)
        parcel.writeLong(settleAmount)
        parcel.writeString(errMsg)
        parcel.writeString(remark)
        parcel.writeString(bank)
        parcel.writeString(cardNum)
        parcel.writeString(channelName)
        parcel.writeString(cardLastNum)
        if (transMode != null) {
            parcel.writeInt(1)
            transMode!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (deviceType != null) {
            parcel.writeInt(1)
            deviceType!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (transStatus != null) {
            parcel.writeInt(1)
            transStatus!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (settleStatus != null) {
            parcel.writeInt(1)
            settleStatus!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // signImg is written after the status beans, so it is read back in the right place only if
        // each flag of 1 is followed by exactly what StatusBean's own writeToParcel wrote.
        parcel.writeString(signImg)
    }

    /**
     * Returns 0, which reports no special contents, such as file descriptors, for this object.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is named CREATOR so that Parcel readers can find the creator under that
     * name; it can also be reached as TradeDetailBean.CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<TradeDetailBean> {
        /**
         * Reads the values in the order writeToParcel wrote them and passes all 23 to the primary
         * constructor, so fee and settleAmount come back as written instead of the zeros the
         * shorter constructors would supply. Reading any field out of order would shift every
         * later value into the wrong slot.
         */
        override fun createFromParcel(parcel: Parcel): TradeDetailBean {
            // each StatusBean is preceded by a presence flag, as written in writeToParcel
            return TradeDetailBean(
                parcel.readLong(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) StatusBean.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) StatusBean.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) StatusBean.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) StatusBean.CREATOR.createFromParcel(parcel) else null,
                parcel.readString()
            )
        }

        /**
         * Returns an array of the requested size with every slot null, for code that reads arrays
         * of this type from a Parcel.
         */
        override fun newArray(size: Int): Array<TradeDetailBean?> {
            return arrayOfNulls(size)
        }
    }
}
