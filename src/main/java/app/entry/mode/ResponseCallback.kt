package app.entry.mode

import com.galbevo.commonbusiness.entity.ResponseInfo
import h.n.b.network.BaseObserver

class ResponseCallback(private val mCallback: (t: Any) -> Unit) : BaseObserver<ResponseInfo<*>>() {
    public override fun onNext(responseInfo: ResponseInfo<*>) {
        mCallback(responseInfo)
    }

    override fun onError(e: Throwable) {
        // errors are ignored
    }
}
