package com.galbevo.commonbusiness.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galbevo.commonbusiness.R;

import app.ui.base.BaseActivity;
import app.util.ToastUtils;

/**
 * The scan screen (route /business/scan, opened for a result). This device has no camera, so the
 * person types the text the QR code or bar code carries; "确定" returns it as the extra "result"
 * with RESULT_OK. Going back returns RESULT_CANCELED and no result.
 */
@Route(path = "/business/scan")
public class ScanActivity extends BaseActivity {

    public EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_activity_scan);
        setStatusBar(R.color.common_bg_white, true);
        initNavigationBar(true, "扫一扫");
        codeInput = findViewById(R.id.etScanCode);
        findViewById(R.id.btScanConfirm).setOnClickListener(v -> confirm());
    }

    public final void confirm() {
        // Trimming rejects input made only of spaces and keeps surrounding spaces from reaching
        // the caller.
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort("请输入二维码或条码内容");
            return;
        }
        Intent data = new Intent();
        data.putExtra("result", code);
        // Callers read the extra "result". ChangeBindSnActivity, for example, opens this screen
        // with request code 100 and reads it there.
        setResult(RESULT_OK, data);
        finish();
    }
}
