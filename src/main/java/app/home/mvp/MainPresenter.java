/*
 * Loads home-screen data from network services and hands each result to a MainView. Every load
 * method builds an Observable with an empty request body and subscribes through
 * RequestExtKt.subscribeWithTransform, passing the view along. A response that is not a success
 * result is dropped without notifying the view. Static resources follow a chain: loadStaticVersion
 * reads the server version into the shared version field. It then calls cacheStaticVersion, which
 * refetches and stores that version, or goes straight to loadStaticResources. Both paths end with
 * the view receiving the parsed StaticConfig.
 */
package app.home.mvp;

import com.galbevo.commonbusiness.entity.ConfigVersionBean;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.commonbusiness.entity.StaticResources;
import com.galbevo.hxmeng.entity.MsgPageBean;
import com.galbevo.hxmeng.entity.SysMsgBean;
import com.galbevo.hxmeng.entity.TodayPaymentBean;
import com.galbevo.hxmeng.entity.UserMsgBean;

import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.common.RequestExtKt;
import app.common.ResourceLoader;
import app.common.StaticConfig;
import app.network.ApiClient;
import app.util.SpUtil;
import io.reactivex.Observable;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import network.ApiProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MainPresenter implements HomePresenter {
    public MainView view;
    /**
     * Written by loadStaticVersion's callback and read by cacheStaticVersion when it saves the
     * version, so it carries state between the two asynchronous responses.
     */
    public String version;

    public MainPresenter(MainView mView) {
        this.version = "";
        this.view = mView;
    }

    @Override
    public void loadUnreadCount() {
        Observable observable = ApiClient.getService().getUnreadMessage(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeWithTransform(observable, view, new BaseObserver<ResponseInfo<UserMsgBean>>() {
            @Override
            public void onNext(ResponseInfo<UserMsgBean> t) {
                // Each load method applies the same rule: only success results reach the view;
                // failures leave it unchanged.
                if (t.isSuccessResult()) {
                    MainPresenter.this.getView().showUnreadCount(t.getData().getUnreadNo());
                }
            }
        });
    }

    @Override
    public void loadStaticVersion() {
        Observable observable = ApiProvider.getApiService().getResourceVersion(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeWithTransform(observable, view, new BaseObserver<ResponseInfo<List<ConfigVersionBean>>>() {
            @Override
            public void onNext(ResponseInfo<List<ConfigVersionBean>> t) {
                if (t.isSuccessResult()) {
                    // The cached version is read before the loop replaces the version field, so
                    // the comparison below is between the stored value and the one just received.
                    String lastVersion = SpUtil.getString("APP_STATIC_VERSION");
                    List<ConfigVersionBean> data = t.getData();
                    // The Unit collection gets one entry per item; collectionSizeOrDefault sizes
                    // it from the list's own size.
                    Collection<Unit> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(data, 10));
                    for (ConfigVersionBean it : data) {
                        // If several entries have type RESOURCE_VERSION, the last one wins. If
                        // none match, version keeps its earlier value.
                        if (Intrinsics.areEqual("RESOURCE_VERSION", it.getResType())) {
                            MainPresenter.this.setVersion(it.getResVersion());
                        }
                        collection.add(Unit.INSTANCE);
                    }
                    // The resources are fetched again only when the cached version differs.
                    if (!Intrinsics.areEqual(lastVersion, MainPresenter.this.getVersion())) {
                        MainPresenter.this.cacheStaticVersion();
                    } else {
                        MainPresenter.this.loadStaticResources();
                    }
                }
            }
        });
    }

    @Override
    public void loadSysMessages() {
        Observable observable = ApiClient.getService().getHotEvents(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeWithTransform(observable, view, new BaseObserver<ResponseInfo<ArrayList<SysMsgBean>>>() {
            @Override
            public void onNext(ResponseInfo<ArrayList<SysMsgBean>> t) {
                if (t.isSuccessResult()) {
                    MainPresenter.this.getView().showSysMessages(t.getData());
                }
            }
        });
    }

    @Override
    public void loadLatestMessage() {
        Observable observable = ApiClient.getService().getServiceNotify(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeWithTransform(observable, view, new BaseObserver<ResponseInfo<MsgPageBean<UserMsgBean>>>() {
            @Override
            public void onNext(ResponseInfo<MsgPageBean<UserMsgBean>> t) {
                if (t.isSuccessResult()) {
                    // Only the first item of the page is shown. An empty page sends null so the
                    // view can show that there is no latest message.
                    PagingBean pageData = ((MsgPageBean) t.getData()).getPageData();
                    if (pageData.getData().size() > 0) {
                        PagingBean latestPage = ((MsgPageBean) t.getData()).getPageData();
                        MainPresenter.this.getView().showLatestMessage((UserMsgBean) latestPage.getData().get(0));
                    } else {
                        MainPresenter.this.getView().showLatestMessage((UserMsgBean) null);
                    }
                }
            }
        });
    }

    @Override
    public void loadTodayPayment() {
        Observable observable = ApiClient.getService().getTodayTrans(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeWithTransform(observable, view, new BaseObserver<ResponseInfo<TodayPaymentBean>>() {
            @Override
            public void onNext(ResponseInfo<TodayPaymentBean> t) {
                if (t.isSuccessResult()) {
                    // A success result without data shows nothing, rather than passing null to the
                    // view.
                    if (t.getData() == null) {
                        return;
                    }
                    MainPresenter.this.getView().showTodayPayment(t.getData());
                }
            }
        });
    }

    public final String getVersion() {
        return this.version;
    }

    public final MainView getView() {
        return this.view;
    }

    public final void cacheStaticVersion() {
        // The raw response is mapped through ResourceLoader.resourceMapper into a StaticConfig
        // before it reaches the observer.
        Observable observable = ApiProvider.getApiService().getStaticResources(RequestBodyFactory.buildEmptyRequestBody()).map(ResourceLoader.resourceMapper);
        RequestExtKt.subscribeWithTransform(observable, view, new BaseObserver<StaticConfig>() {
            @Override
            public void onNext(StaticConfig t) {
                // The new version is saved only after the mapped response arrives. If the fetch
                // fails, the old cached version stays, and the next loadStaticVersion sees a
                // difference again and retries.
                SpUtil.putString("APP_STATIC_VERSION", MainPresenter.this.getVersion());
                MainPresenter.this.loadStaticResources();
            }
        });
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final void loadStaticResources() {
        ResourceLoader.loadResources(new ResourceLoader.ResourceCallback() {
            @Override
            public final void onLoaded(StaticConfig parser) {
                StaticResources resources = parser.getResources();
                // When resources is null, neither list is shown, but showStaticResources below is
                // still called with the whole config.
                if (resources != null) {
                    List<StaticCommonBean> list = resources.getHomePageCarouselList();
                    // Each list is checked on its own, so a missing carousel does not stop the
                    // make-money list from being shown.
                    if (list != null) {
                        MainPresenter.this.getView().showCarousel(list);
                    }

                    List<StaticCommonBean> it = resources.getHomeToMakeMoneyList();
                    if (it != null) {
                        MainPresenter.this.getView().showMakeMoneyList(it);
                    }
                }

                MainPresenter.this.getView().showStaticResources(parser);
            }
        });
    }


}
