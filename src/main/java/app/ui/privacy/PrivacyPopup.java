package app.ui.privacy;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevo.commonbase.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import razerdp.basepopup.BasePopupWindow;

public final class PrivacyPopup extends BasePopupWindow {
    public Function1<? super Boolean, Unit> agreeCallback;
    public TextView titleView;
    public TextView permissionTitleView;
    public TextView contentView;
    public TextView tipView;
    public TextView agreeButton;
    public TextView cancelButton;
    public LinearLayout saveLayout;

    /**
     * The popup is centered and views are looked up once here, so updateContent only changes
     * their text and visibility.
     */
    public PrivacyPopup(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.setPopupGravity(Gravity.CENTER);
        this.setAllowDismissWhenTouchOutside(false);
        this.titleView = findViewById(R.id.tvPrivacyTitle);
        Intrinsics.checkNotNullExpressionValue(this.titleView, "findViewById(R.id.tvPrivacyTitle)");
        this.permissionTitleView = findViewById(R.id.tvPrivacyTitle1);
        Intrinsics.checkNotNullExpressionValue(this.permissionTitleView, "findViewById(R.id.tvPrivacyTitle1)");
        this.contentView = findViewById(R.id.tvPrivacyContent);
        Intrinsics.checkNotNullExpressionValue(this.contentView, "findViewById(R.id.tvPrivacyContent)");
        this.tipView = findViewById(R.id.tvStorageTip);
        Intrinsics.checkNotNullExpressionValue(this.tipView, "findViewById(R.id.tvStorageTip)");
        this.agreeButton = findViewById(R.id.tvPrivacyAgree);
        Intrinsics.checkNotNullExpressionValue(this.agreeButton, "findViewById(R.id.tvPrivacyAgree)");
        this.cancelButton = findViewById(R.id.tvPrivacyCancel);
        Intrinsics.checkNotNullExpressionValue(this.cancelButton, "findViewById(R.id.tvPrivacyCancel)");
        this.saveLayout = findViewById(R.id.llSave);
        Intrinsics.checkNotNullExpressionValue(this.saveLayout, "findViewById(R.id.llSave)");
        this.bindClickListeners();
    }

    @Override
    public View onCreateContentView() {
        View popupView = this.createPopupById(R.layout.common_popup_privacy_agreement);
        Intrinsics.checkNotNullExpressionValue(popupView, "createPopupById(R.layout\u2026_popup_privacy_agreement)");
        return popupView;
    }

    public final Function1<Boolean, Unit> getAgreeCallback() {
        return (Function1<Boolean, Unit>) this.agreeCallback;
    }

    public final void setAgreeCallback(Function1<? super Boolean, Unit> agreeCallback) {
        this.agreeCallback = agreeCallback;
        // Setting the callback also shows the popup, so the callback must be set only when the
        // popup should appear.
        this.showPopupWindow();
    }

    public final void bindClickListeners() {
        this.agreeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                Function1<Boolean, Unit> listener = PrivacyPopup.this.getAgreeCallback();
                // Without a callback the agree button does nothing, not even dismiss, so the popup
                // stays open.
                if (listener != null) {
                    // The popup is dismissed before the callback gets true, so the callback can go
                    // on to request the permission.
                    PrivacyPopup.this.dismiss();
                    listener.invoke(true);
                }
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Cancel only dismisses and never calls the callback, so the caller is not told
                // about a refusal.
                PrivacyPopup.this.dismiss();
            }
        });
    }

    /**
     * Fills the texts for one permission case from 1 to 8; any other value leaves the layout
     * unchanged.
     */
    public final void updateContent(int n) {
        switch (n) {
            case 1: {
                // The extra storage row is hidden where only one permission is asked for.
                this.saveLayout.setVisibility(View.GONE);
                this.titleView.setText("为保证给您提供更好的使用体验，需收集您的地理位置信息，并上传服务器，需要获取以下权限：");
                this.permissionTitleView.setText("1、位置权限");
                this.contentView.setText("您的位置信息将用于风控和更好的产品体验");
                return;
            }
            // Only the title changes here, so the other texts are whatever the layout already
            // holds.
            case 2: {
                this.titleView.setText("为保证资金安全，需收集卡片信息并上传服务器，确认本人身份情况。需要获取以下权限：");
                return;
            }
            case 3: {
                this.saveLayout.setVisibility(View.GONE);
                this.titleView.setText("为保证您的隐私安全，扫描设备SN需要获取以下权限：");
                this.permissionTitleView.setText("1、相机权限");
                this.contentView.setText("扫描机具背后条形码获取SN号");
                return;
            }
            case 4: {
                this.saveLayout.setVisibility(View.GONE);
                this.titleView.setText("为给您提供更好的使用体验，和解决您遇到的问题，上传图片服务器，需要获取以下权限：");
                this.permissionTitleView.setText("1、相机相册权限");
                this.contentView.setText("选择照片需访问您的相机相册权限，更好的帮助我们为您解决问题");
                return;
            }
            // Cases 5 and 8 keep the save row visible and set its tip, as they ask for camera and
            // storage together.
            case 5: {
                this.titleView.setText("为保证给您提供更好的使用体验，和解决您遇到的问题，上传图片给客服人员，需要获取以下权限：");
                this.contentView.setText("拍摄照片，需要访问您的相机权限");
                this.tipView.setText("上传文件或者录像时，需要访问您的存储权限");
                return;
            }
            case 6: {
                this.saveLayout.setVisibility(View.GONE);
                this.titleView.setText("为保证给您提供更好的使用体验，需要获取以下权限：");
                this.permissionTitleView.setText("1、存储权限");
                this.contentView.setText("将收款码保存到手机本地，方便使用");
                return;
            }
            case 7: {
                this.saveLayout.setVisibility(View.GONE);
                this.titleView.setText("为保证给您提供更好的使用体验，需要获取以下权限：");
                this.permissionTitleView.setText("1、存储权限");
                this.contentView.setText("将海报存储到手机本地，提供分享使用或保存图片");
                return;
            }
            case 8: {
                this.titleView.setText("为保证给您提供更好的使用体验，上传店铺照片时需要获取以下权限：");
                this.contentView.setText("拍摄店铺实景，需要访问您的相机权限");
                this.tipView.setText("选择相册缓存店铺照片时，需要访问您的存储权限");
                return;
            }
        }
    }
}
