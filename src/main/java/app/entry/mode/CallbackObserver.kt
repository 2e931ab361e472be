/*
 * Hands each delivered response to the callback as Any and ignores errors, so failures never reach
 * the caller.
 */
package app.entry.mode

import com.galbevo.commonbusiness.entity.ResponseInfo
import h.n.b.network.BaseObserver

class CallbackObserver(private val callback: ((Any) -> Unit)) : BaseObserver<ResponseInfo<*>>() {
    override fun onNext(responseInfo: ResponseInfo<*>) {
        callback(responseInfo)
    }

    override fun onError(e: Throwable) {
    }

}
