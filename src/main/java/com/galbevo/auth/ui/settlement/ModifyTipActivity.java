/*
 * Shows a list of numbered tips taken from a static config resource, with a button that moves on
 * to ModifyCardActivity. onCreate calls loadTip, which asks ResourceLoader for the config and then
 * calls renderTips. The loader callback stores the settle-card text in commonBean. renderTips
 * reads commonBean at the moment it runs and rebuilds the rows from it; the callback itself never
 * calls renderTips.
 */
package com.galbevo.auth.ui.settlement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.galbevo.auth.R;
import com.galbevo.commonbusiness.entity.StaticCommonBean;

import app.common.ResourceLoader;
import app.common.StaticConfig;
import app.ui.base.BaseActivity;

import kotlin.text.StringsKt;

import java.util.List;

@Route(path = "/auth/modifyCardTip")
public final class ModifyTipActivity extends BaseActivity {
    public StaticCommonBean commonBean;

    /**
     * Static setter used by the anonymous callback in loadTip to store the loaded bean on this
     * activity.
     */
    public static final void setCommonBean(ModifyTipActivity modifyTipActivity, StaticCommonBean staticCommonBean) {
        modifyTipActivity.commonBean = staticCommonBean;
    }

    public final void loadTip() {
        ResourceLoader.loadResources(new ResourceLoader.ResourceCallback() {
            @Override
            public void onLoaded(StaticConfig staticConfig) {
                ModifyTipActivity.setCommonBean(ModifyTipActivity.this, staticConfig.getSettleCardDesc());
            }
        });
        renderTips();
    }

    public final void renderTips() {
        List list;
        String resValue;
        // The tip text holds its lines separated by '|'.
        if (this.commonBean != null && (resValue = this.commonBean.getResValue()) != null) {
            // A limit of 0 means no limit, and empty pieces are kept: "a||b" gives three rows, the
            // second reading "2、".
            list = StringsKt.split(resValue, new String[]{"|"}, false, 0);
        } else {
            list = null;
        }
        LinearLayout linearLayout = findViewById(R.id.llModifyDesc);
        // Clears rows from an earlier call so a second render does not duplicate them; with no
        // text the container is left empty.
        linearLayout.removeAllViews();
        if (list != null) {
            // One numbered row per piece, as on the card screen: "a|b" shows "1、a" and "2、b".
            int index = 0;
            for (String piece : (List<String>) list) {
                View row = getLayoutInflater().inflate(R.layout.auth_modify_tip_item, linearLayout, false);
                ((TextView) row.findViewById(R.id.tvContent)).setText((++index) + "、" + piece);
                linearLayout.addView(row);
            }
        }
    }

    public final void onClick(View view) {
        if (view.getId() == R.id.tvModify) {
            startActivity(new Intent(this, ModifyCardActivity.class));
            // Finishing removes this tip screen from the back stack, so backing out of the card
            // screen skips it.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.auth_activity_modify_tip);
        setStatusBar(R.color.common_bg_white, true);
        initNavigationBar(true, "修改结算卡");
        loadTip();
    }

}
