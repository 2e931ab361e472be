/*
 * Ends an observable stream once a given observable emits, by means of takeUntil, which completes
 * the downstream and disposes the upstream.
 */
package app.rxlifecycle;

import app.rxlifecycle.util.Preconditions;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * 写 Transformer  继承 ObservableTransformer ;
 */
public final class LifecycleTransformer implements ObservableTransformer {

    public final Observable<?> observable;

    public LifecycleTransformer(Observable<?> observable) {
        Preconditions.checkNotNull(observable, "observable == null");
        this.observable = observable;
    }

    @Override
    public ObservableSource apply(Observable upstream) {
        // The first item of any kind from observable ends the upstream; if observable never emits,
        // the upstream keeps running.
        return upstream.takeUntil(observable);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || LifecycleTransformer.class != obj.getClass()) {
            return false;
        }

        LifecycleTransformer that = (LifecycleTransformer) obj;

        // Two transformers are equal when their observables are equal, which agrees with hashCode.
        return observable.equals(that.observable);
    }

    @Override
    public int hashCode() {
        return observable.hashCode();
    }

    @Override
    public String toString() {
        return "LifecycleTransformer{"
                + "observable=" + observable
                + '}';
    }
}
