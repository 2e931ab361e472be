/*
 * Blocks navigation to non-exempt routes until the merchant has a usable shop. It reads the
 * current value of MerchantInfoManager's merchant LiveData. If no shop exists, it posts event 10
 * and interrupts. If shops exist but an audit notice is pending and none has succeeded, it posts
 * event 11 and interrupts. Every other case continues the route. Its exempt list repeats the one
 * in AuthInterceptor and adds three paths: sharePoster, renewIdCard and switchCashier.
 */
package com.galbevo.commonbusiness.interceptor;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.galbevo.commonbusiness.entity.MerchantInfo;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import state.PayloadHolder;

import merchant.MerchantInfoManager;

import org.greenrobot.eventbus.EventBus;

@Interceptor(priority = 2, name = "shop")
public final class ShopInterceptor implements IInterceptor {

    /**
     * Exact-match list. Paths added here skip both the shop-count check and the audit check.
     */
    public String[] shopExemptPaths = new String[]{
            "/app/login",
            "/app/main",
            "/merchant/main",
            "/app/register",
            "/app/forgetPwd",
            "/face/verify",
            "/app/message",
            "/app/inviteCode",
            "/business/msgDetail",
            "/auth/main",
            "/auth/authMainNew",
            "/app/loginRole",
            "/app/openMerchant",
            "/app/sharePoster",
            "/auth/addSmall",
            "/auth/addCashier",
            "/auth/modifyCardTip",
            "/business/commonWeb",
            "/auth/renewIdCard",
            "/auth/switchCashier",
    };

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // A null postcard or path becomes "", which matches no exempt entry, so the shop check
        // runs.
        String path = postcard != null ? postcard.getPath() : "";
        if (path == null) {
            path = "";
        }
        com.orhanobut.logger.Logger.d("===kss path:" + path);

        if (requiresShopCheck(path)) {
            MerchantInfoManager.Companion companion = MerchantInfoManager.Companion;
            // Reads the LiveData value synchronously. It is null when nothing has been posted yet,
            // and that counts as having no shop.
            MerchantInfo merchantInfo = companion.getInstance().getMerchantInfo().getValue();

            // shopNum must be strictly positive. For example, shopNum 0 or a null info goes to the
            // else branch and posts event 10.
            boolean hasShop = (merchantInfo != null ? merchantInfo.getShopNum() : 0) > 0;
            if (hasShop) {
                MerchantInfo mi = companion.getInstance().getMerchantInfo().getValue();
                // The value is read again here and again below rather than reused, so each null
                // check guards its own read.
                if (mi != null && mi.isHaveAuditNotify()) {
                    LiveData<MerchantInfo> liveData = companion.getInstance().getMerchantInfo();
                    if (liveData != null) {
                        MerchantInfo liveMerchantInfo = liveData.getValue();
                        // For example, shopNum 2, haveAuditNotify true and successShopNum 0 posts
                        // event 11 and stops the route. With successShopNum 1 the route continues.
                        if (liveMerchantInfo != null && liveMerchantInfo.getSuccessShopNum() == 0) {
                            EventBus.getDefault().post(new PayloadHolder(11));
                            if (callback != null) {
                                callback.onInterrupt(null);
                            }
                            return;
                        }
                    }
                }

                if (callback != null) {
                    callback.onContinue(postcard);
                }
            } else {
                // No shop at all posts code 10, which is distinct from code 11 for a pending audit
                // with no approved shop, so a subscriber can tell the two apart.
                EventBus.getDefault().post(new PayloadHolder(10));
                if (callback != null) {
                    callback.onInterrupt(null);
                }
            }

        } else {
            if (callback != null) {
                callback.onContinue(postcard);
            }
        }
    }

    @Override
    public void init(Context context) {

    }

    public final boolean requiresShopCheck(String path) {
        for (final String item : shopExemptPaths) {
            if (item.equals(path)) {
                return false;
            }
        }
        return true;
    }
}
