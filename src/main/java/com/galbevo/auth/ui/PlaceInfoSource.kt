package com.galbevo.auth.ui

import com.google.gson.Gson
import com.galbevo.commonbusiness.entity.PlaceInfoBean

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import app.util.SpUtil

/**
 * Emits the place cached under "place" once; missing JSON is signalled as an error, and the stream
 * never completes.
 */
class PlaceInfoSource : ObservableOnSubscribe<PlaceInfoBean> {
    override fun subscribe(it: ObservableEmitter<PlaceInfoBean>) {
        val json = SpUtil.getString("place")
        val info = Gson().fromJson(json,PlaceInfoBean::class.java)
        if(info is PlaceInfoBean){
            it.onNext(info)
        } else {
            it.onError(IllegalStateException("place"))
        }
    }
    companion object {
        val instance = PlaceInfoSource()
    }
}
