/*
 * Loads static resources into the StaticConfig singleton and hands it to a callback on the main
 * thread. Resources that are already applied are returned at once. Otherwise the disk cache is
 * read first, and the network only when the cache is empty. Both sources pass through
 * resourceMapper, which applies the data to StaticConfig and stores network data in the cache
 * under the same key.
 */
package app.common;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticResources;

import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.ui.base.AppContext;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.orhanobut.logger.Logger;
import network.ApiProvider;

/**
 * 静态资源加载器
 */

public class ResourceLoader {

    public interface ResourceCallback {

        void onLoaded(StaticConfig mer);
    }

    /**
     * Runs on the io scheduler. A cached StaticResources is applied as is. A network ResponseInfo
     * is applied only with code 0, after its data is cached. Anything else throws and reaches the
     * observer's onError.
     */
    public static Function<Object, StaticConfig> resourceMapper = new Function<Object, StaticConfig>() {

        @Override
        public StaticConfig apply(Object o) throws Exception {
            if (o instanceof StaticResources) {
                StaticResources resource = (StaticResources) o;
                StaticConfig.Companion.requireInstance().applyResources(resource);
            } else if (o instanceof ResponseInfo && ((ResponseInfo) o).getCode() == 0) {
                StaticResources resource = (StaticResources) ((ResponseInfo) o).getData();

                AppContext.getInstance().getCache().put("StaticResources", resource);

                StaticConfig.Companion.requireInstance().applyResources(resource);
            } else {
                throw new Exception("解析错误");
            }

            return StaticConfig.Companion.requireInstance();
        }
    };

    /**
     * Emits a cached object without completing, so on a hit the concat in loadResources never
     * subscribes to the network request. A missing entry completes at once. A read failure clears
     * the whole cache and completes. Both of those fall through to the network.
     */
    public static Observable<Object> fromCache(final String key) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> o) throws Exception {
                try {
                    Object object = AppContext.getInstance().getCache().get(key);
                    if (object == null) {
                        o.onComplete();
                    } else {
                        o.onNext(object);
                    }
                } catch (Exception e) {
                    AppContext.getInstance().clearCache();
                    o.onComplete();
                }
            }
        });
    }

    /**
     * 加载静态资源，优先级：内存缓存、磁盘缓存、网络获取
     */
    public static void loadResources(final ResourceCallback callback) {
        StaticConfig staticConfig = StaticConfig.Companion.requireInstance();
        if (staticConfig.getResources() != null) {
            // Here the callback runs synchronously on the caller's thread, which need not be the
            // main thread.
            callback.onLoaded(StaticConfig.Companion.requireInstance());
        } else {
            Observable.concat(fromCache("StaticResources"), ApiProvider.getApiService().getStaticResources(
                    RequestBodyFactory.buildEmptyRequestBody())).map(resourceMapper)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<StaticConfig>() {

                        @Override
                        public void onNext(StaticConfig t) {
                            // Exceptions thrown by the callback are logged and swallowed, so they
                            // do not reach onError.
                            try {
                                callback.onLoaded(t);
                            } catch (Exception e) {
                                Logger.e("=== 静态资源异常%s", e.toString());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }

}
