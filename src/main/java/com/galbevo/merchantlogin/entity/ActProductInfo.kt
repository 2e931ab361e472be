/*
 * Pairs an Int product type with a product name; both default to zero or empty.
 */
package com.galbevo.merchantlogin.entity

data class ActProductInfo(
        var productType: Int = 0,
        var productName: String = ""
)
