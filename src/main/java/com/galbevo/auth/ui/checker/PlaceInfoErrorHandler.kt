/*
 * Error consumer that answers any Throwable with a short toast about missing location information.
 */
package com.galbevo.auth.ui.checker

import app.util.ToastUtils
import io.reactivex.functions.Consumer

/**
 * 地址信息为空
 */
object PlaceInfoErrorHandler: Consumer<Throwable> {

    override fun accept(e: Throwable) {
        ToastUtils.showShort("没有位置信息")
    }

}
