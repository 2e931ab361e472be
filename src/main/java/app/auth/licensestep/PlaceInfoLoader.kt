package app.auth.licensestep

import com.google.gson.Gson
import com.galbevo.commonbusiness.entity.PlaceInfoBean

import app.util.SpUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

object PlaceInfoLoader : ObservableOnSubscribe<PlaceInfoBean> {
    /**
     * Emits at most one item and never calls onComplete. Stored text that does not parse into a
     * bean, and malformed JSON, reach the error consumer.
     */
    override fun subscribe(emitter: ObservableEmitter<PlaceInfoBean>) {
        val placeStr = SpUtil.getString("place")
        val placeTemp = Gson().fromJson(placeStr, PlaceInfoBean::class.java)
        if (placeTemp is PlaceInfoBean) {
            emitter.onNext(placeTemp)
        } else {
            emitter.onError(IllegalStateException("place"))
        }
    }

}
