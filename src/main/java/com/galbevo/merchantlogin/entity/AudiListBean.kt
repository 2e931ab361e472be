/*
 * Read-only record of an id, an apply time, and a merchant's id, phone and name.
 */
package com.galbevo.merchantlogin.entity

data class AudiListBean(val id: String,
                        val applyTime: String,
                        val merId: String,
                        val merPhone: String,
                        val merName: String)
