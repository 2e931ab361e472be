/*
 * Supplies a new PayLimitAdapter on each invoke(); its shared INSTANCE is given to LazyKt.lazy, so
 * an activity builds its adapter once, on first access.
 */
package com.galbevo.fastpay.ui;

import fastpay.adapter.PayLimitAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 限额列表适配器的懒加载工厂
 */
public final class ApiFactory extends Lambda<PayLimitAdapter> implements Function0<PayLimitAdapter> {
    public static final ApiFactory INSTANCE;

    @Override
    public final PayLimitAdapter invoke() {
        return new PayLimitAdapter();
    }

    public ApiFactory() {
        super(0);
    }

    static {
        ApiFactory factory = new ApiFactory();
        INSTANCE = factory;
    }
}
