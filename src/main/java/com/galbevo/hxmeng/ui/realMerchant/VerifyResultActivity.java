/*
 * Shows the outcome of the store-cashier upgrade. On create it wires the edit button and fetches
 * the merchant detail. The returned tripartite status, or the cached merchant's status when the
 * response is not a success, chooses the picture and texts. Statuses 500 and 600 also fetch the
 * failure reason, which is written into the tip text from its own callback.
 */
package com.galbevo.hxmeng.ui.realMerchant;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevo.commonbase.widget.HcLinearLayout;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.MerthantEdtBean;

import com.alibaba.android.arouter.launcher.ARouter;
import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.ui.base.BaseActivity;
import merchant.MerchantInfoManager;
import network.ApiProvider;
import app.common.RequestExtKt;
import app.network.ApiClient;

import io.reactivex.Observable;

import java.util.HashMap;

public final class VerifyResultActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_verify_result);
		this.setStatusBar(R.color.common_white, true);
		this.initNavigationBar(true, "门店收款状态".length() == 0 ? "" : "店面收银状态");
		// Both calls run after setContentView because they look up views in this layout.
		this.bindEditButton();
		this.loadTripartiteStatus();
	}

	//开通失败原因
	public final void loadFailReason() {
		HashMap<String, Object> req = new HashMap<>();
		// The merchant id comes from the merchant manager's current value. With no merchant or no
		// id, an empty id is sent.
		MerchantInfo merchantInfo = MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue();
		String merchantId;
		if (merchantInfo != null) {
			merchantId = merchantInfo.getMerchantId();
			if (merchantId == null) {
				merchantId = "";
			}
		} else {
			merchantId = "";
		}

		req.put("merchantId", merchantId);
		this.showLoading();
		Observable observable = ApiClient.getService().getUpgradeInfo(RequestBodyFactory.buildRequestBody(req));
		RequestExtKt.subscribeWithTransform(observable, this, new BaseObserver<ResponseInfo<MerthantEdtBean>>(this) {
			@Override
			public void onNext( ResponseInfo<MerthantEdtBean> t) {
				// Only a success result writes the reason. Otherwise the tip keeps its earlier
				// text.
				if (t.isSuccessResult()) {
					TextView tipView = (TextView) VerifyResultActivity.this.findViewCached(R.id.tvTipInfo);
					StringBuilder reason = new StringBuilder();
					reason.append("失败原因：");
					// getData is read without a null check, so a success result with no
					// data throws here.
					reason.append(t.getData().getRemark());
					tipView.setText(reason.toString());
				}
			}
		});
	}
		
	public final void loadTripartiteStatus() {
		// Sends an empty request body, unlike loadFailReason, which sends the merchant id.
		Observable observable = ApiProvider.getApiService().getMerchantDetail(RequestBodyFactory.buildEmptyRequestBody());
		RequestExtKt.subscribeSimple(observable, new BaseObserver<ResponseInfo<MerchantInfo>>() {
			@Override
			public void onNext(ResponseInfo<MerchantInfo> t) {
				// On a non-success response, the status cached in MerchantInfoManager is used
				// instead, so the screen can still show a result.
				if (t.isSuccessResult()) {
					int tripartiteStatus = t.getData().getTripartiteStatus();
					VerifyResultActivity.this.applyResultStatus(tripartiteStatus);
				} else {
					MerchantInfo merchantInfo = MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue();
					Integer tripartiteStatus = merchantInfo != null ? merchantInfo.getTripartiteStatus() : null;
					// If the cached merchant or its status is null, no status is applied.
					if (tripartiteStatus != null) {
						VerifyResultActivity.this.applyResultStatus(tripartiteStatus);
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
			}
		});
	}

	//编辑资料按钮
	public final void bindEditButton() {
		((HcTextView) this.findViewCached(R.id.edtInfoView)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				// Opens the upgrade form by route and finishes this result screen.
				ARouter.getInstance().build("/app/upgradeInfo").navigation();
				VerifyResultActivity.this.finish();
			}
		});
	}

	//根据开通状态显示结果
	public final void applyResultStatus(int status) {
		TextView textView;
		switch(status) {
			//资料审核失败
			case 500:
				// Sets no tip text here, because the reason is written to tvTipInfo from the
				// request's callback.
				this.loadFailReason();
				((ImageView) this.findViewCached(R.id.ivResultPic)).setImageResource(R.drawable.verify_result_fail);
				textView = (TextView) this.findViewCached(R.id.tvResultInfo);
				textView.setText("店铺资料审核失败");
				((HcTextView) this.findViewCached(R.id.edtInfoView)).setVisibility(View.VISIBLE);
				break;
			//开通成功
			case 300:
				((ImageView) this.findViewCached(R.id.ivResultPic)).setImageResource(R.drawable.verify_result_success);
				((HcLinearLayout) this.findViewCached(R.id.llHcLinearLayout)).setVisibility(View.VISIBLE);
				textView = (TextView) this.findViewCached(R.id.tvResultInfo);
				textView.setText("店面收银开通成功");
				textView = (TextView) this.findViewCached(R.id.tvTipInfo);
				textView.setText("您申请的店面收银开通成功，您当前已升级为店面收银商户");
				break;
				//开通失败
			case 600:
				this.loadFailReason();
				((ImageView) this.findViewCached(R.id.ivResultPic)).setImageResource(R.drawable.verify_result_fail);
				textView = (TextView) this.findViewCached(R.id.tvResultInfo);
				textView.setText("店面收银开通失败");
				((HcTextView) this.findViewCached(R.id.edtInfoView)).setVisibility(View.VISIBLE);
				break;
			// This branch leaves the edit button's visibility as it was.
			default:
				((ImageView) this.findViewCached(R.id.ivResultPic)).setImageResource(R.drawable.verify_result_success);
				textView = (TextView) this.findViewCached(R.id.tvResultInfo);
				textView.setText("资料提交成功");
				textView = (TextView) this.findViewCached(R.id.tvTipInfo);
				textView.setText("已为您预开通店面收银，资料将T+1个工作日内完成审核，请留意APP消息通知。");
		}
	}

	public HashMap viewCache;

	/**
	 * Caches views by id in a map created on first use. A null lookup is stored but repeated on
	 * the next call.
	 */
	public View findViewCached(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		View cached = (View) this.viewCache.get(id);
		View  view;
		if (cached == null) {
			view = this.findViewById(id);
			this.viewCache.put(id, view);
		} else {
			view = cached;
		}

		return view;
	}
}
