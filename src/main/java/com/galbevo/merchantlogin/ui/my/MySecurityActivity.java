/*
 * Security settings screen: one row opens the password change screen, and two rows open the
 * privacy policy and the user agreement in a shared web page reached through ARouter. onCreate
 * asks ResourceLoader for the static config and keeps both documents when the callback arrives.
 * Until then both fields are null, so taps on those two rows do nothing.
 */
package com.galbevo.merchantlogin.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.merchantlogin.R;

import app.common.ResourceLoader;
import app.common.StaticConfig;
import app.ui.base.BaseActivity;

public final class MySecurityActivity extends BaseActivity {
  public StaticCommonBean userAgreement;
  public StaticCommonBean privacyPolicy;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.merchant_activity_my_security);
    setStatusBar(R.color.common_bg_white, true);
    initNavigationBar(true, "安全设置");
    ResourceLoader.loadResources(new ResourceLoader.ResourceCallback() {
      @Override
      public void onLoaded(StaticConfig info) {
        // The privacy row uses getPrivacyProtocol and the agreement row uses
        // getUserPrivacyProtocol.
        privacyPolicy = info.getPrivacyProtocol();
        userAgreement = info.getUserPrivacyProtocol();
      }
    });
  }

  /**
   * Chooses the action by the id of the tapped row; unknown ids are ignored.
   */
  public final void onClick(View view) {
    int id = view.getId();
    if (id == R.id.rlModifyLoginPwd) {
      startActivity(new Intent(this, ModifyLoginPwdActivity.class));
    } else if (id == R.id.rlPrivacy) {
      if (privacyPolicy != null) {
        StaticCommonBean staticCommonBeanPrivacy = privacyPolicy;
        // The web route gets the document's resValue as path and its remark as page title.
        Postcard arouter = ARouter.getInstance().build("/business/commonWeb");
        arouter.withString("path", staticCommonBeanPrivacy.getResValue());
        arouter.withString("title", staticCommonBeanPrivacy.getRemark());
        arouter.navigation();
      }
    } else if (id == R.id.rlUserAgreement) {
      if (userAgreement != null) {
        StaticCommonBean staticCommonBeanAgreement = userAgreement;
        Postcard arouter = ARouter.getInstance().build("/business/commonWeb");
        arouter.withString("path", staticCommonBeanAgreement.getResValue());
        arouter.withString("title", staticCommonBeanAgreement.getRemark());
        arouter.navigation();
      }
    }
  }
}
