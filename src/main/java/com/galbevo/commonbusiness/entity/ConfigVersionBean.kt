/*
 * Holds a resource name, type and version as strings, all required.
 */
package com.galbevo.commonbusiness.entity

data class ConfigVersionBean(val resName: String, val resType: String, val resVersion: String)
