/*
 * Wraps a mutable list of IconInfoBean that starts empty, never null, and is Serializable.
 */
package com.galbevo.merchantlogin.entity

import java.io.Serializable

data class HomeIconResult(
    var iconList: MutableList<IconInfoBean> = mutableListOf()
) : Serializable
