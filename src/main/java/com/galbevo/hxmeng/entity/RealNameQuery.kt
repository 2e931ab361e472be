/*
 * Immutable record of paired wx and zfb statuses, URLs, IDs and messages, plus re-reporting state.
 */
package com.galbevo.hxmeng.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * All sixteen properties are non-nullable with no defaults, so each must be supplied;
 * reReportingMsg's list stays mutable despite val.
 */
data class RealNameQuery(
        val wxApplyErrorMsg: String,
        val isWxAuth: Boolean,
        val isZfbAuth: Boolean,
        val wxQrCodeUrl: String,
        val aliSubMerId: String,
        val wxSubMerId: String,
        val zfbApplyStatus: CommonEnum,
        val wxApplyStatus: CommonEnum,
        val zfbQrCodeUrl: String,
        val wxChannelName: String,
        val zfbChannelName: String,
        val isReReporting: Boolean,
        val reReportingMsg: ArrayList<String>,
        val wxOperationProcessUrl: String,
        val zfbOperationProcessUrl: String,
        val zfbApplyErrorMsg: String
)
