/*
 * Holds one system message as an entry in a list that mixes several item types.
 */
package com.galbevo.merchantlogin.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SysMsgBean(var summary: String, var msgType: Int, var bgPicUrl: String, var activeStatus: Int,
                      var pushTime: String, var isTop: Boolean, var isRead: Boolean, var id: String, var title: String,
                      var content: String) : MultiItemEntity {
    /**
     * The getter reads msgType on every call, so reassigning msgType changes the reported item
     * type.
     */
    override val itemType: Int get() = msgType
}
