package com.galbevo.auth.ui.checker

import app.core.base.util.PreferenceUtils
import com.google.gson.Gson
import com.galbevo.commonbusiness.entity.PlaceInfoBean
import j.a.n_2
import j.a.o_2

/**
 * 地址信息数据源
 */
object PlaceInfoSource : o_2<PlaceInfoBean> {

    /**
     * Reads the saved place JSON from preferences. Nothing is emitted when the stored value is
     * missing or parses to null, so the subscriber gets no item.
     */
    override fun a(it: n_2<PlaceInfoBean>) {
        val spUtil = PreferenceUtils.getString("place")
        val data = Gson().fromJson(spUtil, PlaceInfoBean::class.java)

        if (data is PlaceInfoBean)
            it.onNext(data)
    }

}
