/*
 * Carries one system message for a multi-type list, where the message's own type decides which row
 * layout is used.
 */
package com.galbevo.hxmeng.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SysMsgBean(
        /**
         * 摘要
         */
        var summary: String,
        /**
         * 消息类型
         */
        var msgType: Int,
        /**
         * 展示次数
         */
        var showCount:Int,
        /**
         * url
         */
        var bgPicUrl: String,
        /**
         * 监听是否是活动通知
         */
        var activeStatus: Int,
        /**
         * 推送时间
         */
        var pushTime: String,
        /**
         * 置顶
         */
        var isTop: Boolean,
        /**
         * 已读未读
         */
        var isRead: Boolean,
        /**
         * id
         */
        var id: String,
        /**
         * 主旨
         */
        var title: String,

        /**
         * 内容
         */
        var content: String

) : MultiItemEntity {
    /**
     * The item type mirrors msgType directly, so a message with msgType 2 is drawn with the layout
     * the adapter registers for type 2.
     */
    override val itemType: Int
        get() = this.msgType
}
