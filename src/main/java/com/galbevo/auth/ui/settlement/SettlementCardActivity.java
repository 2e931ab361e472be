/*
 * Shows the merchant's settlement bank name and card number, and sends a tap on the modify row to
 * the tip screen through ARouter. onCreate inflates the layout and then subscribes to the merchant
 * LiveData held by appCache; each non-null value rewrites both text views.
 */
package com.galbevo.auth.ui.settlement;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.commonbusiness.entity.MerchantInfo;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import auth.settlement.di.BaseSettlementCardActivity;
import merchant.MerchantInfoManager;


@Route(path = "/auth/settlementCard")
public final class SettlementCardActivity extends BaseSettlementCardActivity {
    /**
     * Dereferenced in observeMerchantInfo without a null check, so it must already be set when
     * onCreate reaches that call.
     */
    public MerchantInfoManager appCache;

    public final void observeMerchantInfo() {
        // The observer is tied to this activity's lifecycle, so LiveData stops delivering once the
        // activity is destroyed; a null value leaves the last shown text in place.
        this.appCache.getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            @Override
            public void onChanged(MerchantInfo info) {
                if (info != null) {
                    ((TextView) SettlementCardActivity.this.findViewById(R.id.tvBankName)).setText(info.getSettleBankName());
                    ((TextView) SettlementCardActivity.this.findViewById(R.id.tvBankCardNo)).setText(info.getSettleCardNo());
                }
            }
        });
    }

    public final void onClick(View view) {
        if (view.getId() == R.id.llModifyCard) {
            // This path matches the @Route on ModifyTipActivity.
            ARouter.getInstance().build("/auth/modifyCardTip").navigation(this);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.auth_activity_settlement_card);
        setStatusBar(R.color.common_bg_white, true);
        // The title is left at its default, the empty string.
        initNavigationBar(true, "");
        observeMerchantInfo();
    }

}
