package com.galbevo.merchantlogin.entity

import h.f.a.a.a.e.a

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
        var unreadNo: Int) : a {
    /**
     * The item type is msgType as sent, so an unrecognised value still becomes a separate item
     * type.
     */
    override fun getItemType(): Int = msgType
}
