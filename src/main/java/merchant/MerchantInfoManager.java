package merchant;

import com.galbevo.commonbusiness.entity.AgentDetailBean;
import com.galbevo.commonbusiness.entity.AppSelfDataBean;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import f.q.t_2;

import app.common.RequestExtKt;
import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.util.SpUtil;

import j.a.l_2;

import k.Lazy;
import k.LazyKt;
import k.Unit;
import k.z.c.Function1;
import k.z.d.DefaultConstructorMarker;
import k.z.d.Intrinsics;

import network.ApiProvider;

/**
 * Single shared holder of merchant, app self data and agent detail observables, reached through
 * Companion.getInstance().
 */
public final class MerchantInfoManager {
    public static final Companion Companion;
    public static final Lazy instance$delegate;
    /**
     * Set while a merchant detail request is running so lazy reads do not start a second request.
     */
    public boolean loading;
    public f.q.t_2<MerchantInfo> merchantInfo;
    public f.q.t_2<AppSelfDataBean> appSelfData;
    public f.q.t_2<AgentDetailBean> agentDetail;
    
    /**
     * Lazy read: starts a fetch only when nothing is cached and no request is running, then
     * returns the observable right away, which is filled in later.
     */
    public final f.q.t_2<MerchantInfo> getMerchantInfo() {
        if (this.merchantInfo.f() == null && !this.loading) {
            this.fetchMerchantInfo();
        }
        return this.merchantInfo;
    }
    
    /**
     * With b false a fresh request is always made; with b true the cached value is reused when
     * present or a request is already running.
     */
    public final void requestMerchantInfo(final boolean b, final k.z.c.Function1<? super f.q.t_2<MerchantInfo>, Unit> function1) {
        k.z.d.Intrinsics.e(function1, "callback");
        if (!b) {
            // The callback runs only after a successful response; on error or a failed result it
            // is never called.
            this.loading = true;
            final l_2<ResponseInfo<MerchantInfo>> merchantDetail = ApiProvider.getApiService().getMerchantDetail(RequestBodyFactory.buildEmptyRequestBody());
            k.z.d.Intrinsics.d(merchantDetail, "CommonNetWork.getCommonA\u2026questHelp.commonParams())");
            RequestExtKt.subscribeSimple(merchantDetail, new BaseObserver<ResponseInfo<MerchantInfo>>() {
                @Override
                public void onError(final Throwable t) {
                    k.z.d.Intrinsics.e(t, "e");
                    MerchantInfoManager.this.loading = false;
                    super.onError(t);
                }
                
                @Override
                public void onNext(final ResponseInfo<MerchantInfo> responseInfo) {
                    Intrinsics.e(responseInfo, "t");
                    MerchantInfoManager.this.loading = false;
                    if (responseInfo.isSuccessResult()) {
                        MerchantInfoManager.getMerchantInfoLiveData(MerchantInfoManager.this).o(responseInfo.getData());
                        // Also stores the status id in preferences; a successful result with null
                        // data or status throws here.
                        SpUtil.putInt("MERCHANT_STATUS", responseInfo.getData().getStatus().getId());
                        function1.d(MerchantInfoManager.getMerchantInfoLiveData(MerchantInfoManager.this));
                    }
                }
            });
        }
        else if (this.merchantInfo.f() == null && !this.loading) {
            this.loading = true;
            final l_2<ResponseInfo<MerchantInfo>> merchantDetail2 = ApiProvider.getApiService().getMerchantDetail(RequestBodyFactory.buildEmptyRequestBody());
            k.z.d.Intrinsics.d(merchantDetail2, "CommonNetWork.getCommonA\u2026questHelp.commonParams())");
            RequestExtKt.subscribeSimple(merchantDetail2, new BaseObserver<ResponseInfo<MerchantInfo>>() {
                @Override
                public void onError(final Throwable t) {
                    k.z.d.Intrinsics.e(t, "e");
                    MerchantInfoManager.this.loading = false;
                    super.onError(t);
                }
                
                @Override
                public void onNext(final ResponseInfo<MerchantInfo> responseInfo) {
                    Intrinsics.e(responseInfo, "t");
                    MerchantInfoManager.this.loading = false;
                    if (responseInfo.isSuccessResult()) {
                        MerchantInfoManager.getMerchantInfoLiveData(MerchantInfoManager.this).o(responseInfo.getData());
                        SpUtil.putInt("MERCHANT_STATUS", responseInfo.getData().getStatus().getId());
                        function1.d(MerchantInfoManager.getMerchantInfoLiveData(MerchantInfoManager.this));
                    }
                }
            });
        }
        else {
            // Caller gets the observable itself, not a copy of the value.
            function1.d(this.merchantInfo);
        }
    }
    
