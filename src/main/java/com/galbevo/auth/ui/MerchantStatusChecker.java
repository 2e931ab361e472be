package com.galbevo.auth.ui;

import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.commonbusiness.entity.MerchantInfo;

import f.q.t_2;

import h.b.a.a.e.a;

import k.s_2;
import k.z.c.l_2;
import k.z.d.k_2;

/**
 * Single-argument callback passed to requestMerchantInfo; it sends the user to the main page when
 * the merchant's status id is 400.
 */
public final class MerchantStatusChecker extends k_2 implements l_2 {

    public static final MerchantStatusChecker INSTANCE = new MerchantStatusChecker();

    public final void handleMerchantInfo (t_2<MerchantInfo> it) {
        // A missing merchant info or status produces no navigation.
        MerchantInfo info = it.f();
        if (info != null) {
            CommonEnum status = info.getStatus();
            // status 400: go to the main page
            if (status != null && 400 == status.getId()) {
                h.b.a.a.d.a postcard = a.c().a("/app/main");
                postcard.A();
            }        }
    }

    @Override
    public Object d(Object o) {
        handleMerchantInfo((t_2) o);
        return s_2.a;
    }

    public MerchantStatusChecker() {
        super(1);
    }
}
