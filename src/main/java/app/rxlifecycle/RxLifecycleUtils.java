/*
 * Builds LifecycleTransformers from a lifecycle event stream. bindLifecycle ends on any event,
 * while bindUntilEvent ends only on an event equal to the chosen one, by passing filterEvent's
 * output to bindLifecycle.
 */
package app.rxlifecycle;

import app.rxlifecycle.util.Preconditions;
import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

/**
 * RxLifecycleUtils  里全是静态的接口 ,通过 传递一个 Observable<R> 生成一个 用于 过滤的 Observable (LifecycleTransformer)
 * 传递给 RxJava操作符 takeUntil, 一旦一个发出事件，且 让事件过滤器 的过滤条件 为事件等于某个事件  那么将 观察者 onComplete().
 */
public class RxLifecycleUtils {


    public static <T, R> LifecycleTransformer bindLifecycle(Observable<R> lifecycle) {

        return new LifecycleTransformer(lifecycle);
    }

    public static <T, R> LifecycleTransformer bindUntilEvent(Observable<R> lifecycle, final R event) {
        Preconditions.checkNotNull(lifecycle, "lifecycle == null");
        Preconditions.checkNotNull(event, "event == null");
        return bindLifecycle(filterEvent(lifecycle, event));
    }

    /**
     * Passes only the items that equal event, so a transformer built on it ignores every other
     * lifecycle emission.
     */
    public static <R> Observable<R> filterEvent(Observable<R> lifecycle, final R event) {

        return lifecycle.filter(new Predicate<R>() {
            @Override
            public boolean test(R rEvent) throws Exception {
                return rEvent.equals(event);
            }
        });
    }
}
