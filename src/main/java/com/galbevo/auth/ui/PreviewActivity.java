/*
 * Shows the name and ID number from the merchant's submitted step details and lets the user submit
 * the merchant for audit. onCreate calls loadData, which fetches the step details and fills two
 * text views. Tapping tvAudit posts an empty request. Its result opens AuditResultActivity with a
 * success flag and message, except when the response code is 7000. Both requests show a loading
 * indicator first, and views are cached by id in viewCache.
 */
package com.galbevo.auth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.auth.entity.BusinessLicenseBean;
import com.galbevo.auth.entity.MsgBean;
import com.galbevo.auth.entity.StepResult;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import h.n.auth.api.ApiHolder;
import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.ui.base.BaseActivity;
import app.common.RequestExtKt;
import merchant.MerchantInfoManager;

import io.reactivex.Observable;

import java.util.HashMap;

public final class PreviewActivity extends BaseActivity {

    public final void loadData () {
        loadBusinessLicense();
    }
    public final void onClick (View v) {
        if (v.getId() == R.id.tvAudit) {
            submitAudit();
        }    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_preview);
        setStatusBar(R.color.common_bg_white, true);
        initNavigationBar(true, "");
        loadData();
    }

    public final void submitAudit () {
        showLoading();

        Observable<ResponseInfo<MsgBean>> observer = ApiHolder.getService().submitMerchantUp(RequestBodyFactory.buildEmptyRequestBody());

        RequestExtKt.subscribeWithTransform(observer, this, new BaseObserver<ResponseInfo<MsgBean>>(this) {
            @Override
            public void onNext(ResponseInfo<MsgBean> t) {
                Intent intent = new Intent(PreviewActivity.this, AuditResultActivity.class);
                if (t.isSuccessResult()) {
                    // RESULT_OK tells whichever screen started this one for a result that the
                    // submission succeeded; merchant info is then fetched again through
                    // MerchantInfoManager.
                    setResult(RESULT_OK);
                    // On success errorMsg carries the data's message, on failure the response's
                    // own message.
                    intent.putExtra("isSuccess", true).putExtra("errorMsg", String.valueOf(t.getData().getMsg()));
                    MerchantInfoManager.Companion.getInstance().fetchMerchantInfo();
                } else {
                    intent.putExtra("isSuccess", false).putExtra("errorMsg", t.getMsg());
                }
                if (t.getCode() == 7000) { // 认证状态变更
                    t.setMsg("认证状态变更");
                    // Code 7000 skips the result page: merchant info is requested and handed to
                    // MerchantStatusChecker, which navigates only when its status check passes,
                    // and this activity stays open.
                    MerchantInfoManager.Companion.getInstance().requestMerchantInfo(false, MerchantStatusChecker.INSTANCE);
                } else {
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
    public final void loadBusinessLicense () {
        showLoading();

        Observable<ResponseInfo<StepResult>> observer = ApiHolder.getService().queryStepDetail(RequestBodyFactory.buildEmptyRequestBody());

        RequestExtKt.subscribeWithTransform(observer, this, new BaseObserver<ResponseInfo<StepResult>>(this) {
            @Override
            public void onNext(ResponseInfo<StepResult> t) {
                // A failed result leaves the name and number views as they were.
                if (t.isSuccessResult()) {
                    showLicenseInfo(t.getData().getBusinessLicense());
                }
            }
        });

    }
    public final void showLicenseInfo (BusinessLicenseBean info) {
        // A null license changes nothing; both values come from its step-one section.
        if (info != null) {
            ((TextView) findCachedViewById(R.id.tvName)).setText(info.getStepOne().getRealName());
            ((TextView) findCachedViewById(R.id.tvIdCardNo)).setText(info.getStepOne().getIdCardNo());
        }    }

    public HashMap viewCache;

    /**
     * On a miss the view is found with findViewById and stored, so repeated lookups of the same id
     * reuse it.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
      
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
