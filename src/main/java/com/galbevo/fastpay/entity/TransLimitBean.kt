package com.galbevo.fastpay.entity

/**
 * Time window fields hold hours, start 0 meaning 00:00:00 and end 23 meaning 23:59:59.
 */
data class TransLimitBean (

    //单笔支付金额上限
    var singlePayTransLimitAmount:Long,

    //单笔支付金额下限
    var singlePayTransLimitMinAmount:Long,
    //支付类型
    var payChannel:Int,
    //限制支付时间开始 例如 0 则为00:00:00
    var singleDayTransLimitStartTime:Int,
    //限制支付时间结束 例如 23 则为23:59:59
    var singleDayTransLimitEndTime:Int
)
