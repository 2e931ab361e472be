/*
 * Shows the signed-in agent's profile in five read-only text fields, filled from the agent detail
 * LiveData of MerchantInfoManager. onCreate sets up the layout and bars, then loadProfile observes
 * that data with this activity as lifecycle owner, so each new value rewrites all five fields.
 */
package com.galbevo.merchantlogin.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.galbevo.commonbusiness.entity.AgentDetailBean;
import com.galbevo.commonbusiness.entity.SettleMode;
import com.galbevo.commonbusiness.entity.StepOne;
import com.galbevo.merchantlogin.R;

import app.ui.base.BaseActivity;
import app.util.DateUtils;
import app.util.FormatUtils;
import merchant.MerchantInfoManager;

import java.util.HashMap;

public final class MyProfileActivity extends BaseActivity {
  public HashMap viewCache;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.merchant_activity_my_profile);
    initNavigationBar(true, "我的资料");
    setStatusBar(R.color.white, true);
    loadProfile();
  }

  public final void loadProfile() {
    // Uses the cached agent detail when there is one
    MerchantInfoManager.Companion.getInstance().getAgentDetail(false).observe(this, new Observer<AgentDetailBean>() {
      @Override
      public void onChanged(AgentDetailBean bean) {
        // A null value leaves the fields as they were.
        if (bean != null) {
          TextView tvProfile1 = (TextView) findView(R.id.tvProfile1);
          StepOne stepOne = bean.getStepOne();
          // Each field reads from StepOne, which may be missing; the text is then set to null.
          tvProfile1.setText(stepOne != null ? stepOne.getAgentName() : null);
          TextView tvProfile2 = (TextView) findView(R.id.tvProfile2);
          stepOne = bean.getStepOne();
          tvProfile2.setText(stepOne != null ? stepOne.getAgentId() : null);
          TextView tvProfile3 = (TextView) findView(R.id.tvProfile3);
          stepOne = bean.getStepOne();
          // The pass time is converted from the pattern yyyyMMddHHmmsss to yyyy-MM-dd HH:mm:ss
          // before display.
          tvProfile3.setText(String.valueOf(DateUtils.reformatDate(stepOne != null ? stepOne.getPassTime() : null, "yyyyMMddHHmmsss", "yyyy-MM-dd HH:mm:ss")));
          TextView tvProfile4 = (TextView) findView(R.id.tvProfile4);
          stepOne = bean.getStepOne();
          // The phone is shown through FormatUtils.maskPhone rather than as stored.
          tvProfile4.setText(String.valueOf(FormatUtils.maskPhone(stepOne != null ? stepOne.getPhone() : null)));
          TextView tvProfile5 = (TextView) findView(R.id.tvProfile5);
          stepOne = bean.getStepOne();
          SettleMode settleMode;
          // The settle mode name is shown only when both StepOne and its SettleMode exist.
          tvProfile5.setText((stepOne == null || (settleMode = stepOne.getSettleMode()) == null) ? null : settleMode.getName());
        }
      }
    });
  }

  /**
   * Caches each view by id after the first lookup; a null result is looked up again next time.
   */
  public View findView(int viewId) {
    if (viewCache == null) viewCache = new HashMap();
    View view = (View) viewCache.get(viewId);
    if (view == null)
        viewCache.put(viewId, view = findViewById(viewId));
    return view;
  }
}
