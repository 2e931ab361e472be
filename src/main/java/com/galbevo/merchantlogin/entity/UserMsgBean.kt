/*
 * Holds one personal message, with its own unread count, as an entry in a multi-type list.
 */
package com.galbevo.merchantlogin.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class UserMsgBean(
        var msgType: Int,
        var bgPicUrl: String,
        var isTop: Boolean,
        var isRead: Boolean,
        var personalMsgId: String,
        var title: String,
        var pushTime: String,
        var content: String,
        var summary: String,
        var unreadNo: Int) : MultiItemEntity {
    /**
     * The value is read from msgType on each access, so the item type follows any later change to
     * msgType.
     */
    override val itemType: Int get() = msgType
}
