/*
 * Wraps a single message text in one read-only string field.
 */
package com.galbevo.auth.entity

data class MsgBean(val msg: String)
