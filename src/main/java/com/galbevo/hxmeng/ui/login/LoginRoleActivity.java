/*
 * Lets the user pick one of two login roles, merchant (100) or service provider (200), before
 * moving on to the login route. Taps go through onClick. The two cards call selectRole, which
 * repaints both cards and records the choice in selectedRole. The confirm tap saves that choice
 * under USER_TYPE and only then navigates, so the login screen can read it. Until a card is
 * chosen, selectedRole stays -1 and confirm only shows a toast.
 */
package com.galbevo.hxmeng.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbase.widget.HcLinearLayout;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.hxmeng.R;

import app.ui.base.BaseActivity;
import app.util.SpUtil;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * @description:选择登录角色
 * @fileName: LoginRoleActivity
 */
@Route(path = "/app/loginRole")
public final class LoginRoleActivity extends BaseActivity {

    /**
     * -1 means no card chosen yet. Otherwise it holds the value last passed to selectRole.
     */
    public int selectedRole = -1;
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_role);
        setStatusBar(R.color.login_role_bg, true);
        ((RelativeLayout) findViewById(R.id.rlContent)).setBackgroundColor(ContextCompat.getColor(this, R.color.login_role_bg));
        initNavigationBar(true, "");
        initData();
    }

    public final void initData() {
    }

    /**
     * 100 highlights the merchant card and dims the service card. Any other value, including the
     * 200 sent by onClick, does the reverse. Each branch repaints both cards, so only one ever
     * looks selected.
     */
    public final void selectRole(int role) {
        if (role == 100) {
            HcLinearLayout llMerchant = (HcLinearLayout) findViewCached(R.id.llMerchant);
            Intrinsics.checkNotNullExpressionValue(llMerchant, "llMerchant");
            // The new solid color is set first, and refreshBackground on the same card is called
            // only after its text color changes.
            llMerchant.setSolidColor(ContextCompat.getColor(this, R.color.role_card_selected));
            TextView tvMerchant = (TextView) findViewCached(R.id.tvMerchant);
            tvMerchant.setTextColor(Color.WHITE);
            ((HcLinearLayout) findViewCached(R.id.llMerchant)).refreshBackground();
            ImageView imgMerchantCheck = (ImageView) findViewCached(R.id.imgMerchantCheck);
            imgMerchantCheck.setImageResource(R.drawable.role_check_on);

            HcLinearLayout llService = (HcLinearLayout) findViewCached(R.id.llService);
            Intrinsics.checkNotNullExpressionValue(llService, "llService");
            llService.setSolidColor(ContextCompat.getColor(this, R.color.common_white));
            TextView tvService = (TextView) findViewCached(R.id.tvService);
            tvService.setTextColor(ContextCompat.getColor(this, R.color.role_text_unselected));
            ((HcLinearLayout) findViewCached(R.id.llService)).refreshBackground();
            ImageView imgServiceCheck = (ImageView) findViewCached(R.id.imgServiceCheck);
            imgServiceCheck.setImageResource(R.drawable.role_check_off);
            TextView tvLoginRole = (HcTextView) findViewCached(R.id.tvLoginRole);
            Intrinsics.checkNotNullExpressionValue(tvLoginRole, "tvLoginRole");
            // Both branches set the confirm button fully opaque once any role is chosen.
            tvLoginRole.setAlpha(1.0F);
            selectedRole = role;
        } else {
            HcLinearLayout llService = (HcLinearLayout) findViewCached(R.id.llService);
            Intrinsics.checkNotNullExpressionValue(llService, "llService");
            llService.setSolidColor(ContextCompat.getColor(this, R.color.role_card_selected));
            TextView tvService = (TextView) findViewCached(R.id.tvService);
            tvService.setTextColor(Color.WHITE);
            ((HcLinearLayout) findViewCached(R.id.llService)).refreshBackground();
            ImageView imgServiceCheck = (ImageView) findViewCached(R.id.imgServiceCheck);
            imgServiceCheck.setImageResource(R.drawable.role_check_on);

            HcLinearLayout llMerchant = (HcLinearLayout) findViewCached(R.id.llMerchant);
            Intrinsics.checkNotNullExpressionValue(llMerchant, "llMerchant");
            llMerchant.setSolidColor(ContextCompat.getColor(this, R.color.common_white));
            TextView tvMerchant = (TextView) findViewCached(R.id.tvMerchant);
            tvMerchant.setTextColor(ContextCompat.getColor(this, R.color.role_text_unselected));
            ((HcLinearLayout) findViewCached(R.id.llMerchant)).refreshBackground();
            ImageView imgMerchantCheck = (ImageView) findViewCached(R.id.imgMerchantCheck);
            imgMerchantCheck.setImageResource(R.drawable.role_check_off);
            TextView tvLoginRole = (HcTextView) findViewCached(R.id.tvLoginRole);
            Intrinsics.checkNotNullExpressionValue(tvLoginRole, "tvLoginRole");
            tvLoginRole.setAlpha(1.0F);
            selectedRole = role;
        }
    }


    //点击事件
    public final void onClick(View v) {
        // Dispatches on the tapped view's id. Ids other than the two cards and the confirm button
        // are ignored.
        Intrinsics.checkNotNullParameter(v, "v");
        switch (v.getId()) {
            case R.id.llMerchant: //商户
                selectRole(100);
                break;
            case R.id.llService: //服务商
                selectRole(200);
                break;
            case R.id.tvLoginRole:
                // Guards against confirming before any card has been tapped.
                if (selectedRole == -1) {
                    showToast("请选择登录角色");
                    return;
                }
                // The role is saved before navigation, so it is stored by the time the login route
                // opens.
                SpUtil.putInt("USER_TYPE", selectedRole);
                ARouter.getInstance().build("/app/login").navigation();
                // Finishing removes this screen from the back stack after the login route is
                // requested.
                finish();
                break;
        }
    }

    /**
     * Caches views by id. A null result is cached as null and looked up again on the next call.
     */
    public View findViewCached(int resId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            this.viewCache.put(resId, view);
        }
        return view;
    }
}
