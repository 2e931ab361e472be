/*
 * Extension helpers that subscribe a request on the io scheduler and deliver on the main thread.
 * Each item is mapped through ResponseMapper and handed to the observer.
 */
package app.common;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.ui.base.LoadingView;
import h.n.b.network.BaseObserver;
import network.ResponseMapper;
import kotlin.jvm.internal.Intrinsics;

public final class RequestExtKt {
    public static final <T> void subscribeWithTransform(Observable<T> request, LoadingView loading, BaseObserver<T> observer) {
        Intrinsics.checkNotNullParameter(request, "$this$request");
        Intrinsics.checkNotNullParameter(observer, "observer");
        if (loading != null) {
            // The loading transformer is composed after observeOn, so its operators and the
            // mapping run on the main thread. With a null loading view, this path matches
            // subscribeSimple.
            request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(loading.getLoadingTransformer()).map(new ResponseMapper()).subscribe(observer);
        } else {
            request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new ResponseMapper()).subscribe(observer);
        }
    }

    public static final <T> void subscribeSimple(Observable<T> request, BaseObserver<T> observer) {
        Intrinsics.checkNotNullParameter(request, "$this$request");
        Intrinsics.checkNotNullParameter(observer, "observer");
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new ResponseMapper()).subscribe(observer);
    }
}
