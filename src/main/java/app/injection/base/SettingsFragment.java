package app.injection.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.share.TipMsgPopup;
import app.ui.base.BaseFragment;
import app.util.CacheUtil;
import app.util.DeviceInfo;
import app.util.DisplayUtils;
import app.util.FormatUtils;
import app.util.ImageLoader;
import app.util.ToastUtils;
import merchant.MerchantInfoManager;
import app.common.BannerNavigator;
import app.common.LogoutHelper;
import app.common.RequestExtKt;
import app.common.ResourceLoader;
import app.common.StaticConfig;
import state.PayloadHolder;
import app.popup.UpdatePopup;
import app.network.ApiClient;
import com.galbevo.commonbase.entity.TipMsgBean;
import com.galbevo.commonbase.widget.HcLinearLayout;
import com.galbevo.commonbase.widget.HcRelativeLayout;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.AppSelfDataBean;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.commonbusiness.entity.UpdateInfo;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.UserMsgBean;
import com.galbevo.hxmeng.ui.my.FeedBackActivity;
import com.galbevo.hxmeng.ui.security.SecurityActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;

public final class SettingsFragment extends InjectableFragment implements View.OnClickListener {

    public HashMap viewCache11;
    public TipMsgPopup mCallPopup;
    public TipMsgPopup mClearPopup;
    public TipMsgPopup mClosePopup;
    public TipMsgPopup mOpenTipPopup;
    public TipMsgPopup mLogoutPopup;
    public TipMsgPopup mOpenPopup;
    public MerchantInfoManager mAppCache;
    public Disposable mDisposable;
    public StaticCommonBean cacheConfig;
    public StaticCommonBean msgConfig;
    public StaticCommonBean servicePhoneConfig;
    public StaticCommonBean serviceTimeConfig;
    /**
     * The update dialog is built on first use and needs an attached activity at that point, since
     * requireActivity throws otherwise.
     */
    public final Lazy<UpdatePopup> mUpdateDialog$delegate = LazyKt.lazy(new Function0<UpdatePopup>() {
        @Override
        public final UpdatePopup invoke() {
            FragmentActivity requireActivity = SettingsFragment.this.requireActivity();
            return new UpdatePopup(requireActivity);
        }
    });
    public static final Factory factory = new Factory();

    public static final class Factory {

        public Factory() {
        }

        public final SettingsFragment newInstance() {
            SettingsFragment settingsFragment = new SettingsFragment();
            // An empty arguments bundle is attached so getArguments never returns null for this
            // fragment.
            settingsFragment.setArguments(new Bundle());
            return settingsFragment;
        }
    }