    public final f.q.t_2<AppSelfDataBean> getAppSelfData() {
        return this.appSelfData;
    }
    
    public MerchantInfoManager() {
        this.merchantInfo = new f.q.t_2<MerchantInfo>();
        this.appSelfData = new f.q.t_2<AppSelfDataBean>();
        this.agentDetail = new f.q.t_2<AgentDetailBean>();
    }

    public MerchantInfoManager(final DefaultConstructorMarker marker) {
        this();
    }
    
    public final void clearAgentDetail() {
        // Posting null lets observers see the cleared state; a later getMerchantInfo will then
        // fetch again.
        this.agentDetail.o(null);
    }
    
    public final void clearMerchantInfo() {
        this.merchantInfo.o(null);
    }
    
    /**
     * Unconditional refresh that ignores the loading flag; it never calls back, only updates the
     * observable and stored status.
     */
    public final void fetchMerchantInfo() {
        this.loading = true;
        final l_2<ResponseInfo<MerchantInfo>> merchantDetail = ApiProvider.getApiService().getMerchantDetail(RequestBodyFactory.buildEmptyRequestBody());
        k.z.d.Intrinsics.d(merchantDetail, "CommonNetWork.getCommonA\u2026questHelp.commonParams())");
        RequestExtKt.subscribeSimple(merchantDetail, new BaseObserver<ResponseInfo<MerchantInfo>>() {
            @Override
            public void onNext(final ResponseInfo<MerchantInfo> responseInfo) {
                Intrinsics.e(responseInfo, "t");
                // The flag is reset before checking the result so a failed response still allows a
                // later retry.
                MerchantInfoManager.this.loading = false;
                if (responseInfo.isSuccessResult()) {
                    MerchantInfoManager.getMerchantInfoLiveData(MerchantInfoManager.this).o(responseInfo.getData());
                    SpUtil.putInt("MERCHANT_STATUS", responseInfo.getData().getStatus().getId());
                }
            }
            
            @Override
            public void onError(final Throwable t) {
                k.z.d.Intrinsics.e(t, "e");
                MerchantInfoManager.this.loading = false;
                super.onError(t);
            }
        });
    }
    
    public static final f.q.t_2<MerchantInfo> getMerchantInfoLiveData(final MerchantInfoManager manager) {
        return manager.merchantInfo;
    }

    public static final void setLoading(final MerchantInfoManager manager, final boolean loading) {
        manager.loading = loading;
    }
    
    public static final Lazy access$getInstance$cp() {
        return MerchantInfoManager.instance$delegate;
    }
    
    static {
        Companion = new Companion(null);
        // Created on first getInstance call through InstanceFactory, then the same object is
        // returned every time.
        instance$delegate = LazyKt.b(InstanceFactory.INSTANCE);
    }
    
    public static final class Companion
    {
        public Companion() {
        }

        public Companion(final DefaultConstructorMarker marker) {
            this();
        }
        
        public final MerchantInfoManager getInstance() {
            return (MerchantInfoManager) MerchantInfoManager.access$getInstance$cp().getValue();
        }
    }
}
