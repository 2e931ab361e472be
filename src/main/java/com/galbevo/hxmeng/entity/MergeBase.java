/*
 * Generic holder pairing a payload of type T with a MergeSumBean total; both start null and are
 * set independently.
 */
package com.galbevo.hxmeng.entity;

public class MergeBase<T> {
    private T vos;

    public MergeSumBean getSum() {
        return sum;
    }

    public T getVos() {
        return vos;
    }

    public void setSum(MergeSumBean sum) {
        this.sum = sum;
    }

    public void setVos(T vos) {
        this.vos = vos;
    }

    private MergeSumBean sum;

}
