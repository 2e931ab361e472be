/*
 * Checks navigation against a list of paths that need a bound merchant. A listed path continues
 * only when the current MerchantInfo reports isBind; otherwise it posts event code 2 and
 * interrupts. The list is empty, so requiresBind returns false for every path and each route
 * continues.
 */
package com.galbevo.commonbusiness.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.galbevo.commonbusiness.entity.MerchantInfo;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import state.PayloadHolder;

import merchant.MerchantInfoManager;

import org.greenrobot.eventbus.EventBus;

@Interceptor(priority = 3, name = "unbind")
public final class UnbindInterceptor implements IInterceptor {

    /**
     * Paths in this list need binding, which inverts the exempt-list rule of the other two
     * interceptors: adding a path here turns the check on.
     */
    public String[] bindRequiredPaths = {};

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        String path = postcard != null ? postcard.getPath() : "";
        if (path == null) {
            path = "";
        }
        com.orhanobut.logger.Logger.d("===kss path:" + path);
        if (requiresBind(path)) {
            MerchantInfo info = MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue();
            // A null MerchantInfo counts as unbound.
            if (!(info != null ? info.isBind() : false)) {
                EventBus.getDefault().post(new PayloadHolder(2));
                if (callback != null) {
                    callback.onInterrupt(null);
                }
                return;
            }
            if (callback != null) {
                callback.onContinue(postcard);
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

    /**
     * Returns true only on an exact match. With an empty array the loop never runs and the result
     * is always false.
     */
    public final boolean requiresBind(String path) {
        for (final String item : bindRequiredPaths) {
            if (item.equals(path)) {
                return true;
            }
        }
        return false;
    }
}
