/*
 * Supplies the lazy initializer for the record list adapter: a zero-argument Kotlin function whose
 * invoke builds a new TradeTypeAdapter on each call.
 */
package com.galbevo.hxmeng.ui.merge;

import app.entry.adapter.TradeTypeAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RecordPresenterFactory extends Lambda<TradeTypeAdapter> implements Function0<TradeTypeAdapter> {
    public static final RecordPresenterFactory INSTANCE = new RecordPresenterFactory();

    @Override
    public final TradeTypeAdapter invoke()  {
        return new TradeTypeAdapter();
    }

    public RecordPresenterFactory() {
        super(0);
    }
}
