/*
 * Runs the settings screen. It inflates the layout, caches view lookups by id, sends every bound
 * click through one dispatcher, and fills in the merchant profile, the merge-settlement switch,
 * the version label and the service contact. That data comes from the shared merchant info
 * manager, the resource loader and several network calls. The clear-cache and logout popups are
 * built once in onViewCreated and only shown later, while the call, merge and update popups are
 * set up each time they are needed. The fragment is registered on the default EventBus from
 * onCreate to onDestroy. It reacts to event kind 8 by toggling the unread dot, and it posts events
 * of other kinds when merge settlement cannot be offered yet.
 */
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

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.share.TipMsgPopup;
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

/**
 * Registers itself as the click listener for every view bound in bindClickListeners, so a new
 * clickable row needs both a binding there and a case in doClick.
 */
public final class SettingsFragment extends InjectableFragment implements View.OnClickListener {

    /**
     * Maps a view id, boxed as Integer, to the View found for it. findCachedView creates it on
     * first use and onDestroyView empties it.
     */
    public HashMap viewCache;
    /**
     * Each popup field holds the most recent popup built by its show method, and a later call
     * replaces the earlier instance.
     */
    public TipMsgPopup mCallPopup;
    /**
     * doClick shows mClearPopup and mLogoutPopup directly without building them, so onViewCreated
     * must build both before any click can arrive.
     */
    public TipMsgPopup mClearPopup;
    public TipMsgPopup mClosePopup;
    public TipMsgPopup mOpenTipPopup;
    public TipMsgPopup mLogoutPopup;
    public TipMsgPopup mOpenPopup;
    /**
     * bindData dereferences this without a null check, so it has to be set before onViewCreated
     * runs.
     */
    public MerchantInfoManager mAppCache;
    /**
     * Set in onSubscribe of the version check, so it always refers to the latest checkUpdate
     * subscription.
     */
    public Disposable mDisposable;
    /**
     * These four configs are filled by the ResourceLoader callback in bindData. msgConfig is read
     * by the rlMyAptitude click and servicePhoneConfig by the phone click, and both clicks do
     * nothing while their config is still null.
     */
    public StaticCommonBean cacheConfig;
    public StaticCommonBean msgConfig;
    public StaticCommonBean servicePhoneConfig;
    public StaticCommonBean serviceTimeConfig;
    /**
     * The popup is created on the first getMUpdateDialog call rather than at construction, because
     * requireActivity throws while the fragment is not yet attached to an activity.
     */
    public final Lazy<UpdatePopup> mUpdateDialogLazy = LazyKt.lazy(new Function0<UpdatePopup>() {
        @Override
        public final UpdatePopup invoke() {
            return new UpdatePopup(SettingsFragment.this.requireActivity());
        }
    });
    /**
     * Shared entry point for creating the fragment.
     */
    public static final Factory factory = new Factory();

    public static final class Factory {

        public Factory() {
        }

        /**
         * Gives the fragment an empty arguments Bundle, so getArguments returns non-null later.
         */
        public final SettingsFragment newInstance() {
            SettingsFragment settingsFragment = new SettingsFragment();
            settingsFragment.setArguments(new Bundle());
            return settingsFragment;
        }
    }

