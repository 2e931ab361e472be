/*
 * Groups a trade total, order count, per-withdrawal amount bounds, description text, the order
 * list and shop list.
 */
package com.galbevo.hxmeng.entity

data class EntryHomeBean(
    val tradeAmountSum: Long,//累计交易金额
    val num: Long,//单数
    val minLimitSettleAmount: Long,//单笔最低提现金额
    val maxLimitSettleAmount: Long,//单笔最高提现金额
    val orderList: MutableList<EntryOrderBean>,
    val shopVos: MutableList<ShopMergeBean>? = null,
    val desc:String //提现可入账描述文字
) {

}
