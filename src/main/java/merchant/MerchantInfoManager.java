/*
 * Caches the merchant details, the agent details and app self data in LiveData fields that screens
 * observe, and fills the first two from network requests. Merchant details arrive through
 * getMerchantInfo, requestMerchantInfo or fetchMerchantInfo. These share the loading flag so that
 * no duplicate request starts while one is running. Each successful merchant response also stores
 * the status id under "MERCHANT_STATUS" in SpUtil. The clear methods set a cache to null so the
 * next read fetches again, and one instance is created lazily and returned by
 * Companion.getInstance.
 */
package merchant;

import com.galbevo.commonbusiness.entity.AgentDetailBean;
import com.galbevo.commonbusiness.entity.AppSelfDataBean;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.merchantlogin.net.MerchantNetWork;

import androidx.lifecycle.MutableLiveData;

import app.common.RequestExtKt;
import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.util.SpUtil;

import io.reactivex.Observable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import network.ApiProvider;

public final class MerchantInfoManager {
    public static final Companion Companion;
    /**
     * Lazy holder of the single instance; InstanceFactory computes its value on the first
     * getValue.
     */
    public static final Lazy instanceLazy;
    /**
     * True while a merchant-detail request is in flight; onNext and onError both reset it, so a
     * failed request does not block later fetches.
     */
    public boolean loading;
    private MutableLiveData<MerchantInfo> merchantInfo;
    public MutableLiveData<AppSelfDataBean> appSelfData;
    public MutableLiveData<AgentDetailBean> agentDetail;
    
    public final MutableLiveData<MerchantInfo> getMerchantInfo() {
        // Returns the LiveData at once and, when nothing is cached and no request is running, also
        // starts a fetch whose result reaches observers later; a second call before the response
        // sees loading true and starts nothing.
        if (this.merchantInfo.getValue() == null && !this.loading) {
            this.fetchMerchantInfo();
        }
        return this.merchantInfo;
    }
    
    /**
     * With useCache false a fresh request is always made; with useCache true the cached value is
     * reused when present or a request is already running.
     */
    public final void requestMerchantInfo(final boolean useCache, final Function1<? super MutableLiveData<MerchantInfo>, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        if (!useCache) {
            // Setting loading here also stops getMerchantInfo and cached calls from issuing a
            // second request while this one runs.
            this.loading = true;
            final Observable<ResponseInfo<MerchantInfo>> merchantDetail = ApiProvider.getApiService().getMerchantDetail(RequestBodyFactory.buildEmptyRequestBody());
            Intrinsics.checkNotNullExpressionValue(merchantDetail, "CommonNetWork.getCommonA\u2026questHelp.commonParams())");
            RequestExtKt.subscribeSimple(merchantDetail, new BaseObserver<ResponseInfo<MerchantInfo>>() {
                @Override
                public void onError(final Throwable t) {
                    Intrinsics.checkNotNullParameter(t, "e");
                    MerchantInfoManager.this.loading = false;
                    super.onError(t);
                }
                
                @Override
                public void onNext(final ResponseInfo<MerchantInfo> responseInfo) {
                    Intrinsics.checkNotNullParameter(responseInfo, "t");
                    MerchantInfoManager.this.loading = false;
                    // The callback runs only on a successful result, so on failure or on an error
                    // the caller gets no call at all.
                    if (responseInfo.isSuccessResult()) {
                        // The LiveData is updated before the status is saved and the callback
                        // runs, so the callback sees the new value; a status id of 3 is written to
                        // MERCHANT_STATUS as the int 3.
                        MerchantInfoManager.getMerchantInfoLiveData(MerchantInfoManager.this).setValue(responseInfo.getData());
                        SpUtil.putInt("MERCHANT_STATUS", responseInfo.getData().getStatus().getId());
                        callback.invoke(MerchantInfoManager.getMerchantInfoLiveData(MerchantInfoManager.this));
                    }
                }
            });
        }
        else if (this.merchantInfo.getValue() == null && !this.loading) {
            this.loading = true;
            final Observable<ResponseInfo<MerchantInfo>> merchantDetail = ApiProvider.getApiService().getMerchantDetail(RequestBodyFactory.buildEmptyRequestBody());
            Intrinsics.checkNotNullExpressionValue(merchantDetail, "CommonNetWork.getCommonA\u2026questHelp.commonParams())");
            RequestExtKt.subscribeSimple(merchantDetail, new BaseObserver<ResponseInfo<MerchantInfo>>() {
                @Override
                public void onError(final Throwable t) {
                    Intrinsics.checkNotNullParameter(t, "e");
                    MerchantInfoManager.this.loading = false;
                    super.onError(t);
                }
                
                @Override
                public void onNext(final ResponseInfo<MerchantInfo> responseInfo) {
                    Intrinsics.checkNotNullParameter(responseInfo, "t");
                    MerchantInfoManager.this.loading = false;
                    if (responseInfo.isSuccessResult()) {
                        MerchantInfoManager.getMerchantInfoLiveData(MerchantInfoManager.this).setValue(responseInfo.getData());
                        SpUtil.putInt("MERCHANT_STATUS", responseInfo.getData().getStatus().getId());
                        callback.invoke(MerchantInfoManager.getMerchantInfoLiveData(MerchantInfoManager.this));
                    }
                }
            });
        }
        else {
            // Either a value is cached or a request is already running; the callback gets the
            // LiveData at once, and in the running case its value may still be null.
            callback.invoke(this.merchantInfo);
        }
    }
    