    /**
     * Builds a confirmation popup for the given number but does not show it; each caller calls
     * showPopupWindow afterwards. The confirm button dials the number and then dismisses the
     * popup.
     */
    public final void showCallDialog(final String phone) {
        TipMsgBean tipMsgBean = new TipMsgBean();
        this.mCallPopup = new TipMsgPopup(getContext());
        tipMsgBean.setTipTitle("是否拨打电话");
        this.mCallPopup.setTipMsg(tipMsgBean);
        this.mCallPopup.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int id = v.getId();
                // Only the cancel and confirm buttons act; a click with any other id is ignored
                // and leaves the popup open.
                if (id != R.id.ll_cancel) {
                    if (id != R.id.ll_sure) {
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

    /**
     * Built once from onViewCreated and shown later from doClick. Confirming clears the image
     * cache asynchronously and then refreshes the size label.
     */
    public final void showClearCachePopup() {
        TipMsgBean tipMsgBean = new TipMsgBean();
        this.mClearPopup = new TipMsgPopup(getContext());
        tipMsgBean.setTipTitle("是否清理图片缓存");
        this.mClearPopup.setTipMsg(tipMsgBean);
        this.mClearPopup.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int id = v.getId();
                if (id != R.id.ll_cancel) {
                    if (id != R.id.ll_sure) {
                        return;
                    }
                    // Dismisses the popup before the clear starts, so it is already closed while
                    // the cache work runs.
                    SettingsFragment.this.mClearPopup.dismiss();
                    // clearCache calls the supplied function when it finishes, and that function
                    // hides the loading state and writes the new cache size text into tvCacheSize.
                    CacheUtil.helper.clearCache(SettingsFragment.this.requireActivity(), new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            onCleared();
                            return Unit.INSTANCE;
                        }

                        public final void onCleared() {
                            SettingsFragment.this.hideLoading();
                            ((TextView) SettingsFragment.this.findCachedView(R.id.tvCacheSize)).setText(CacheUtil.helper.getCacheSizeText());
                        }
                    });
                    return;
                }
                SettingsFragment.this.mClearPopup.dismiss();
            }
        });
    }

    /**
     * checkType 1 is the user-started check from rlNowVersion: it shows loading, toasts on error
     * and can open the update dialog. checkType 0 shows no loading and returns silently when an
     * update is reported.
     */
    public final void checkUpdate(final int checkType) {
        if (checkType == 1) {
            showLoading();
        }
        // Sends an empty request body and subscribes through subscribeWithTransform with this
        // fragment.
        Observable<ResponseInfo<UpdateInfo>> updateInfo = ApiClient.getService().checkVersion(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeWithTransform(updateInfo, this, new BaseObserver<ResponseInfo<UpdateInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                SettingsFragment.this.mDisposable = d;
            }

            @Override
            public void onError(Throwable e) {
                // Loading is hidden on every error, even for checkType 0 where none was shown; the
                // failure toast appears only for checkType 1.
                SettingsFragment.this.hideLoading();
                if (checkType == 1) {
                    ToastUtils.showShort("检查更新失败，请稍后重试");
                }
            }

            @Override
            public void onNext(ResponseInfo<UpdateInfo> t) {
                SettingsFragment.this.hideLoading();
                // Only a successful result drives the dialog and toast logic. An unsuccessful one
                // sets the tvIsNewVersion text to null, which removes the label that bindData
                // wrote.
                if (t.isSuccessResult()) {
                    UpdateInfo data = t.getData();
                    // isUpdate 1 and 2 both lead to the dialog for checkType 1, but only value 1
                    // also compares version codes. Any other value shows the "already latest"
                    // toast even when checkType is 0.
                    int isUpdate = data.isUpdate();
                    if (isUpdate != 1) {
                        if (isUpdate != 2) {
                            ToastUtils.showShort("已经是最新版本");
                            return;
                        } else if (checkType == 0) {
                            return;
                        } else {
                            SettingsFragment.this.showUpdateDialog(t.getData());
                            return;
                        }
                    } else if (checkType == 0) {
                        return;
                    } else {
                        // Example: if the local version code is 12 and the server reports 13, the
                        // dialog opens; if the server reports 12, the "no new version" toast shows
                        // instead.
                        if (DeviceInfo.getVersionCode() < data.getVersion()) {
                            SettingsFragment.this.showUpdateDialog(data);
                        } else {
                            ToastUtils.showShort("暂无新版本");
                        }
                    }
                } else {
                    ((TextView) SettingsFragment.this.findCachedView(R.id.tvIsNewVersion)).setText(null);
                }
            }
        });
    }

    /**
     * Built once from onViewCreated. Confirming sends the logout request, resets the session and
     * routes to /app/main with type 1, in that order; the popup is not dismissed on that path.
     */
    public final void showLogoutPopup() {
        TipMsgBean tipMsgBean = new TipMsgBean();
        this.mLogoutPopup = new TipMsgPopup(getContext());
        tipMsgBean.setTipTitle("是否退出登录？");
        this.mLogoutPopup.setTipMsg(tipMsgBean);
        this.mLogoutPopup.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int id = v.getId();
                if (id != R.id.ll_cancel) {
                    if (id != R.id.ll_sure) {
                        return;
                    }
                    SettingsFragment.this.logout();
                    LogoutHelper.resetSession();
                    ARouter.getInstance().build("/app/main").withInt("type", 1).navigation();
                    return;
                }
                SettingsFragment.this.mLogoutPopup.dismiss();
            }
        });
    }

    /**
     * Fire-and-forget request: LogoutCallback ignores the response, and the subscription is not
     * tied to this fragment.
     */
    public final void logout() {
        Observable<ResponseInfo<?>> logout = (Observable) ApiClient.getService().logout(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeSimple(logout, new LogoutCallback());
    }

    /**
     * The same endpoint serves both opening and closing merge settlement. On success it toasts the
     * server message and refetches merchant info, and the merchant info observer in bindData then
     * redraws the switch and tip.
     */
    public final void toggleMergeSettle() {
        Observable<ResponseInfo<?>> mergeSettle = (Observable) ApiClient.getService().changeMergeSettleStatus(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeWithTransform(mergeSettle, this, new BaseObserver<ResponseInfo<?>>(this) {
            @Override
            public void onNext(ResponseInfo<?> t) {
                if (t.isSuccessResult()) {
                    SettingsFragment.this.showToast(t.getMsg());
                    MerchantInfoManager.Companion.getInstance().fetchMerchantInfo();
                }
            }
        });
    }

    /**
     * Shown from the rlMergeAccount2 row when merging is still off and the merchant passes every
     * check in doClick. Confirming calls toggleMergeSettle and dismisses the popup without waiting
     * for the response.
     */
    public final void showOpenTipPopup() {
        TipMsgBean tipMsgBean = new TipMsgBean();
        this.mOpenTipPopup = new TipMsgPopup(getContext());
        tipMsgBean.setTipTitle("温馨提示");
        tipMsgBean.setTipContent("您当前还未开启合并入账，开启后每日收款交易可汇总至待结算金额内统一提现，是否开启？");
        tipMsgBean.setTipSure("开启");
        this.mOpenTipPopup.setTipMsg(tipMsgBean);
        this.mOpenTipPopup.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int id = v.getId();
                if (id != R.id.ll_cancel) {
                    if (id != R.id.ll_sure) {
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

    /**
     * Used by the ivMerge switch while merging is off. Unlike showCallDialog, this method displays
     * the popup itself.
     */
    public final void showOpenMergePopup() {
        TipMsgBean tipMsgBean = new TipMsgBean();
        this.mOpenPopup = new TipMsgPopup(getContext());
        tipMsgBean.setTipTitle("确认开启合并入账");
        tipMsgBean.setTipContent("是否确认开启合并入账？开启后每日收款交易可汇总至待结算金额内统一提现");
        tipMsgBean.setTipSure("确定");
        this.mOpenPopup.setTipMsg(tipMsgBean);
        this.mOpenPopup.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int id = v.getId();
                if (id != R.id.ll_cancel) {
                    if (id != R.id.ll_sure) {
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

    /**
     * Used by the ivMerge switch while merging is on. It sets only content and button text, so the
     * title keeps whatever TipMsgBean has by default.
     */
    public final void showCloseMergePopup() {
        TipMsgBean tipMsgBean = new TipMsgBean();
        this.mClosePopup = new TipMsgPopup(getContext());
        tipMsgBean.setTipContent("确认关闭合并入账？");
        tipMsgBean.setTipSure("确定");
        this.mClosePopup.setTipMsg(tipMsgBean);
        this.mClosePopup.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int id = v.getId();
                if (id != R.id.ll_cancel) {
                    if (id != R.id.ll_sure) {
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
     * Single dispatcher for every click bound in bindClickListeners; an id with no case is
     * ignored.
     */
    private final void doClick(int id) {
        switch (id) {
            // The merge switch checks, in order, for status id 100 (posts event kind 4), then
            // shopNum of 0 or less (kind 10), then successShopNum of 0 (kind 11). Only when none
            // of these hold does it offer to close or open merging, depending on the current
            // state. Example: status 300, shopNum 2 and successShopNum 0 post kind 11.
            case R.id.ivMerge:
                MerchantInfo merchantInfo = MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue();
                // Nothing happens while merchant info has not loaded yet.
                if (merchantInfo != null) {
                    if (merchantInfo.getStatus().getId() == 100) {
                        EventBus.getDefault().post(new PayloadHolder(4));
                        return;
                    } else if (merchantInfo.getShopNum() <= 0) {
                        EventBus.getDefault().post(new PayloadHolder(10));
                        return;
                    } else {
                        // The null check here is redundant since merchantInfo was already checked
                        // non-null above.
                        if ((merchantInfo != null ? Integer.valueOf(merchantInfo.getSuccessShopNum()) : null).intValue() == 0) {
                            EventBus.getDefault().post(new PayloadHolder(11));
                            return;
                        } else if (merchantInfo.isOpenMergeSettle()) {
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
            case R.id.llReward:
                ARouter.getInstance().build("/trade/reward").navigation();
                return;
            // Starts the activity directly with an Intent instead of routing through ARouter.
            case R.id.llSecuritySetting:
                startActivity(new Intent(getActivity(), SecurityActivity.class));
                return;
            // Opens the common web page route with a fixed path and title.
            case R.id.rlAbout:
                Postcard postcard = ARouter.getInstance().build("/business/commonWeb").withString("path", "https://www.official-site.example");
                postcard.withString("title", "官网");
                postcard.navigation();
                return;
            // Calls the merchant's recPhone number; nothing happens while merchant info is null.
            case R.id.rlCallUp:
                MerchantInfo callInfo = MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue();
                if (callInfo != null) {
                    showCallDialog(callInfo.getRecPhone());
                    if (this.mCallPopup != null) {
                        this.mCallPopup.showPopupWindow();
                    }
                    return;
                }
                return;
            // Shows the popup built in onViewCreated rather than building a new one.
            case R.id.rlClearCache:
                this.mClearPopup.showPopupWindow();
                return;
            case R.id.rlFeedBack:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                return;
            case R.id.rlLogout:
                this.mLogoutPopup.showPopupWindow();
                return;
            // If merging is already on, this row opens the merge account page. Otherwise it runs
            // the same status, shop count and successful shop count checks as ivMerge, then shows
            // the open tip popup.
            case R.id.rlMergeAccount2:
                MerchantInfo mergeInfo = MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue();
                if (mergeInfo != null) {
                    if (mergeInfo.isOpenMergeSettle()) {
                        ARouter.getInstance().build("/app/mergeAccount").navigation();
                        return;
                    }
                    // Reads the current merchant info value a second time before running the
                    // checks.
                    MerchantInfo checkInfo = MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue();
                    if (checkInfo != null) {
                        if (checkInfo.getStatus().getId() == 100) {
                            EventBus.getDefault().post(new PayloadHolder(4));
                            return;
                        } else if (checkInfo.getShopNum() <= 0) {
                            EventBus.getDefault().post(new PayloadHolder(10));
                            return;
                        } else {
                            if (checkInfo.getSuccessShopNum() == 0) {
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
            // Passes the name, value and extend column of msgConfig to the message detail route;
            // nothing happens until the resources have loaded.
            case R.id.rlMyAptitude:
                StaticCommonBean config = this.msgConfig;
                if (config != null) {
                    Postcard detailPostcard = ARouter.getInstance().build("/business/msgDetail").withString("MSG_TITLE", config.getResName());
                    detailPostcard.withString("MSG_DETAIL", config.getResValue());
                    detailPostcard.withString("extendColumn", config.getExtendColumn());
                    detailPostcard.navigation();
                    return;
                }
                return;
            // Passes 1 so the user sees loading, error toasts and the result.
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

    /**
     * Reuses the single lazily created popup, replacing its listener on each call so the update
     * button opens this call's download URL. Cancel dismisses the popup; update leaves it open.
     */
    public final void showUpdateDialog(UpdateInfo updateInfo) {
        getMUpdateDialog().bindUpdateInfo(updateInfo);
        getMUpdateDialog().setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer clickedId;
                // A null view yields a null id, which matches neither button, so the click is
                // ignored.
                if (view != null) {
                    clickedId = Integer.valueOf(view.getId());
                } else {
                    clickedId = null;
                }
                if (clickedId != null && clickedId.intValue() == R.id.tvCancel) {
                    SettingsFragment.this.getMUpdateDialog().dismiss();
                } else if (clickedId != null && clickedId.intValue() == R.id.tvUpdate) {
                    SettingsFragment.this.openUrl(updateInfo.getDownloadUrl());
                }
            }
        });
        getMUpdateDialog().showPopupWindow();
    }

    /**
     * Opens the URL with a generic ACTION_VIEW intent. startActivity throws
     * ActivityNotFoundException when no installed app handles the URI.
     */
    public final void openUrl(String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Shows the unread dot when the server reports one or more unread messages and hides it when
     * it reports zero; an unsuccessful result leaves the dot as it was.
     */
    public final void loadUnreadStatus() {
        Observable<ResponseInfo<UserMsgBean>> unreadMsg = ApiClient.getService().getUnreadMessage(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeSimple(unreadMsg, new BaseObserver<ResponseInfo<UserMsgBean>>() {
            @Override
            public void onNext(ResponseInfo<UserMsgBean> t) {
                if (t.isSuccessResult()) {
                    if (t.getData().getUnreadNo() > 0) {
                        // The null check matters because the response can arrive after the view is
                        // destroyed, when findCachedView returns null.
                        ImageView imageView = (ImageView) SettingsFragment.this.findCachedView(R.id.ivUnReadMsg);
                        if (imageView != null) {
                            imageView.setVisibility(View.VISIBLE);
                            return;
                        }
                        return;
                    }
                    ImageView imageView = (ImageView) SettingsFragment.this.findCachedView(R.id.ivUnReadMsg);
                    if (imageView != null) {
                        imageView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    // Looks up a view of the fragment's layout once and keeps it by id.
    public View findCachedView(int viewId) {
        // Creates the map on first use.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view != null) {
            return view;
        }
        // Before the view exists, or after it is destroyed, this returns null and caches nothing.
        View root = getView();
        if (root == null) {
            return null;
        }
        View found = root.findViewById(viewId);
        // A null result from findViewById is cached too, but a get returning null sends the next
        // call through the lookup again.
        this.viewCache.put(Integer.valueOf(viewId), found);
        return found;
    }

    /**
     * The first call creates the popup via mUpdateDialogLazy; later calls return the same
     * instance.
     */
    public final UpdatePopup getMUpdateDialog() {
        return this.mUpdateDialogLazy.getValue();
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Clearing the cache here keeps a recreated view from being given View objects of the
     * destroyed layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Registers on EventBus here and unregisters in onDestroy, so events are received even while
     * no view exists.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
        getArguments();
    }

    /**
     * Passes false for attachToRoot because the fragment manager attaches the returned view
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_settings, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The order matters: listeners are bound and the clear-cache and logout popups are built
     * before data binding. That way doClick can show them on the first click, and findCachedView
     * works because getView is set by now.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Sizes the vStatusBar view to the status bar height.
        int statusBarHeight = DisplayUtils.getStatusBarHeight();
        View statusBarView = findCachedView(R.id.vStatusBar);
        statusBarView.getLayoutParams().height = statusBarHeight;
        bindClickListeners();
        showClearCachePopup();
        showLogoutPopup();
        bindData();
        loadUnreadStatus();
    }

    /**
     * Routes every bound view to doClick by its id.
     */
    @Override
    public void onClick(View v) {
        doClick(v.getId());
    }

    /**
     * Binds static resources, observes merchant info and settle data, writes the version label,
     * and sets up the service phone and time, all tied to the current view.
     */
    public final void bindData() {
        ResourceLoader.loadResources(new ResourceLoader.ResourceCallback() {
            @Override
            public final void onLoaded(StaticConfig config) {
                // These fields are set only inside the callback; bindServiceConfig shows them once
                // they arrive, as the reads further down this method see them only if the callback
                // has already run.
                SettingsFragment.this.cacheConfig = config.getStationDesc();
                // The phone and work-time configs feed bindServiceConfig, and msgConfig feeds the
                // rlMyAptitude click.
                SettingsFragment.this.servicePhoneConfig = config.getServicePhone();
                SettingsFragment.this.serviceTimeConfig = config.getServiceWorkTime();
                SettingsFragment.this.msgConfig = config.getNaturalImage();
                SettingsFragment.this.bindServiceConfig();
                // The customer service row is visible only when the merchant customer config has a
                // non-empty resValue; a null config or value hides it.
                StaticCommonBean merchantCustomer = config.getMerchantCustomer();
                String customerValue = merchantCustomer != null ? merchantCustomer.getResValue() : null;
                if (customerValue != null && customerValue.length() != 0) {
                    ((HcLinearLayout) SettingsFragment.this.findCachedView(R.id.llKefu)).setVisibility(View.VISIBLE);
                } else {
                    ((HcLinearLayout) SettingsFragment.this.findCachedView(R.id.llKefu)).setVisibility(View.GONE);
                }
            }
        });
        // Observes with the view lifecycle owner. Each non-null merchant info rebinds the profile
        // and refreshes the cache size text, and a null value is skipped.
        this.mAppCache.getMerchantInfo().observe(getViewLifecycleOwner(), new Observer<MerchantInfo>() {
            @Override
            public final void onChanged(MerchantInfo merchantInfo) {
                if (merchantInfo != null) {
                    SettingsFragment.this.bindMerchantInfo(merchantInfo);
                    ((TextView) SettingsFragment.this.findCachedView(R.id.tvCacheSize)).setText(CacheUtil.helper.getCacheSizeText());
                }
            }
        });
        // Builds the label from the version name between the characters with codes 65288 and
        // 65289, prefixed by 'V'. For a version name of 2.3.1, the letters read V2.3.1 between
        // those two characters.
        StringBuilder sb = new StringBuilder();
        sb.append((char) 65288);
        sb.append('V');
        sb.append(DeviceInfo.getVersionName());
        sb.append((char) 65289);
        String versionLabel = sb.toString();
        TextView textView = (TextView) findCachedView(R.id.tvIsNewVersion);
        StringBuilder versionText = new StringBuilder();
        // Writes the fixed current-version prefix followed by the label into tvIsNewVersion.
        versionText.append("当前版本");
        versionText.append(versionLabel);
        textView.setText(versionText.toString());
        // Follows the same rule as bindServiceConfig: a null or empty phone value hides tvPhone,
        // otherwise the hotline prefix is followed by the value.
        String phoneValue = this.servicePhoneConfig != null ? this.servicePhoneConfig.getResValue() : null;
        String serviceTime = "";
        boolean showPhone = true;
        if (phoneValue == null || phoneValue.length() == 0) {
            ((TextView) findCachedView(R.id.tvPhone)).setVisibility(View.GONE);
            showPhone = false;
        }
        if (showPhone) {
            ((TextView) findCachedView(R.id.tvPhone)).setVisibility(View.VISIBLE);
            TextView phoneView = (TextView) findCachedView(R.id.tvPhone);
            StringBuilder phoneLine = new StringBuilder();
            phoneLine.append("客服热线：");
            String phoneText;
            // Falls back to an empty string if the config or its value is null by this point.
            if (this.servicePhoneConfig == null || (phoneText = this.servicePhoneConfig.getResValue()) == null) {
                phoneText = "";
            }
            phoneLine.append(phoneText);
            phoneView.setText(phoneLine.toString());
        }
        // The service time falls back to an empty string when the config or its value is null.
        TextView serviceTimeView = (TextView) findCachedView(R.id.homeServiceTime);
        if (this.serviceTimeConfig != null) {
            String resValue = this.serviceTimeConfig.getResValue();
            if (resValue != null) {
                serviceTime = resValue;
            }
        }
        serviceTimeView.setText(String.valueOf(serviceTime));
        ((TextView) findCachedView(R.id.tvPhone)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (SettingsFragment.this.servicePhoneConfig != null) {
                    SettingsFragment.this.showCallDialog(SettingsFragment.this.servicePhoneConfig.getResValue());
                    if (SettingsFragment.this.mCallPopup != null) {
                        SettingsFragment.this.mCallPopup.showPopupWindow();
                    }
                }
            }
        });
        // This observer is tied to the view lifecycle, so it stops when the view is destroyed and
        // is removed along with it.
        MerchantInfoManager.Companion.getInstance().getAppSelfData().observe(getViewLifecycleOwner(), new Observer<AppSelfDataBean>() {
            // Formats the settle amount with FormatUtils.formatAmount into tvWaitMerge on each new
            // value.
            @Override
            public final void onChanged(AppSelfDataBean appSelfDataBean) {
                ((TextView) SettingsFragment.this.findCachedView(R.id.tvWaitMerge)).setText(FormatUtils.formatAmount(appSelfDataBean.getSettleAmount()));
            }
        });
    }

    /**
     * Called from the resource callback so the phone and service time show the loaded values. A
     * null or empty phone hides tvPhone, otherwise it shows the hotline prefix and the value; a
     * missing time becomes an empty string.
     */
    private void bindServiceConfig() {
        String phoneValue = this.servicePhoneConfig != null ? this.servicePhoneConfig.getResValue() : null;
        TextView phoneView = (TextView) findCachedView(R.id.tvPhone);
        if (phoneValue == null || phoneValue.length() == 0) {
            phoneView.setVisibility(View.GONE);
        } else {
            phoneView.setVisibility(View.VISIBLE);
            phoneView.setText("客服热线：" + phoneValue);
        }
        String timeValue = this.serviceTimeConfig != null ? this.serviceTimeConfig.getResValue() : null;
        ((TextView) findCachedView(R.id.homeServiceTime)).setText(timeValue != null ? timeValue : "");
    }

    /**
     * A null or empty real name shows the unverified label, otherwise the name is masked by
     * FormatUtils.maskName. The phone is written to tvMerNo only when non-empty, so an empty phone
     * leaves the earlier text in place.
     */
    public final void bindMerchantInfo(MerchantInfo merchantInfo) {
        CharSequence realName = merchantInfo.getRealName();
        if (realName == null || realName.length() == 0) {
            ((TextView) findCachedView(R.id.tvName)).setText("未认证");
        } else {
            ((TextView) findCachedView(R.id.tvName)).setText(FormatUtils.maskName(merchantInfo.getRealName()));
        }
        CharSequence phone = merchantInfo.getPhone();
        if (phone != null && phone.length() != 0) {
            TextView merNoView = (TextView) findCachedView(R.id.tvMerNo);
            if (merNoView != null) {
                merNoView.setText(String.valueOf(merchantInfo.getPhone()));
            }
        }
        // The avatar is always the bundled default image, whatever the merchant info holds.
        ImageLoader.loadResImage(R.drawable.default_avatar, (ImageView) findCachedView(R.id.ivHead));
        // The tip text and switch image follow isOpenMergeSettle, so a refetch after
        // toggleMergeSettle redraws them.
        if (merchantInfo.isOpenMergeSettle()) {
            ((TextView) findCachedView(R.id.tvMergeTip)).setText("已开启，可从待结算金额内合并提现");
            ((ImageView) findCachedView(R.id.ivMerge)).setImageResource(R.drawable.merge_switch_on);
        } else {
            ((TextView) findCachedView(R.id.tvMergeTip)).setText("开启后可自动/手动选择合并入账");
            ((ImageView) findCachedView(R.id.ivMerge)).setImageResource(R.drawable.merge_switch_off);
        }
        // Reloads resources on every merchant info change, and this callback updates only
        // cacheConfig.
        ResourceLoader.loadResources(new ResourceLoader.ResourceCallback() {
            @Override
            public final void onLoaded(StaticConfig config) {
                SettingsFragment.this.cacheConfig = config.getStationDesc();
            }
        });
        // Both merge rows are visible only when the status id is exactly 300; for example, status
        // 100 hides both.
        if (300 == merchantInfo.getStatus().getId()) {
            ((HcRelativeLayout) findCachedView(R.id.rlMergeAccount)).setVisibility(View.VISIBLE);
        } else {
            ((HcRelativeLayout) findCachedView(R.id.rlMergeAccount)).setVisibility(View.GONE);
        }
        if (300 == merchantInfo.getStatus().getId()) {
            ((HcLinearLayout) findCachedView(R.id.rlMergeAccount2)).setVisibility(View.VISIBLE);
            return;
        }
        ((HcLinearLayout) findCachedView(R.id.rlMergeAccount2)).setVisibility(View.GONE);
    }

    /**
     * Each cast must match the view's real class in fragment_settings, or the cast throws
     * ClassCastException. Every view bound here sends its clicks to onClick.
     */
    public final void bindClickListeners() {
        ((RelativeLayout) findCachedView(R.id.rlCallUp)).setOnClickListener(this);
        ((HcRelativeLayout) findCachedView(R.id.llBankCardManage)).setOnClickListener(this);
        ((RelativeLayout) findCachedView(R.id.llReward)).setOnClickListener(this);
        ((RelativeLayout) findCachedView(R.id.rlAbout)).setOnClickListener(this);
        ((RelativeLayout) findCachedView(R.id.rlClearCache)).setOnClickListener(this);
        ((RelativeLayout) findCachedView(R.id.rlFeedBack)).setOnClickListener(this);
        ((ImageView) findCachedView(R.id.ivMerge)).setOnClickListener(this);
        ((RelativeLayout) findCachedView(R.id.rlLogout)).setOnClickListener(this);
        ((HcRelativeLayout) findCachedView(R.id.rlScanRealAuth)).setOnClickListener(this);
        ((HcLinearLayout) findCachedView(R.id.llKefu)).setOnClickListener(this);
        ((RelativeLayout) findCachedView(R.id.llSecuritySetting)).setOnClickListener(this);
        ((RelativeLayout) findCachedView(R.id.rlNowVersion)).setOnClickListener(this);
        ((RelativeLayout) findCachedView(R.id.rlUpdateIdCard)).setOnClickListener(this);
        ((HcTextView) findCachedView(R.id.tvMySwitch)).setOnClickListener(this);
        ((RelativeLayout) findCachedView(R.id.rlMsg)).setOnClickListener(this);
        ((HcLinearLayout) findCachedView(R.id.rlMergeAccount2)).setOnClickListener(this);
        ((RelativeLayout) findCachedView(R.id.rlMyAptitude)).setOnClickListener(this);
    }

    /**
     * Runs on the main thread; events of any kind other than 8 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(PayloadHolder event) {
        if (8 == event.kind) {
            // Only a payload equal to Boolean.TRUE shows the dot; false, null or a non-Boolean
            // payload hides it.
            if (Boolean.TRUE.equals(event.getPayload())) {
                // Events can arrive between onDestroyView and onDestroy, when findCachedView
                // returns null, so the view is null-checked.
                ImageView imageView = (ImageView) findCachedView(R.id.ivUnReadMsg);
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            ImageView imageView = (ImageView) findCachedView(R.id.ivUnReadMsg);
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
