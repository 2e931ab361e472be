/*
 * Read-only record describing one resource entry by key, name, value and type.
 */
package com.galbevo.commonbusiness.entity

import java.io.Serializable

/**
 * Serializable works for the whole object because every field here is a String or Int, both
 * serializable.
 */
data class StaticCommonBean(val extendColumn: String, val remark: String, val resCategory: String, val resKey: String, val resName: String, val resProperty: Int, val resSortNum: String, val resType: Int, val resValue: String, val ext1: Int) : Serializable
