/*
 * Groups six required read-only strings, including an order number, with no defaults or checks.
 */
package com.galbevo.commonbusiness.entity

data class OcrInitBean(
        val openApiAppVersion: String,
        val orderNo: String,
        val openApiSign: String,
        val openApiUserId: String,
        val openApiNonce: String,
        val openWbAppId: String
)
