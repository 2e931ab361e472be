/*
 * Groups two non-null MerDataBean values, dayVo and monthVo.
 */
package com.galbevo.merchantlogin.entity

data class HomeMerDataBean(
    val dayVo: MerDataBean,
    val monthVo: MerDataBean
)
