/*
 * Routes to /app/main with toPage set to 0 on every click; it keeps no state, so the single
 * INSTANCE built in the static block is shared by every view that uses it.
 */
package com.galbevo.fastpay.ui.traderesult;

import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 返回首页监听事件
 */
public final class BackHomeClickListener implements View.OnClickListener {

    public static final BackHomeClickListener INSTANCE;

    @Override
    public final void onClick(View view) {
        Postcard postcard = ARouter.getInstance().build("/app/main");
        postcard.withInt("toPage", 0);
        postcard.navigation();
    }

    public BackHomeClickListener() {

    }

    static {
        BackHomeClickListener listener = new BackHomeClickListener();
        INSTANCE = listener;
    }
}
