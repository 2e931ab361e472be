package com.galbevo.commonbusiness.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.galbevo.commonbusiness.entity.MerchantInfo;

import h.b.a.a.d.a;
import state.PayloadHolder;

import merchant.MerchantInfoManager;

import p.b.a.c;

/**
 * Router interceptor that blocks listed routes unless the cached merchant is bound.
 */
public final class UnbindInterceptor implements IInterceptor {

    /**
     * Empty, so requiresBind is always false and every route passes straight through.
     */
    public String[] bindRequiredPaths = {};

    @Override
    public void process(a postcard, h.b.a.a.d.b.a callback) {
        String path = postcard != null ? postcard.f() : "";
        if (path == null) {
            path = "";
        }
        h.t.a.f_2.d("===kss path:" + path);
        if (requiresBind(path)) {
            MerchantInfo info = MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue();
            // A missing merchant info counts as unbound and is refused with event 2.
            if (!(info != null ? info.isBind() : false)) {
                c.c().i(new PayloadHolder(2));
                if (callback != null) {
                    callback.b(null);
                }
                return;
            }
            if (callback != null) {
                callback.a(postcard);
            }
        } else {
            if (callback != null) {
                callback.a(postcard);
            }
        }
    }

    @Override
    public void init(Context context) {
    }

    public final boolean requiresBind(String path) {
        for (final String item : bindRequiredPaths) {
            if (item.equals(path)) {
                return true;
            }
        }
        return false;
    }
}
