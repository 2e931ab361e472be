/*
 * Carries one page of a list result: the items, the total item count, the page index, the page
 * count and the page size, plus a profit amount and a profit count. Each field is set and read on
 * its own. Nothing keeps dataTotal, pageTotal and size consistent with each other or with the
 * length of data.
 */
package com.galbevo.commonbusiness.entity;

import java.util.List;

/**
 * Describe:分页Entity
 */
public class PagingBean<T> {

    /**
     * May be null until setData is called. A caller can't tell an unset list from an empty page
     * without checking for null.
     */
    private List<T> data;

    private int dataTotal;

    private int index;

    private int pageTotal;

    /**
     * Boxed, so null means not provided, unlike the int fields, which read 0 when unset.
     */
    private Long profitAmount;

    private int profitNo;

    private int size;

    public List<T> getData() {
        return data;
    }

    public int getDataTotal() {
        return dataTotal;
    }

    public int getIndex() {
        return index;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public Long getProfitAmount() {
        return profitAmount;
    }

    public int getProfitNo() {
        return profitNo;
    }

    public int getSize() {
        return size;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setDataTotal(int dataTotal) {
        this.dataTotal = dataTotal;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public void setProfitAmount(Long profitAmount) {
        this.profitAmount = profitAmount;
    }

    public void setProfitNo(int profitNo) {
        this.profitNo = profitNo;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
