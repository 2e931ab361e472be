/*
 * Lets the user pick one of three tiles for adding a shop and decides where each choice leads.
 * Each click reads the merchant info currently held by MerchantInfoManager's LiveData. When its
 * status id is 300, a popup asks whether to bring in the earlier merchant data before opening
 * AddBusinessActivity. Otherwise ARouter opens "/auth/main" or "/auth/addSmall". Either way this
 * screen finishes. Views are fetched through findCachedView, so they can only be looked up after
 * setContentView has inflated the layout.
 */
package com.galbevo.auth.ui.checker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LiveData;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.auth.R;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.commonbase.entity.TipMsgBean;
import com.galbevo.commonbase.widget.HcRelativeLayout;
import com.galbevo.commonbusiness.entity.MerchantInfo;

import app.share.TipMsgPopup;
import app.ui.base.BaseActivity;

import merchant.MerchantInfoManager;

import java.util.HashMap;

@Route(path = "/auth/addCashier")
public final class AddCashierActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_add_cashier);
        // initView must come after setContentView, because findViewById returns null before the
        // layout exists and the casts followed by setOnClickListener would then throw.
        initView();
    }

    public final void initView() {
        setStatusBar(R.color.common_bg_white, true);
        initNavigationBar(true, "新增店铺");
        ((HcRelativeLayout) findCachedView(R.id.addBusiness)).setOnClickListener(this);
        ((HcRelativeLayout) findCachedView(R.id.addPerson)).setOnClickListener(this);
        ((HcRelativeLayout) findCachedView(R.id.addSmall)).setOnClickListener(this);
        // The observer follows this activity's lifecycle and hides the addSmall tile when an
        // emitted info has isExistMicroUp false; it has no branch that shows the tile again.
        MerchantInfoManager.Companion.getInstance().getMerchantInfo().observe(this, info -> {
            if (!info.isExistMicroUp()) {
                HcRelativeLayout addSmall = (HcRelativeLayout) findCachedView(R.id.addSmall);
                addSmall.setVisibility(View.GONE);
            }
        });
    }

    /**
     * principalType is passed through unchanged; both buttons open AddBusinessActivity and differ
     * only in isQuery (true for the sure button, false for cancel), then dismiss the popup and
     * finish so this screen leaves the back stack; clicks on other ids leave the popup open.
     */
    public final void showImportTipDialog(int principalType) {
        TipMsgPopup tipMsgPopup = new TipMsgPopup(this);
        TipMsgBean tipMsgBean = new TipMsgBean();
        tipMsgBean.setTipTitle("带入信息");
        tipMsgBean.setTipContent("是否使用历史商户信息？");
        tipMsgBean.setTipCancel("重新录入");
        tipMsgBean.setTipSure("带入");
        tipMsgPopup.setTipMsg(tipMsgBean);
        tipMsgPopup.setOnButtonClickListener(v -> {
            int id = v.getId();
            if (id == R.id.ll_sure) {
                startActivity(new Intent(AddCashierActivity.this, AddBusinessActivity.class)
                        .putExtra("principalType", principalType).putExtra("isQuery", true));
                if (tipMsgPopup != null) {
                    tipMsgPopup.dismiss();
                }
                AddCashierActivity.this.finish();
            } else if (id == R.id.ll_cancel) {
                startActivity(new Intent(AddCashierActivity.this, AddBusinessActivity.class)
                        .putExtra("principalType", principalType).putExtra("isQuery", false));
                if (tipMsgPopup != null) {
                    tipMsgPopup.dismiss();
                }
                AddCashierActivity.this.finish();
            }
        });
        tipMsgPopup.showPopupWindow();
    }

    @Override
    public void onClick(View v) {
        // Boxing the id lets a null view map to null, so no branch matches; present stays false
        // unless the status check below succeeds.
        Integer id = v != null ? v.getId() : null;
        boolean present = false;
        if (id != null && id == R.id.addBusiness) {
            // getValue reads whatever is loaded now without waiting for an emission; if nothing
            // has been loaded yet, present stays false. Example: status id 300 shows the dialog
            // with 300, anything else routes to "/auth/main" with principalType 300 and flag true.
            LiveData<MerchantInfo> merchantInfo = MerchantInfoManager.Companion.getInstance().getMerchantInfo();
            if (merchantInfo != null) {
                MerchantInfo info = merchantInfo.getValue();
                if (info != null) {
                    CommonEnum status = info.getStatus();
                    if (status != null && status.getId() == 300) {
                        present = true;
                    }
                }
            }
            if (present) {
                showImportTipDialog(300);
            } else {
                ARouter.getInstance().build("/auth/main").withInt("principalType", 300).withBoolean("flag", true).navigation();
                finish();
            }
        } else if (id != null && id == R.id.addPerson) {
            // Same status check as above; here the dialog or the route carries principalType 200.
            LiveData<MerchantInfo> merchantInfo = MerchantInfoManager.Companion.getInstance().getMerchantInfo();
            if (merchantInfo != null) {
                MerchantInfo info = merchantInfo.getValue();
                if (info != null) {
                    CommonEnum status = info.getStatus();
                    if (status != null && status.getId() == 300) {
                        present = true;
                    }
                }
            }
            if (present) {
                showImportTipDialog(200);
            } else {
                ARouter.getInstance().build("/auth/main").withInt("principalType", 200).withBoolean("flag", true).navigation();
                finish();
            }
        } else if (id != null && id == R.id.addSmall) {
            // The dialog path passes 100, but the fallback route "/auth/addSmall" carries only
            // flag and no principalType.
            LiveData<MerchantInfo> merchantInfo = MerchantInfoManager.Companion.getInstance().getMerchantInfo();
            if (merchantInfo != null) {
                MerchantInfo info = merchantInfo.getValue();
                if (info != null) {
                    CommonEnum status = info.getStatus();
                    if (status != null && status.getId() == 300) {
                        present = true;
                    }
                }
            }
            if (present) {
                showImportTipDialog(100);
            } else {
                ARouter.getInstance().build("/auth/addSmall").withBoolean("flag", true).navigation();
                finish();
            }
        }
    }

    /**
     * Raw map from boxed view id to view, created on the first lookup and shared by every
     * findCachedView call.
     */
    public HashMap viewCache;

    // Looks up a view by id once and caches it for later calls
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(viewId);
        // A miss also covers ids missing from the layout: the null is stored, and the next call
        // looks the id up again.
        if (view == null) {
            view = findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }
}
