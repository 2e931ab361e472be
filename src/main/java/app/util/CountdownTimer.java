/*
 * Runs an RxJava interval that ticks every periodMillis and hands each tick to a TimerCallback on
 * the Android main thread. The stream never completes and its errors are ignored, so the caller
 * must keep the Disposable it receives in onSubscribe and dispose it to stop the ticks.
 */
package app.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 按固定间隔(毫秒)在主线程回调的定时器
 */
public class CountdownTimer {


    public interface TimerCallback {

        /**
         * Receives the interval's tick index: 0 after the first period, then 1, 2 and so on.
         */
        void onTick(long second);

        void onSubscribe(Disposable disposable);

    }

    public static void startInterval(long periodMillis, TimerCallback callback) {
        Observable.interval(periodMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.onSubscribe(d);
                        }
                    }

                    @Override
                    public void onNext(Long second) {
                        if (callback != null) {
                            callback.onTick(second);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
