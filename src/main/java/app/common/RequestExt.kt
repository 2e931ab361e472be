/*
 * Wraps the request helpers of RequestExtKt in Kotlin extension and plain top-level forms that
 * pass their arguments through unchanged, with a nullable loading view.
 */
@file:JvmName("RequestExtensions")

package app.common

import app.ui.base.LoadingView
import h.n.b.network.BaseObserver
import io.reactivex.Observable

/**
 * The Kotlin call forms of [RequestExtKt]: `request.subscribeWithTransform(view, observer)` and
 * `subscribeWithTransform(request, view, observer)`.
 */
fun <T> Observable<T>.subscribeWithTransform(loading: LoadingView?, observer: BaseObserver<T>) =
    RequestExtKt.subscribeWithTransform(this, loading, observer)

/**
 * The extension above compiles to a static method with this same parameter list, so the plain form
 * needs its own JVM name; the same holds for subscribeSimple below.
 */
@JvmName("subscribeWithTransformPlain")
fun <T> subscribeWithTransform(request: Observable<T>, loading: LoadingView?, observer: BaseObserver<T>) =
    RequestExtKt.subscribeWithTransform(request, loading, observer)

fun <T> Observable<T>.subscribeSimple(observer: BaseObserver<T>) = RequestExtKt.subscribeSimple(this, observer)

@JvmName("subscribeSimplePlain")
fun <T> subscribeSimple(request: Observable<T>, observer: BaseObserver<T>) = RequestExtKt.subscribeSimple(request, observer)
