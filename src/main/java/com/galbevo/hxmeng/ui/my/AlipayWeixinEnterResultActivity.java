/*
 * Shows a result screen with an empty title and, on most devices, a tip saying that real-name
 * verification is needed before scanning with WeChat. The tip's link opens the common web page
 * route with a path and title taken from the WeChat protocol resource, which a ResourceLoader
 * callback stores in commonBean. The link reads that field when tapped, not when built, so it uses
 * whatever has been loaded by then.
 */
package com.galbevo.hxmeng.ui.my;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.hxmeng.R;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import app.ui.base.BaseActivity;
import app.util.DeviceInfo;
import app.common.ResourceLoader;
import app.common.StaticConfig;

import java.util.HashMap;

/**
 * Registered with ARouter under this path, so other screens open it by path rather than by class.
 */
@Route(path = "/app/alipayWeixinResult")
public final class AlipayWeixinEnterResultActivity extends BaseActivity 
{
	public StaticCommonBean commonBean;

	public final void showRealNameTip() {
		ResourceLoader.loadResources(new ResourceLoader.ResourceCallback() {
			@Override
			public final void onLoaded(StaticConfig bean) {
				commonBean = bean.getWxProtocol();
			}
		});
		// When isOppoOldDevice is true, none of the tip text, link or movement method is set, so
		// tvTip keeps its layout content.
		if (!DeviceInfo.isOppoOldDevice()) {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append("使用微信扫码前需要完成实名认证！点击  微信实名认证手册 进入操作");
			ClickableSpan span = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
					StaticCommonBean bean = commonBean;
					// If the resource has not been loaded, the path and the title both fall back
					// to empty strings.
					String title = "";
					String path;
					if (bean != null) {
						path = bean.getResValue();
						if (path == null) {
							path = "";
						}
					} else {
						path = "";
					}
					
					postcard.withString("path", path);
					bean = commonBean;
					if (bean != null) {
						String remark = bean.getRemark();
						if (remark != null) {
							title = remark;
						}
					}

					postcard.withString("title", title);
					postcard.navigation();
				}
			};
			// Characters 20 to 28 cover "微信实名认证手册" in the text above; change them together.
			builder.setSpan(span, 20, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			((TextView) this.findViewCached(R.id.tvTip)).setText(builder);
			TextView tipView = (TextView) this.findViewCached(R.id.tvTip);
			// Without LinkMovementMethod, the ClickableSpan would not receive taps.
			tipView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_alipay_weixin_enter_result);
	
		initNavigationBar(true, "");
		this.setStatusBar(R.color.common_white, true);
		this.showRealNameTip();
	}
	

	public HashMap viewCache;

	/**
	 * Caches views by id in a map created on first use. A null result is cached too but still
	 * triggers a new findViewById on the next call.
	 */
	public View findViewCached(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}
		View cached = (View) this.viewCache.get(id);
		View view;
		if (cached == null) {
			view = this.findViewById(id);
			this.viewCache.put(id, view);
		} else {
			view = cached;
		}
		return view;
	}
}
