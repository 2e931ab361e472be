/*
 * Mutable message record that a multi-item adapter can group by type.
 */
package com.galbevo.hxmeng.entity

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
    var unreadNo: Int
) : MultiItemEntity {
    /**
     * Returns msgType unchanged, so each msgType value selects its own item view type.
     */
    override val itemType: Int
        get() = msgType
}
