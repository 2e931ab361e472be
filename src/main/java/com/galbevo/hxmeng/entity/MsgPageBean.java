/*
 * Message list response pairing one page of items of type T with an unread count; the page starts
 * null and the count starts at 0 until set.
 */
package com.galbevo.hxmeng.entity;

import com.galbevo.commonbusiness.entity.PagingBean;

public class MsgPageBean<T> {
    private PagingBean<T> pageData;
    private int unreadNo;

    public PagingBean<T> getPageData() {
        return pageData;
    }

    public int getUnreadNo() {
        return unreadNo;
    }

    public void setPageData(PagingBean<T> pageData) {
        this.pageData = pageData;
    }

    public void setUnreadNo(int unreadNo) {
        this.unreadNo = unreadNo;
    }
}
