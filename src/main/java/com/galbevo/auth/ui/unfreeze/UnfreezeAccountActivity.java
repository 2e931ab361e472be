/*
 * Runs a face verification task and reports its outcome in one of two dialogs, or opens
 * OtherUnfreezeAccountActivity. onCreate calls initFaceVerify, which builds both dialogs and the
 * face task. The task's callback chooses a dialog: cancel and failure set the fail dialog's reason
 * and show it, while success refreshes the shared merchant info and shows the success dialog. A
 * tap on verify starts the task only once the shared merchant LiveData holds a value.
 */
package com.galbevo.auth.ui.unfreeze;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.galbevo.auth.R;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.face.task.OpenFaceTask2;

import app.auth.popup.UnfreezeFailDialog;
import app.auth.popup.UnfreezeSuccessDialog;
import app.ui.base.BaseActivity;
import com.galbevo.commonbase.base.callback.PhotoCallback;

import merchant.MerchantInfoManager;

@Route(path = "/auth/unfreezeAccount")
public final class UnfreezeAccountActivity extends BaseActivity {
    public OpenFaceTask2 faceTask;
    public UnfreezeFailDialog freezeFailPopup;
    public UnfreezeSuccessDialog freezeSuccessPopup;

    /**
     * Static accessors through which the anonymous callback reaches the dialogs; they return null
     * until initFaceVerify has run.
     */
    public static final UnfreezeFailDialog getFreezeFailPopup(UnfreezeAccountActivity activity) {
        return activity.freezeFailPopup;
    }

    public static final UnfreezeSuccessDialog getFreezeSuccessPopup(UnfreezeAccountActivity activity) {
        return activity.freezeSuccessPopup;
    }

    public final void initFaceVerify() {
        // Each dialog is created once per activity and reused for every attempt; an outcome only
        // updates its reason and shows it again.
        this.freezeFailPopup = new UnfreezeFailDialog(this);
        this.freezeSuccessPopup = new UnfreezeSuccessDialog(this);
        this.faceTask = new OpenFaceTask2(this, new PhotoCallback() {
            @Override
            public void onCancel() {
                // Cancel shows a fixed reason, while onFail below shows the exception's own
                // message instead.
                UnfreezeAccountActivity.getFreezeFailPopup(UnfreezeAccountActivity.this).setFailReason("\u5df2\u53d6\u6d88\u8ba4\u8bc1");
                UnfreezeAccountActivity.getFreezeFailPopup(UnfreezeAccountActivity.this).showPopupWindow();
            }

            @Override
            public void onFail(boolean flag, Exception e) {
                UnfreezeAccountActivity.getFreezeFailPopup(UnfreezeAccountActivity.this).setFailReason(e.getMessage());
                UnfreezeAccountActivity.getFreezeFailPopup(UnfreezeAccountActivity.this).showPopupWindow();
            }

            @Override
            public void onSuccess(String photo) {
                MerchantInfoManager.Companion.getInstance().fetchMerchantInfo();
                UnfreezeAccountActivity.getFreezeSuccessPopup(UnfreezeAccountActivity.this).showPopupWindow();
            }
        });
        MerchantInfo merchantInfo = MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue();
    }

    public final void onClick(View view) {
        // A null view gives a null id, which matches neither branch, so the click is ignored.
        Integer clickedId = view != null ? Integer.valueOf(view.getId()) : null;
        if (clickedId != null && clickedId.intValue() == R.id.tvVerify) {
            // Verification starts only when the merchant LiveData already holds a value; otherwise
            // the tap does nothing and shows no message.
            if (MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue() != null) {
                if (this.faceTask != null) {
                    this.faceTask.run();
                }
            }
        } else {
            if (clickedId != null && clickedId.intValue() == R.id.tvWatchRelation) {
                startActivity(new Intent(this, OtherUnfreezeAccountActivity.class));
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.auth_activity_unfreeze_account);
        setStatusBar(R.color.common_bg_white, true);
        initNavigationBar(true, "我的账户");
        initFaceVerify();
    }
}
