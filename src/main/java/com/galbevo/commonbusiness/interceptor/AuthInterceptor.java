/*
 * Gates ARouter navigation on merchant status. Each route whose path is not in the exempt list
 * continues only when the stored merchant status equals 300. Otherwise it posts a PayloadHolder
 * event with code 4 on the default EventBus and interrupts the route. Exempt paths always
 * continue. It carries the lowest priority value of the three interceptors in this package, which
 * are the shop check at 2 and the unbind check at 3.
 */
package com.galbevo.commonbusiness.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IInterceptor;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import app.util.SpUtil;
import state.PayloadHolder;

import org.greenrobot.eventbus.EventBus;

@Interceptor(priority = 1, name = "auth")
public final class AuthInterceptor implements IInterceptor {

    /**
     * Entries are compared by exact string equality, so the same screen under a differently
     * written path is not exempt.
     */
    public String[] loginExemptPaths = new String[]{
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
            "/auth/addSmall",
            "/auth/addCashier",
            "/auth/modifyCardTip",
            "/business/commonWeb",
    };

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // A null postcard or a null path becomes the empty string, which matches no entry and
        // therefore still requires auth.
        String path = postcard != null ? postcard.getPath() : "";
        if (path == null) {
            path = "";
        }
        com.orhanobut.logger.Logger.d("===kss path:" + path);
        if (requiresAuth(path)) {
            // A missing MERCHANT_STATUS reads as 0, so a merchant that was never stored fails the
            // check.
            boolean auth = SpUtil.getInt("MERCHANT_STATUS", 0) == 300;
            if (!auth) {
                // The event is posted before the interrupt so that a subscriber can react, for
                // example by leading the user to finish setup. The route then stops with a null
                // throwable.
                EventBus.getDefault().post(new PayloadHolder(4));
                if (callback != null) {
                    callback.onInterrupt(null);
                }
                return;
            }
            if (callback != null) {
                callback.onContinue(postcard);
            }
            return;
        }
        if (callback != null) {
            callback.onContinue(postcard);
        }
    }

    @Override
    public void init(Context context) {
    }

    /**
     * Scans the exempt list linearly and returns false on the first exact match. For example,
     * "/app/login" gives false, while "/app/other" or "" gives true.
     */
    public final boolean requiresAuth(String path) {
        for (final String item : loginExemptPaths) {
            if (item.equals(path)) {
                return false;
            }
        }
        return true;
    }
}
