/*
 * Immutable holder for payment setup: auth images, QR images, cashier and prompt data.
 */
package com.galbevo.trade.entity

/**
 * Only promptMsg may be null or left out; when omitted it defaults to an empty string.
 */
data class PaymentInfoBean(
        val wxAuthImg: String,
        val zfbAuthImg: String,
        val cashierPaymentQrImg: String,
        val shopPaymentQrImg: String,
        val isAuthWx: Boolean,
        val cashierId: String,
        val isAuthZfb: Boolean,
        val shopPaymentQrExTime: String,
        val isPrompt: Boolean,
        val promptMsg: String? = "",
        val cashierName: String
)
