/*
 * Function object that receives LiveData holding merchant info and navigates to the main route
 * when the current status matches. invoke delegates to handleMerchantInfo and returns Unit. A null
 * value or a null status does nothing.
 */
package com.galbevo.auth.ui;

import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.commonbusiness.entity.MerchantInfo;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MerchantStatusChecker extends Lambda<Unit> implements Function1<MutableLiveData<MerchantInfo>, Unit> {

    public static final MerchantStatusChecker INSTANCE = new MerchantStatusChecker();

    public final void handleMerchantInfo (MutableLiveData<MerchantInfo> it) {
        MerchantInfo info = it.getValue();
        if (info != null) {
            CommonEnum status = info.getStatus();
            // status 400: go to the main page
            if (status != null && 400 == status.getId()) {
                Postcard postcard = ARouter.getInstance().build("/app/main");
                postcard.navigation();
            }        }
    }

    @Override
    public Unit invoke(MutableLiveData<MerchantInfo> o) {
        handleMerchantInfo(o);
        return Unit.INSTANCE;
    }

    public MerchantStatusChecker() {
        // Arity 1 matches the single LiveData argument that invoke takes.
        super(1);
    }
}
