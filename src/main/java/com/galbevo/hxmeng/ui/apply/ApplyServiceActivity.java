/*
 * Shows the screen for applying to become a service provider, with a result panel that switches
 * between a submitted state and an approved state. On creation it observes the shared merchant
 * info. Audit status 100 shows the submitted panel, 200 shows the approved one, and any other
 * value leaves the layout unchanged. The apply button posts an empty request through submitApply.
 * Its response code is stored in statusCode and picks the panel in the same way. The result
 * panel's single button reads statusCode to decide between opening a link and closing the screen.
 */
package com.galbevo.hxmeng.ui.apply;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.hxmeng.R;

import app.common.RequestExtKt;
import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.network.ApiClient;
import app.ui.base.BaseActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import io.reactivex.Observable;
import kotlin.jvm.internal.Intrinsics;
import merchant.MerchantInfoManager;

import java.util.HashMap;

@Route(path = "/app/ApplyService")
public final class ApplyServiceActivity extends BaseActivity {
    /**
     * Last known result code. It stays 0 until a response or an audit status of 200 sets it, and
     * only the result button reads it.
     */
    public int statusCode;
    public HashMap viewCache;

    /**
     * Looks each view up once and reuses it afterwards. A lookup that returns null is stored as
     * null, so the next call for that id searches again.
     */
    public View findViewCached(int idRes) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(idRes));
        if (view == null) {
            view = findViewById(idRes);
            viewCache.put(Integer.valueOf(idRes), view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_apply_service);
        initNavigationBar(true, "申请服务商");
        setStatusBar(R.color.status_bar_blue, true);
        checkAuditStatus();
    }

    public final void checkAuditStatus() {
        // The observer is bound to this activity as lifecycle owner. It runs again whenever the
        // merchant info changes, including after the fetchMerchantInfo call in submitApply.
        MerchantInfoManager.Companion.getInstance().getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            @Override
            public void onChanged(MerchantInfo data) {
                if (data != null) {
                    switch (data.getAuditStatus()) {
                        case 100:
                            showSubmitted();
                            break;
                        case 200:
                            // Setting 1004 here makes an already-approved merchant's result button
                            // act as if the submit call had returned 1004, so it opens the link
                            // instead of closing.
                            setStatusCode(1004);
                            showApproved();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        ((HcTextView) findViewCached(R.id.tvApply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                submitApply();
            }
        });
        ((HcTextView) findViewCached(R.id.tvApplySuccess)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Only codes 1002 and 1004 lead to the approved panel. With any other code the
                // button just closes the screen.
                if (getStatusCode() != 1004 && getStatusCode() != 1002) {
                    finish();
                    return;
                }

                // The link comes from the launching intent's resValue extra. A missing extra
                // becomes an empty string rather than null before it is parsed.
                String resValue = getIntent().getStringExtra("resValue");
                if (resValue == null) resValue = "";
                Uri content_url = Uri.parse(resValue);
                Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                startActivity(intent);
            }
        });
    }

    //提交申请
    public final void submitApply() {
        // Sends an empty request body and subscribes with this activity. Panel changes happen only
        // in onNext, so a failed call leaves the screen as it was.
        Observable observable = ApiClient.getService().applyAgent(RequestBodyFactory.buildEmptyRequestBody());
        Intrinsics.checkNotNullExpressionValue(observable, "MoNetWork.getMobApi().ap…questHelp.commonParams())");
        RequestExtKt.subscribeWithTransform(observable, this, new BaseObserver<ResponseInfo<?>>(this) {
            @Override
            public void onNext(ResponseInfo<?> t) {
                Intrinsics.checkNotNullParameter(t, "t");
                // The code is stored before the switch, so the result button sees the latest
                // response even for codes that change no panel.
                setStatusCode(t.getCode());
                switch (t.getCode()) {
                    case 0:
                    case 1003:
                        // Codes 0 and 1003 show the submitted panel and also refetch the merchant
                        // info, so the audit-status observer picks up the new state.
                        MerchantInfoManager.Companion.getInstance().fetchMerchantInfo();
                        showSubmitted();
                        break;
                    case 1002:
                    case 1004:
                        showApproved();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //审核通过
    public final void showApproved() {
        // Makes the result panel visible and fills its title, tips and button text for the
        // approved state. Each lookup throws if the view is missing from the layout.
        LinearLayout llApplySuccess = (LinearLayout) findViewCached(R.id.llApplySuccess);
        Intrinsics.checkNotNullExpressionValue(llApplySuccess, "llApplySuccess");
        llApplySuccess.setVisibility(View.VISIBLE);
        TextView tvApplyTitle = (TextView) findViewCached(R.id.tvApplyTitle);
        Intrinsics.checkNotNullExpressionValue(tvApplyTitle, "tvApplyTitle");
        tvApplyTitle.setText("审核通过！");
        TextView tvApplyTips = (TextView) findViewCached(R.id.tvApplyTips);
        Intrinsics.checkNotNullExpressionValue(tvApplyTips, "tvApplyTips");
        tvApplyTips.setText("恭喜！您的服务商申请已审核通过，可下载合小盟助手登录使用。登录账号为手机号，密码默认为身份证后六位，为了您的账户安全，首次登录app，请及时修改密码哦~");
        TextView tvApplySuccess = (HcTextView) findViewCached(R.id.tvApplySuccess);
        Intrinsics.checkNotNullExpressionValue(tvApplySuccess, "tvApplySuccess");
        tvApplySuccess.setText("下载合小盟助手");
    }

    //提交成功
    public final void showSubmitted() {
        // Same views as showApproved, filled with the submitted-state texts. In this state the
        // button label points back home, and with any code other than 1002 or 1004 the click
        // finishes the screen.
        LinearLayout llApplySuccess = (LinearLayout) findViewCached(R.id.llApplySuccess);
        Intrinsics.checkNotNullExpressionValue(llApplySuccess, "llApplySuccess");
        llApplySuccess.setVisibility(View.VISIBLE);
        TextView tvApplyTitle = (TextView) findViewCached(R.id.tvApplyTitle);
        Intrinsics.checkNotNullExpressionValue(tvApplyTitle, "tvApplyTitle");
        tvApplyTitle.setText("提交成功");
        TextView tvApplyTips = (TextView) findViewCached(R.id.tvApplyTips);
        Intrinsics.checkNotNullExpressionValue(tvApplyTips, "tvApplyTips");
        tvApplyTips.setText("恭喜您提交成功，工作人员将会致电给您,请保持手机畅通！");
        TextView tvApplySuccess = (HcTextView) findViewCached(R.id.tvApplySuccess);
        Intrinsics.checkNotNullExpressionValue(tvApplySuccess, "tvApplySuccess");
        tvApplySuccess.setText("返回首页");
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