    /**
     * Each call replaces mCallPopup with a fresh popup bound to the given number; callers must
     * show() it themselves.
     */
    public final void showCallDialog(final String phone) {
        TipMsgBean tipMsgBean = new TipMsgBean();
        this.mCallPopup = new TipMsgPopup(getContext());
        tipMsgBean.setTipTitle("是否拨打电话");
        TipMsgPopup tipMsgPopup = this.mCallPopup;
        tipMsgPopup.setTipMsg(tipMsgBean);
        TipMsgPopup tipMsgPopup2 = this.mCallPopup;
        tipMsgPopup2.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int id = v.getId();
                // 2131362370 dismisses the popup, 2131362377 confirms it
                if (id != 2131362370) {
                    if (id != 2131362377) {
                        return;
                    }
                    FormatUtils.dialPhone(phone, SettingsFragment.this.requireActivity());
                    SettingsFragment.this.mCallPopup.dismiss();
                    return;
                }
                SettingsFragment.this.mCallPopup.dismiss();
            }
        });
    }

    public final void showClearCachePopup() {
        TipMsgBean tipMsgBean = new TipMsgBean();
        this.mClearPopup = new TipMsgPopup(getContext());
        tipMsgBean.setTipTitle("是否清理图片缓存");
        TipMsgPopup tipMsgPopup = this.mClearPopup;
        tipMsgPopup.setTipMsg(tipMsgBean);
        TipMsgPopup tipMsgPopup2 = this.mClearPopup;
        tipMsgPopup2.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int id = v.getId();
                if (id != 2131362370) {
                    if (id != 2131362377) {
                        return;
                    }
                    // The popup is dismissed before clearing starts, and the size label is
                    // refreshed only after the clear callback runs.
                    SettingsFragment.this.mClearPopup.dismiss();
                    CacheUtil.CacheHelper cacheHelper = CacheUtil.helper;
                    FragmentActivity requireActivity = SettingsFragment.this.requireActivity();
                    cacheHelper.clearCache(requireActivity, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            onCleared();
                            return Unit.INSTANCE;
                        }

                        public final void onCleared() {
                            // hideLoading is called here even though this path does not call
                            // showLoading itself.
                            SettingsFragment.this.hideLoading();
                            TextView textView = (TextView) SettingsFragment.this._$_findCachedViewById(R.id.tvCacheSize);
                            textView.setText(CacheUtil.helper.getCacheSizeText());
                        }
                    });
                    return;
                }
                SettingsFragment.this.mClearPopup.dismiss();
            }
        });
    }

    /**
     * checkType 1 is a user-initiated check that shows loading and reports every outcome;
     * checkType 0 is silent and returns without showing a dialog when an update exists.
     */
    public final void checkUpdate(final int checkType) {
        if (checkType == 1) {
            showLoading();
        }
        Observable<ResponseInfo<UpdateInfo>> updateInfo = ApiClient.getService().checkVersion(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeWithTransform(updateInfo, this, new BaseObserver<ResponseInfo<UpdateInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is kept so the pending request can be disposed of later.
                SettingsFragment.this.mDisposable = d;
            }

            @Override
            public void onError(Throwable e) {
                SettingsFragment.this.hideLoading();
                if (checkType == 1) {
                    ToastUtils.showShort("检查更新失败，请稍后重试");
                }
            }

            @Override
            public void onNext(ResponseInfo<UpdateInfo> t) {
                // Loading is hidden before the result is inspected so it is cleared on both
                // success and failure responses.
                SettingsFragment.this.hideLoading();
                if (t.isSuccessResult()) {
                    UpdateInfo data = t.getData();
                    // isUpdate 1 shows the dialog only when the server version is greater than the
                    // installed version code; isUpdate 2 shows it with no version comparison; any
                    // other value toasts that the app is up to date, even during a silent check.
                    int isUpdate = data.isUpdate();
                    if (isUpdate != 1) {
                        if (isUpdate != 2) {
                            ToastUtils.showShort("已经是最新版本");
                            return;
                        } else if (checkType == 0) {
                            return;
                        } else {
                            SettingsFragment settingsFragment = SettingsFragment.this;
                            UpdateInfo data2 = t.getData();
                            settingsFragment.showUpdateDialog(data2);
                            return;
                        }
                    } else if (checkType == 0) {
                        return;
                    } else {
                        // For example, an installed version code of 41 and a server version of 42
                        // shows the dialog; equal codes show the no-new-version toast.
                        if (DeviceInfo.getVersionCode() < data.getVersion()) {
                            SettingsFragment.this.showUpdateDialog(data);
                        } else {
                            ToastUtils.showShort("暂无新版本");
                        }
                    }
                } else {
                    // On an unsuccessful response the current-version label is cleared rather than
                    // left showing the old text.
                    TextView textView = (TextView) SettingsFragment.this._$_findCachedViewById(R.id.tvIsNewVersion);
                    textView.setText(null);
                }
            }
        });
    }

    public final void showLogoutPopup() {
        TipMsgBean tipMsgBean = new TipMsgBean();
        this.mLogoutPopup = new TipMsgPopup(getContext());
        tipMsgBean.setTipTitle("是否退出登录？");
        TipMsgPopup tipMsgPopup = this.mLogoutPopup;
        tipMsgPopup.setTipMsg(tipMsgBean);
        TipMsgPopup tipMsgPopup2 = this.mLogoutPopup;
        tipMsgPopup2.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int id = v.getId();
                if (id != 2131362370) {
                    if (id != 2131362377) {
                        return;
                    }
                    // The server logout request is only sent; the local session is reset and
                    // navigation to the main route happens at once without waiting for its result.
                    SettingsFragment.this.logout();
                    LogoutHelper.resetSession();
                    ARouter.getInstance().build("/app/main").withInt("type", 1).navigation();
                    return;
                }
                SettingsFragment.this.mLogoutPopup.dismiss();
            }
        });
    }

    public final void logout() {
        Observable<ResponseInfo<?>> logout = (Observable) ApiClient.getService().logout(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeSimple(logout, new LogoutCallback());
    }

    /**
     * The same endpoint is used for both opening and closing merged settlement; the new state is
     * read back by refetching merchant info on success.
     */
    public final void toggleMergeSettle() {
        Observable<ResponseInfo<?>> mergeSettle = (Observable) ApiClient.getService().changeMergeSettleStatus(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeWithTransform(mergeSettle, this, new BaseObserver<ResponseInfo<?>>(this) {
            @Override
            public void onNext(ResponseInfo<?> t) {
                if (t.isSuccessResult()) {
                    BaseFragment baseFragment = SettingsFragment.this;
                    String msg = t.getMsg();
                    baseFragment.showToast(msg);
                    // Refetching updates the merchant LiveData, whose observer rebinds the merge
                    // switch icon and tip text.
                    MerchantInfoManager.Companion.getInstance().fetchMerchantInfo();
                }
            }
        });
    }

    public final void showOpenTipPopup() {
        TipMsgBean tipMsgBean = new TipMsgBean();
        this.mOpenTipPopup = new TipMsgPopup(getContext());
        tipMsgBean.setTipTitle("温馨提示");
        tipMsgBean.setTipContent("您当前还未开启合并入账，开启后每日收款交易可汇总至待结算金额内统一提现，是否开启？");
        tipMsgBean.setTipSure("开启");
        TipMsgPopup tipMsgPopup = this.mOpenTipPopup;
        tipMsgPopup.setTipMsg(tipMsgBean);
        TipMsgPopup tipMsgPopup2 = this.mOpenTipPopup;
        tipMsgPopup2.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int id = v.getId();
                if (id != 2131362370) {
                    if (id != 2131362377) {
                        return;
                    }
                    SettingsFragment.this.toggleMergeSettle();
                    SettingsFragment.this.mOpenTipPopup.dismiss();
                    return;
                }
                SettingsFragment.this.mOpenTipPopup.dismiss();
            }
        });
        this.mOpenTipPopup.showPopupWindow();
    }

    public final void showOpenMergePopup() {
        TipMsgBean tipMsgBean = new TipMsgBean();
        this.mOpenPopup = new TipMsgPopup(getContext());
        tipMsgBean.setTipTitle("确认开启合并入账");
        tipMsgBean.setTipContent("是否确认开启合并入账？开启后每日收款交易可汇总至待结算金额内统一提现");
        tipMsgBean.setTipSure("确定");
        TipMsgPopup tipMsgPopup = this.mOpenPopup;
        tipMsgPopup.setTipMsg(tipMsgBean);
        TipMsgPopup tipMsgPopup2 = this.mOpenPopup;
        tipMsgPopup2.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int id = v.getId();
                if (id != 2131362370) {
                    if (id != 2131362377) {
                        return;
                    }
                    SettingsFragment.this.toggleMergeSettle();
                    SettingsFragment.this.mOpenPopup.dismiss();
                    return;
                }
                SettingsFragment.this.mOpenPopup.dismiss();
            }
        });
        this.mOpenPopup.showPopupWindow();
    }

    public final void showCloseMergePopup() {
        TipMsgBean tipMsgBean = new TipMsgBean();
        this.mClosePopup = new TipMsgPopup(getContext());
        tipMsgBean.setTipContent("确认关闭合并入账？");
        tipMsgBean.setTipSure("确定");
        TipMsgPopup tipMsgPopup = this.mClosePopup;
        tipMsgPopup.setTipMsg(tipMsgBean);
        TipMsgPopup tipMsgPopup2 = this.mClosePopup;
        tipMsgPopup2.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int id = v.getId();
                if (id != 2131362370) {
                    if (id != 2131362377) {
                        return;
                    }
                    SettingsFragment.this.toggleMergeSettle();
                    SettingsFragment.this.mClosePopup.dismiss();
                    return;
                }
                SettingsFragment.this.mClosePopup.dismiss();
            }
        });
        this.mClosePopup.showPopupWindow();
    }

    /**
     * The merge switch checks, in order: status 100, no shops, no successful shops; each failure
     * posts a distinct event kind instead of opening a popup.
     */
    private final void doClick(int id) {
        switch (id) {
            case R.id.ivMerge:
                MerchantInfo value = MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue();
                if (value != null) {
                    MerchantInfo merchantInfo2 = value;
                    if (merchantInfo2.getStatus().getId() == 100) {
                        EventBus.getDefault().post(new PayloadHolder(4));
                        return;
                    } else if (merchantInfo2.getShopNum() <= 0) {
                        EventBus.getDefault().post(new PayloadHolder(10));
                        return;
                    } else {
                        // The null check here is redundant since value was already checked
                        // non-null above.
                        if ((merchantInfo2 != null ? Integer.valueOf(merchantInfo2.getSuccessShopNum()) : null).intValue() == 0) {
                            EventBus.getDefault().post(new PayloadHolder(11));
                            return;
                        } else if (merchantInfo2.isOpenMergeSettle()) {
                            showCloseMergePopup();
                            return;
                        } else {
                            showOpenMergePopup();
                            return;
                        }
                    }
                } else {
                    return;
                }
            case R.id.llBankCardManage:
                ARouter.getInstance().build("/auth/bankcard").navigation();
                return;
            case R.id.llKefu:
                BannerNavigator.Companion.openCustomerService();
                return;
            case 2131362340:
                ARouter.getInstance().build("/trade/reward").navigation();
                return;
            case R.id.llSecuritySetting:
                startActivity(new Intent(getActivity(), SecurityActivity.class));
                return;
            case R.id.rlAbout:
                Postcard withString = ARouter.getInstance().build("/business/commonWeb").withString("path", "https://www.official-site.example");
                withString.withString("title", "官网");
                withString.navigation();
                return;
            case R.id.rlCallUp:
                // No dialog is shown while merchant info has not yet loaded.
                MerchantInfo value2 = MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue();
                if (value2 != null) {
                    showCallDialog(value2.getRecPhone());
                    TipMsgPopup tipMsgPopup2 = this.mCallPopup;
                    if (tipMsgPopup2 != null) {
                        tipMsgPopup2.showPopupWindow();
                    }
                    return;
                }
                return;
            case R.id.rlClearCache:
                TipMsgPopup tipMsgPopup3 = this.mClearPopup;
                tipMsgPopup3.showPopupWindow();
                return;
            case R.id.rlFeedBack:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                return;
            case R.id.rlLogout:
                TipMsgPopup tipMsgPopup4 = this.mLogoutPopup;
                tipMsgPopup4.showPopupWindow();
                return;
            // When merged settlement is already on, this opens the merge account page; otherwise
            // it runs the same eligibility checks as the switch before offering to turn it on.
            case R.id.rlMergeAccount2:
                MerchantInfoManager.Companion companion = MerchantInfoManager.Companion;
                MerchantInfo value3 = companion.getInstance().getMerchantInfo().getValue();
                if (value3 != null) {
                    if (value3.isOpenMergeSettle()) {
                        ARouter.getInstance().build("/app/mergeAccount").navigation();
                        return;
                    }
                    MerchantInfo value4 = companion.getInstance().getMerchantInfo().getValue();
                    if (value4 != null) {
                        MerchantInfo merchantInfo3 = value4;
                        if (merchantInfo3.getStatus().getId() == 100) {
                            EventBus.getDefault().post(new PayloadHolder(4));
                            return;
                        } else if (merchantInfo3.getShopNum() <= 0) {
                            EventBus.getDefault().post(new PayloadHolder(10));
                            return;
                        } else {
                            if (merchantInfo3.getSuccessShopNum() == 0) {
                                EventBus.getDefault().post(new PayloadHolder(11));
                                return;
                            } else {
                                showOpenTipPopup();
                                return;
                            }
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case R.id.rlMsg:
                ARouter.getInstance().build("/app/message").navigation();
                return;
            case R.id.rlMyAptitude:
                // msgConfig is filled asynchronously by bindData, so a click before resources load
                // does nothing.
                StaticCommonBean staticCommonBean3 = this.msgConfig;
                if (staticCommonBean3 != null) {
                    StaticCommonBean staticCommonBean4 = staticCommonBean3;
                    Postcard withString2 = ARouter.getInstance().build("/business/msgDetail").withString("MSG_TITLE", staticCommonBean4.getResName());
                    withString2.withString("MSG_DETAIL", staticCommonBean4.getResValue());
                    withString2.withString("extendColumn", staticCommonBean4.getExtendColumn());
                    withString2.navigation();
                    return;
                }
                return;
            case R.id.rlNowVersion:
                checkUpdate(1);
                return;
            case R.id.rlScanRealAuth:
                ARouter.getInstance().build("/app/realName").navigation();
                return;
            case R.id.rlUpdateIdCard:
                ARouter.getInstance().build("/auth/renewIdCard").navigation();
                return;
            case R.id.tvMySwitch:
                ARouter.getInstance().build("/auth/switchCashier").navigation();
                return;
            default:
                return;
        }
    }

    public final void showUpdateDialog(UpdateInfo updateInfo) {
        getMUpdateDialog().bindUpdateInfo(updateInfo);
        getMUpdateDialog().setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer num;
                UpdatePopup mUpdateDialog;
                // The view is null-checked so a null click target falls through both branches and
                // does nothing.
                if (view != null) {
                    num = Integer.valueOf(view.getId());
                } else {
                    num = null;
                }
                // 2131362897 closes the dialog, 2131363185 starts the download
                if (num != null && num.intValue() == 2131362897) {
                    mUpdateDialog = SettingsFragment.this.getMUpdateDialog();
                    mUpdateDialog.dismiss();
                } else if (num != null && num.intValue() == 2131363185) {
                    // The update dialog stays open after the download link is opened.
                    SettingsFragment.this.openUrl(updateInfo.getDownloadUrl());
                }
            }
        });
        getMUpdateDialog().showPopupWindow();
    }

    public final void openUrl(String url) {
        // startActivity throws if no app on the device handles this VIEW intent, and a null url
        // has no guard here.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Unread state is shown whenever the count is above zero and hidden when it is zero; a failed
     * response leaves the dot unchanged.
     */
    public final void loadUnreadStatus() {
        Observable<ResponseInfo<UserMsgBean>> unreadMsg = ApiClient.getService().getUnreadMessage(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeSimple(unreadMsg, new BaseObserver<ResponseInfo<UserMsgBean>>() {
            @Override
            public void onNext(ResponseInfo<UserMsgBean> t) {
                if (t.isSuccessResult()) {
                    if (t.getData().getUnreadNo() > 0) {
                        ImageView imageView = (ImageView) SettingsFragment.this._$_findCachedViewById(R.id.ivUnReadMsg);
                        if (imageView != null) {
                            imageView.setVisibility(0);
                            return;
                        }
                        return;
                    }
                    ImageView imageView2 = (ImageView) SettingsFragment.this._$_findCachedViewById(R.id.ivUnReadMsg);
                    if (imageView2 != null) {
                        imageView2.setVisibility(8);
                    }
                }
            }
        });
    }

    // Looks up a view of the fragment's layout once and keeps it by id.
    public View _$_findCachedViewById(int viewId) {
        // The cache map is created lazily on first lookup and emptied, not dropped, by
        // clearViewCache, so it survives across view recreation.
        if (this.viewCache11 == null) {
            this.viewCache11 = new HashMap();
        }
        View view = (View) this.viewCache11.get(Integer.valueOf(viewId));
        if (view != null) {
            return view;
        }
        // Before onCreateView or after onDestroyView there is no root view, so this returns null
        // and caches nothing; callers that cast and dereference the result will throw in that
        // window.
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        View findViewById = view2.findViewById(viewId);
        // A null result from findViewById is stored too, so a missing id keeps returning null
        // until clearViewCache runs, even though the map lookup treats it as a miss.
        this.viewCache11.put(Integer.valueOf(viewId), findViewById);
        return findViewById;
    }

    public final UpdatePopup getMUpdateDialog() {
        return this.mUpdateDialog$delegate.getValue();
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache11;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        // The cache must be cleared once the view is destroyed, otherwise lookups after the view
        // is recreated would return views from the destroyed hierarchy.
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registration lasts from onCreate to onDestroy, longer than the view, so onMessageEvent
        // can arrive while no view exists; it guards its lookups with null checks for that reason.
        EventBus.getDefault().register(this);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself; passing true would add it twice.
        return inflater.inflate(2131558600, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy pairs with the register call in onCreate; a
        // fragment left registered would keep receiving events after destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // The status bar spacer is resized to the real status bar height before anything else
        // reads the layout.
        int statusBarHeight = DisplayUtils.getStatusBarHeight();
        View statusBarView = _$_findCachedViewById(R.id.vStatusBar);
        statusBarView.getLayoutParams().height = statusBarHeight;
        bindClickListeners();
        // Both popups are built here once per view because the rlClearCache and rlLogout click
        // cases only call show() on the existing instance; clicking before these run would
        // dereference null.
        showClearCachePopup();
        showLogoutPopup();
        // bindData relies on the click listeners and popups above already being in place, and the
        // unread check follows so its result lands on a bound view.
        bindData();
        loadUnreadStatus();
    }

    @Override
    public void onClick(View v) {
        doClick(v.getId());
    }

    public final void bindData() {
        ResourceLoader.loadResources(new ResourceLoader.ResourceCallback() {
            @Override
            public final void onLoaded(StaticConfig config) {
                // These fields are set only inside the callback; bindServiceConfig shows them once
                // they arrive, as the reads further down this method see them only if the callback
                // has already run.
                SettingsFragment.this.cacheConfig = config.getStationDesc();
                SettingsFragment.this.servicePhoneConfig = config.getServicePhone();
                SettingsFragment.this.serviceTimeConfig = config.getServiceWorkTime();
                SettingsFragment.this.msgConfig = config.getNaturalImage();
                SettingsFragment.this.bindServiceConfig();
                StaticCommonBean merchantCustomer = config.getMerchantCustomer();
                String customerValue = merchantCustomer != null ? merchantCustomer.getResValue() : null;
                // The customer service row appears only when the configured value is non-empty;
                // null and empty both hide it.
                if (customerValue != null && customerValue.length() != 0) {
                    HcLinearLayout hcLinearLayout = (HcLinearLayout) SettingsFragment.this._$_findCachedViewById(R.id.llKefu);
                    hcLinearLayout.setVisibility(0);
                } else {
                    HcLinearLayout hcLinearLayout2 = (HcLinearLayout) SettingsFragment.this._$_findCachedViewById(R.id.llKefu);
                    hcLinearLayout2.setVisibility(8);
                }
            }
        });
        MerchantInfoManager merchantInfoManager = this.mAppCache;
        // Observing with the view lifecycle owner stops updates when the view is destroyed, so
        // bindMerchantInfo never runs against a missing view.
        merchantInfoManager.getMerchantInfo().observe(getViewLifecycleOwner(), new Observer<MerchantInfo>() {
            @Override
            public final void onChanged(MerchantInfo merchantInfo) {
                if (merchantInfo != null) {
                    SettingsFragment.this.bindMerchantInfo(merchantInfo);
                    TextView textView = (TextView) SettingsFragment.this._$_findCachedViewById(R.id.tvCacheSize);
                    textView.setText(CacheUtil.helper.getCacheSizeText());
                }
            }
        });
        StringBuilder sb = new StringBuilder();
        // The version label is wrapped in full-width parentheses, for example version name 2.3.0
        // gives the text with V2.3.0 inside them.
        sb.append((char) 65288);
        sb.append('V');
        sb.append(DeviceInfo.getVersionName());
        sb.append((char) 65289);
        String sb2 = sb.toString();
        TextView textView = (TextView) _$_findCachedViewById(R.id.tvIsNewVersion);
        StringBuilder sb3 = new StringBuilder();
        sb3.append("当前版本");
        sb3.append(sb2);
        textView.setText(sb3.toString());
        StaticCommonBean staticCommonBean = this.servicePhoneConfig;
        String phoneValue = staticCommonBean != null ? staticCommonBean.getResValue() : null;
        String str = "";
        boolean showPhone = true;
        // A null or empty phone value hides the hotline row and skips both the text and the call
        // dialog.
        if (phoneValue == null || phoneValue.length() == 0) {
            TextView textView2 = (TextView) _$_findCachedViewById(R.id.tvPhone);
            textView2.setVisibility(8);
            showPhone = false;
        }
        if (showPhone) {
            TextView textView3 = (TextView) _$_findCachedViewById(R.id.tvPhone);
            textView3.setVisibility(0);
            TextView textView4 = (TextView) _$_findCachedViewById(R.id.tvPhone);
            StringBuilder sb4 = new StringBuilder();
            sb4.append("客服热线：");
            StaticCommonBean staticCommonBean2 = this.servicePhoneConfig;
            String phoneText;
            if (staticCommonBean2 == null || (phoneText = staticCommonBean2.getResValue()) == null) {
                phoneText = "";
            }
            sb4.append(phoneText);
            textView4.setText(sb4.toString());
        }
        TextView textView5 = (TextView) _$_findCachedViewById(R.id.homeServiceTime);
        StaticCommonBean staticCommonBean3 = this.serviceTimeConfig;
        if (staticCommonBean3 != null) {
            String resValue = staticCommonBean3.getResValue();
            if (resValue != null) {
                str = resValue;
            }
        }
        textView5.setText(String.valueOf(str));
        ((TextView) _$_findCachedViewById(R.id.tvPhone)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                StaticCommonBean staticCommonBean4 = SettingsFragment.this.servicePhoneConfig;
                if (staticCommonBean4 != null) {
                    SettingsFragment.this.showCallDialog(staticCommonBean4.getResValue());
                    TipMsgPopup callPopup = SettingsFragment.this.mCallPopup;
                    if (callPopup != null) {
                        callPopup.showPopupWindow();
                    }
                }
            }
        });
        // This observer is tied to the view lifecycle, so it stops when the view is destroyed and
        // is removed along with it.
        MerchantInfoManager.Companion.getInstance().getAppSelfData().observe(getViewLifecycleOwner(), new Observer<AppSelfDataBean>() {
            @Override
            public final void onChanged(AppSelfDataBean appSelfDataBean) {
                TextView textView6 = (TextView) SettingsFragment.this._$_findCachedViewById(R.id.tvWaitMerge);
                textView6.setText(FormatUtils.formatAmount(appSelfDataBean.getSettleAmount()));
            }
        });
    }

    private void bindServiceConfig() {
        String phoneValue = this.servicePhoneConfig != null ? this.servicePhoneConfig.getResValue() : null;
        TextView phoneView = (TextView) _$_findCachedViewById(R.id.tvPhone);
        if (phoneValue == null || phoneValue.length() == 0) {
            phoneView.setVisibility(8);
        } else {
            phoneView.setVisibility(0);
            phoneView.setText("客服热线：" + phoneValue);
        }
        String timeValue = this.serviceTimeConfig != null ? this.serviceTimeConfig.getResValue() : null;
        ((TextView) _$_findCachedViewById(R.id.homeServiceTime)).setText(timeValue != null ? timeValue : "");
    }

    /**
     * Runs on every merchant info change; the status id 300 alone decides whether both merge
     * account rows are visible.
     */
    public final void bindMerchantInfo(MerchantInfo merchantInfo) {
        CharSequence realName = merchantInfo.getRealName();
        // An empty or null real name shows the unverified label instead of the masked name.
        if (realName == null || realName.length() == 0) {
            TextView textView4 = (TextView) _$_findCachedViewById(R.id.tvName);
            textView4.setText("未认证");
        } else {
            TextView textView3 = (TextView) _$_findCachedViewById(R.id.tvName);
            textView3.setText(FormatUtils.maskName(merchantInfo.getRealName()));
        }
        CharSequence phone = merchantInfo.getPhone();
        // The phone label is left unchanged when the phone is null or empty, keeping any earlier
        // value.
        if (phone != null && phone.length() != 0) {
            TextView textView5 = (TextView) _$_findCachedViewById(R.id.tvMerNo);
            if (textView5 != null) {
                textView5.setText(String.valueOf(merchantInfo.getPhone()));
            }
        }
        ImageLoader.loadResImage(2131231049, (ImageView) _$_findCachedViewById(R.id.ivHead));
        if (merchantInfo.isOpenMergeSettle()) {
            TextView textView6 = (TextView) _$_findCachedViewById(R.id.tvMergeTip);
            textView6.setText("已开启，可从待结算金额内合并提现");
            ((ImageView) _$_findCachedViewById(R.id.ivMerge)).setImageResource(2131231043);
        } else {
            TextView textView7 = (TextView) _$_findCachedViewById(R.id.tvMergeTip);
            textView7.setText("开启后可自动/手动选择合并入账");
            ((ImageView) _$_findCachedViewById(R.id.ivMerge)).setImageResource(2131231042);
        }
        ResourceLoader.loadResources(new ResourceLoader.ResourceCallback() {
            @Override
            public final void onLoaded(StaticConfig config) {
                SettingsFragment.this.cacheConfig = config.getStationDesc();
            }
        });
        if (300 == merchantInfo.getStatus().getId()) {
            HcRelativeLayout hcRelativeLayout = (HcRelativeLayout) _$_findCachedViewById(R.id.rlMergeAccount);
            hcRelativeLayout.setVisibility(0);
        } else {
            HcRelativeLayout hcRelativeLayout2 = (HcRelativeLayout) _$_findCachedViewById(R.id.rlMergeAccount);
            hcRelativeLayout2.setVisibility(8);
        }
        if (300 == merchantInfo.getStatus().getId()) {
            HcLinearLayout hcLinearLayout = (HcLinearLayout) _$_findCachedViewById(R.id.rlMergeAccount2);
            hcLinearLayout.setVisibility(0);
            return;
        }
        HcLinearLayout hcLinearLayout2 = (HcLinearLayout) _$_findCachedViewById(R.id.rlMergeAccount2);
        hcLinearLayout2.setVisibility(8);
    }

    public final void bindClickListeners() {
        ((RelativeLayout) _$_findCachedViewById(R.id.rlCallUp)).setOnClickListener(this);
        ((HcRelativeLayout) _$_findCachedViewById(R.id.llBankCardManage)).setOnClickListener(this);
        ((RelativeLayout) _$_findCachedViewById(R.id.llReward)).setOnClickListener(this);
        ((RelativeLayout) _$_findCachedViewById(R.id.rlAbout)).setOnClickListener(this);
        ((RelativeLayout) _$_findCachedViewById(R.id.rlClearCache)).setOnClickListener(this);
        ((RelativeLayout) _$_findCachedViewById(R.id.rlFeedBack)).setOnClickListener(this);
        ((ImageView) _$_findCachedViewById(R.id.ivMerge)).setOnClickListener(this);
        ((RelativeLayout) _$_findCachedViewById(R.id.rlLogout)).setOnClickListener(this);
        ((HcRelativeLayout) _$_findCachedViewById(R.id.rlScanRealAuth)).setOnClickListener(this);
        ((HcLinearLayout) _$_findCachedViewById(R.id.llKefu)).setOnClickListener(this);
        ((RelativeLayout) _$_findCachedViewById(R.id.llSecuritySetting)).setOnClickListener(this);
        ((RelativeLayout) _$_findCachedViewById(R.id.rlNowVersion)).setOnClickListener(this);
        ((RelativeLayout) _$_findCachedViewById(R.id.rlUpdateIdCard)).setOnClickListener(this);
        ((HcTextView) _$_findCachedViewById(R.id.tvMySwitch)).setOnClickListener(this);
        ((RelativeLayout) _$_findCachedViewById(R.id.rlMsg)).setOnClickListener(this);
        ((HcLinearLayout) _$_findCachedViewById(R.id.rlMergeAccount2)).setOnClickListener(this);
        ((RelativeLayout) _$_findCachedViewById(R.id.rlMyAptitude)).setOnClickListener(this);
    }

    /**
     * Only event kind 8 is handled, and only a payload exactly equal to Boolean.TRUE shows the
     * unread dot; any other payload hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(PayloadHolder event) {
        if (8 == event.kind) {
            if (Boolean.TRUE.equals(event.getPayload())) {
                ImageView imageView = (ImageView) _$_findCachedViewById(R.id.ivUnReadMsg);
                if (imageView != null) {
                    imageView.setVisibility(0);
                    return;
                }
                return;
            }
            ImageView imageView2 = (ImageView) _$_findCachedViewById(R.id.ivUnReadMsg);
            if (imageView2 != null) {
                imageView2.setVisibility(8);
            }
        }
    }
}
