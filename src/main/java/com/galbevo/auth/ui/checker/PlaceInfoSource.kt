package com.galbevo.auth.ui.checker

import app.util.SpUtil
import com.google.gson.Gson
import com.galbevo.commonbusiness.entity.PlaceInfoBean
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * 地址信息数据源
 *
 * Emits the location cached under "place" once when valid; an error is signalled if the JSON is
 * missing or parses to null.
 */
object PlaceInfoSource : ObservableOnSubscribe<PlaceInfoBean?> {
    @Throws(Exception::class)
    override fun subscribe(emitter: ObservableEmitter<PlaceInfoBean?>) {
        val json = SpUtil.getString("place")
        val placeBean = Gson().fromJson(json, PlaceInfoBean::class.java)
        // Gson yields null for empty input, and this check skips it, so the subscriber then
        // receives an error instead of a value.
        if (placeBean is PlaceInfoBean) {
            emitter.onNext(placeBean)
        } else {
            emitter.onError(IllegalStateException("place"))
        }
    }
}
