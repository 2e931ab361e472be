package com.galbevo.auth.ui.checker

import app.util.ToastUtils
import j.a.a0.f_2

/**
 * 地址信息为空
 */
object PlaceInfoErrorHandler: f_2<Throwable> {

    /**
     * Every error is reported the same way, as missing location information, whatever its cause.
     */
    override fun a(e: Throwable) {
        ToastUtils.showShort("没有位置信息")
    }

}
