/*
 * Routes configured resource entries to screens through ARouter. Banner entries are logged as
 * analytics clicks and dispatched by their property code. The customer-service entry is fetched
 * through ResourceLoader, and its web page then opens with user details in the query. The
 * receiving pages read the same extra keys used here, so renaming a key breaks them. The companion
 * holds no state.
 */
package app.common;

import android.text.TextUtils;

import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.umeng.analytics.MobclickAgent;

import app.ui.base.AppContext;
import app.util.SpUtil;
import app.util.ToastUtils;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import merchant.MerchantInfoManager;

public final class BannerNavigator {

    public static final BannerNavigatorCompanion Companion = new BannerNavigatorCompanion(null);

    public static final class BannerNavigatorCompanion  {
        public BannerNavigatorCompanion() {
        }

        /**
         * Codes: 1 opens resValue as a web page, but only when it is non-empty. 2 opens the
         * message detail page with name, value and extendColumn. 3 uses resValue itself as the
         * route path. Any other code only records the click event, which is sent before the
         * dispatch in every case.
         */
        public final void navigate(StaticCommonBean bean) {
            Intrinsics.checkNotNullParameter(bean, "bean");
            MobclickAgent.onEvent(AppContext.Companion.getInstance(), "BannerClick", bean.getRemark());
            int resProperty = bean.getResProperty();
            if (resProperty != 1) {
                if (resProperty != 2) {
                    if (resProperty == 3) {
                        ARouter.getInstance().build(bean.getResValue()).navigation();
                    }
                } else {
                    Postcard card = ARouter.getInstance().build("/business/msgDetail");
                    card.withString("MSG_TITLE", bean.getResName());
                    card.withString("MSG_DETAIL", bean.getResValue());
                    card.withString("extendColumn", bean.getExtendColumn());
                    card.navigation();
                }
            } else if (!TextUtils.isEmpty(bean.getResValue())) {
                openWebPage(bean);
            }
        }

        /**
         * Called directly, this skips navigate's empty check and the click event. The page gets
         * resValue as path and resName as title.
         */
        public final void openWebPage(StaticCommonBean bean) {
            Intrinsics.checkNotNullParameter(bean, "bean");
            String path = bean.getResValue();
            Postcard card = ARouter.getInstance().build("/business/commonWeb");
            card.withString("path", path);
            card.withString("title", bean.getResName());
            card.withString("extendColumn", bean.getExtendColumn());
            card.navigation();
        }

        public final void openCustomerService() {
            // The page opens from the callback, which runs at once when resources are in memory
            // and later when they are loaded.
            ResourceLoader.loadResources(new ResourceLoader.ResourceCallback() {
                @Override
                public void onLoaded(StaticConfig configs) {
                    // The entry comes from the description list through
                    // StaticConfig.applyResources. When the entry or its value is missing, a toast
                    // is shown and nothing opens.
                    StaticCommonBean bean = configs.getMerchantCustomer();
                    String url;
                    if (bean != null) {
                        url = bean.getResValue();
                    } else {
                        url = null;
                    }
                    if (TextUtils.isEmpty(url)) {
                        ToastUtils.showShort("未找到客服");
                        return;
                    }
                    // The stored value is the base address. source, userPhone, merchantNo and
                    // userName follow it as query parameters, in this order.
                    StringBuilder urlBuilder = new StringBuilder(url);
                    String userPhone = SpUtil.getString("LOGIN_NAME");
                    String merchantId = SpUtil.getString("MERCHANT_ID");
                    urlBuilder.append("?source=示例app");
                    urlBuilder.append("&userPhone=" + userPhone);
                    urlBuilder.append("&merchantNo=" + merchantId);
                    // userName is the real name when present, a fixed unverified label when the
                    // name is empty, and a fixed error label when merchant info is not loaded.
                    if (MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue() != null) {
                        MerchantInfo merchantInfo = MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue();
                        Intrinsics.checkNotNull(merchantInfo);
                        String realName = merchantInfo.getRealName();
                        if (!TextUtils.isEmpty(realName)) {
                            urlBuilder.append("&userName=" + realName);
                        } else {
                            urlBuilder.append("&userName=未认证商户");
                        }
                    } else {
                        urlBuilder.append("&userName=商户信息异常");
                    }
                    Postcard card = ARouter.getInstance().build("/business/commonWeb");
                    card.withString("path", urlBuilder.toString());
                    card.withString("title", "在线客服");
                    // isDirect is set only on this route; openWebPage never passes it.
                    card.withBoolean("isDirect", true);
                    card.navigation();
                }
            });
        }

        public BannerNavigatorCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
