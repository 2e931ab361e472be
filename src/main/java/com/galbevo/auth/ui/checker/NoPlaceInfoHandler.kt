/*
 * Handles any error from an RxJava stream by showing a short toast and ignoring the throwable
 * itself.
 */
package com.galbevo.auth.ui.checker

import app.util.ToastUtils
import io.reactivex.functions.Consumer

object NoPlaceInfoHandler : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable?) {
        ToastUtils.showShort("没有位置信息")
    }
}
