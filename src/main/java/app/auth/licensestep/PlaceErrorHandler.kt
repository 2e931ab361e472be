/*
 * Turns any error reaching it into one fixed short toast message.
 */
package app.auth.licensestep

import app.util.ToastUtils
import io.reactivex.functions.Consumer

object PlaceErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ToastUtils.showShort("没有位置信息")
    }

}
