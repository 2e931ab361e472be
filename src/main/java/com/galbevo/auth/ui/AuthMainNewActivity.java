package com.galbevo.auth.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.commonbusiness.entity.MerchantInfo;

import kotlin.Unit;
import merchant.MerchantInfoManager;

/**
 * The route of the complete-info prompt ("/auth/authMainNew"): merchant verification of the type
 * the merchant has, as the server's merchant detail names it (principalType, set once a first step
 * is saved). The prompt carries no type: a merchant without one chooses it first on the opening
 * screen (/app/openMerchant); a micro merchant (100) goes to its one-page form (/auth/addSmall),
 * the others to the steps (AuthMainActivity) with their type, which resume where they stopped.
 */
@Route(path = "/auth/authMainNew")
public final class AuthMainNewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The route depends on the merchant's principalType, so nothing opens until the merchant
        // info has been delivered to this callback.
        MerchantInfoManager.Companion.getInstance().requestMerchantInfo(true, info -> {
            MerchantInfo merchant = info.getValue();
            CommonEnum type = merchant != null ? merchant.getPrincipalType() : null;
            if (type == null) {
                ARouter.getInstance().build("/app/openMerchant").navigation();
            } else if (type.getId() == 100) {
                ARouter.getInstance().build("/auth/addSmall").navigation();
            } else {
                // The incoming extras are passed on, so AuthMainActivity receives them together
                // with the type.
                startActivity(new Intent(this, AuthMainActivity.class).putExtras(getIntent())
                        .putExtra("principalType", type.getId()));
            }
            // This activity only routes. It closes in every branch, so going back never lands on
            // it.
            finish();
            return Unit.INSTANCE;
        });
    }
}
