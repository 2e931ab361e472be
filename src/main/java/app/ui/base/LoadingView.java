package app.ui.base;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleTransformer;

import io.reactivex.ObservableTransformer;

/**
 * A screen that a request is bound to: it hides its loading view when the request ends and ends the
 * request when it is destroyed.
 */
public interface LoadingView {
    void hideLoading();

    Context getContext();

    <T> LifecycleTransformer<T> bindUntilDestroy();

    default void dismiss() {
        hideLoading();
    }

    /**
     * The default only binds to destroy and shows no loading; an implementation overrides it to
     * add that.
     */
    default <T> ObservableTransformer<T, T> getLoadingTransformer() {
        return bindUntilDestroy();
    }
}
