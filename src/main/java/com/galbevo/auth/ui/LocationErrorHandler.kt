/*
 * Shows one short toast saying location info is missing for every error passed to it, through a
 * shared instance.
 */
package com.galbevo.auth.ui

import app.util.ToastUtils

import io.reactivex.functions.Consumer

class LocationErrorHandler: Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ToastUtils.showShort("没有位置信息")
    }
    companion object {
        val instance = LocationErrorHandler()
    }
}
