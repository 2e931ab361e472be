/*
 * Holds one page payload of any type with a profit amount and a profit count, as a plain mutable
 * bean with no checks between the fields.
 */
package com.galbevo.commonbusiness.entity;

public class PageWalletBean<T> {

    private T pageData;

    /**
     * Boxed Long, so it stays null when never set, while profitNo defaults to 0.
     */
    private Long profitAmount;

    private int profitNo;

    public T getData() {
        return pageData;
    }

    public Long getProfitAmount() {
        return profitAmount;
    }

    public int getProfitNo() {
        return profitNo;
    }

    public void setData(T pageData) {
        this.pageData = pageData;
    }

    public void setProfitAmount(Long profitAmount) {
        this.profitAmount = profitAmount;
    }

    public void setProfitNo(int profitNo) {
        this.profitNo = profitNo;
    }

}