    /**
     * The logged-in service provider's details; fetched when refresh is asked for or nothing is
     * cached yet, and the LiveData is filled in later.
     */
    public final MutableLiveData<AgentDetailBean> getAgentDetail(final boolean refresh) {
        // Calls made before a response arrives each start their own request, and the returned
        // LiveData changes only when a result succeeds.
        if (refresh || this.agentDetail.getValue() == null) {
            RequestExtKt.subscribeSimple(MerchantNetWork.getMerchantApi().getAgentDetail(RequestBodyFactory.buildEmptyRequestBody()),
                    new BaseObserver<ResponseInfo<AgentDetailBean>>() {
                        @Override
                        public void onNext(final ResponseInfo<AgentDetailBean> responseInfo) {
                            if (responseInfo.isSuccessResult()) {
                                MerchantInfoManager.this.agentDetail.setValue(responseInfo.getData());
                            }
                        }
                    });
        }
        return this.agentDetail;
    }

    /**
     * Returned as is; nothing in this class sets its value.
     */
    public final MutableLiveData<AppSelfDataBean> getAppSelfData() {
        return this.appSelfData;
    }
    
    /**
     * All three LiveData start with no value, which is what triggers the first fetch in
     * getMerchantInfo and getAgentDetail.
     */
    public MerchantInfoManager() {
        this.merchantInfo = new MutableLiveData<MerchantInfo>();
        this.appSelfData = new MutableLiveData<AppSelfDataBean>();
        this.agentDetail = new MutableLiveData<AgentDetailBean>();
    }

    /**
     * Used by InstanceFactory; the marker argument is ignored.
     */
    public MerchantInfoManager(final DefaultConstructorMarker marker) {
        this();
    }
    
    public final void clearAgentDetail() {
        // Observers receive the null as well, and the next getAgentDetail call requests again; as
        // with any LiveData.setValue, this must run on the main thread.
        this.agentDetail.setValue(null);
    }
    
    public final void clearMerchantInfo() {
        // Observers receive the null, and the next getMerchantInfo call with loading false
        // requests again; setValue must run on the main thread.
        this.merchantInfo.setValue(null);
    }
    
    /**
     * Starts a request whether or not a value is cached or one is running, and calls no callback,
     * so results reach callers only through the LiveData.
     */
    public final void fetchMerchantInfo() {
        this.loading = true;
        final Observable<ResponseInfo<MerchantInfo>> merchantDetail = ApiProvider.getApiService().getMerchantDetail(RequestBodyFactory.buildEmptyRequestBody());
        Intrinsics.checkNotNullExpressionValue(merchantDetail, "CommonNetWork.getCommonA\u2026questHelp.commonParams())");
        RequestExtKt.subscribeSimple(merchantDetail, new BaseObserver<ResponseInfo<MerchantInfo>>() {
            @Override
            public void onNext(final ResponseInfo<MerchantInfo> responseInfo) {
                Intrinsics.checkNotNullParameter(responseInfo, "t");
                MerchantInfoManager.this.loading = false;
                if (responseInfo.isSuccessResult()) {
                    MerchantInfoManager.getMerchantInfoLiveData(MerchantInfoManager.this).setValue(responseInfo.getData());
                    SpUtil.putInt("MERCHANT_STATUS", responseInfo.getData().getStatus().getId());
                }
            }
            
            @Override
            public void onError(final Throwable t) {
                Intrinsics.checkNotNullParameter(t, "e");
                MerchantInfoManager.this.loading = false;
                super.onError(t);
            }
        });
    }
    
    /**
     * Static accessor through which the anonymous observers reach the private merchantInfo field.
     */
    public static final MutableLiveData<MerchantInfo> getMerchantInfoLiveData(final MerchantInfoManager manager) {
        return manager.merchantInfo;
    }

    public static final void setLoading(final MerchantInfoManager manager, final boolean loading) {
        manager.loading = loading;
    }
    
    public static final Lazy getInstanceLazy() {
        return MerchantInfoManager.instanceLazy;
    }
    
    static {
        Companion = new Companion(null);
        // Creating the Lazy does not build the manager; that first happens on
        // Companion.getInstance.
        instanceLazy = LazyKt.lazy(InstanceFactory.INSTANCE);
    }
    
    public static final class Companion
    {
        public Companion() {
        }

        public Companion(final DefaultConstructorMarker marker) {
            this();
        }
        
        public final MerchantInfoManager getInstance() {
            // Returns the same instance on every call; the cast is needed because instanceLazy is
            // a raw Lazy.
            return (MerchantInfoManager) MerchantInfoManager.getInstanceLazy().getValue();
        }
    }
}
