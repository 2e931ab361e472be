/*
 * Base RxJava observer for network calls that turns failures into toasts and dismisses an optional
 * loading view. onSubscribe checks connectivity first; when offline it disposes the subscription
 * and passes a ConnectException through onError. Both onError and onComplete end by dismissing the
 * view held through a weak reference, so overrides that skip super leave the view showing.
 */
package h.n.b.network;

import com.google.gson.JsonSyntaxException;
import app.ui.base.AppContext;
import app.ui.base.LoadingView;
import app.util.NetworkUtil;
import app.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.net.ConnectException;

import retrofit2.HttpException;

public abstract class BaseObserver<T> implements Observer<T> {

	/**
	 * The reference is weak so an observer that outlives its screen does not keep the view alive;
	 * it stays null when the no-argument constructor is used.
	 */
	public WeakReference<LoadingView> viewRef;

	public BaseObserver(LoadingView view) {
		viewRef = new WeakReference<>(view);
	}

	public BaseObserver() {
	}

	@Override
	public void onSubscribe(Disposable disposable) {
		// With no network the subscription is disposed at once, so the request never runs; the toast
		// is shown and onError reports the failure (and dismisses the loading view).
		if(!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
			ToastUtils.showLong("当前网络不可用，请检查网络情况");
			disposable.dispose();
			onError(new ConnectException("当前网络不可用"));
		}
	}

	@Override
	public void onError(Throwable e) {
		// A 504 shows a toast only when the device is offline; any other HTTP status shows the
		// timeout toast.
		if(e instanceof HttpException) {
			//判断响应码是不是504
			if(((HttpException) e).code() == 504) {
				// 判断当前网络是否可用,判断是否连接网络
				if(!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
					ToastUtils.showShort("当前网络不可用，请检查是否连接网络");
				}
			}
			else {
				ToastUtils.showShort("网络连接超时");
			}
		}

		if(e instanceof JsonSyntaxException) {
			ToastUtils.showLong("调试错误：" + e.getMessage());
		}
		// Both checks are needed: either no view was passed, or the view has already been
		// collected.
		if(viewRef == null) return;
		if(viewRef.get() == null) return;
		viewRef.get().dismiss();
	}

	@Override
	public void onComplete() {
		if(viewRef == null) return;
		if(viewRef.get() == null) return;
		viewRef.get().dismiss();
	}
}
