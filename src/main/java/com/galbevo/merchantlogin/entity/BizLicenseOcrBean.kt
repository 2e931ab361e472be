/*
 * Read-only record of a person name, a license name, a registration number and a self flag.
 */
package com.galbevo.merchantlogin.entity

data class BizLicenseOcrBean(
        val personName: String,
        val licenseName: String,
        val licenseRegNo: String,
        val isSelf: Boolean)
