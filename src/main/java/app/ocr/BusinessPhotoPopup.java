/*
 * Shows a bottom popup for choosing a photo source (camera, album or cancel) together with an
 * example image, a title and a tip for the document being uploaded. After construction, the caller
 * fills the texts with setTypeContent and registers one shared click listener with
 * setActionListener. The isAuth flag picks between the account-permit or debit-card content and
 * the handheld-ID or business-license content. The debit-card tip can include the merchant's real
 * name, read from the current value of MerchantInfoManager's merchant info.
 */
package app.ocr;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevo.commonbusiness.R;
import com.galbevo.commonbusiness.entity.MerchantInfo;

import org.jetbrains.annotations.NotNull;

import merchant.MerchantInfoManager;

import razerdp.basepopup.BasePopupWindow;

/**
 * 选择照片弹窗
 */
public final class BusinessPhotoPopup extends BasePopupWindow {
    /**
     * Anchors the popup to the bottom of the screen and lets an outside touch or the back key
     * dismiss it.
     */
    public BusinessPhotoPopup(@NotNull Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        setAllowDismissWhenTouchOutside(true);
        setBackPressEnable(true);
    }

    @NotNull
    @Override
    public View onCreateContentView() {
        // The other methods look up their views by id in this layout, so it must contain the
        // title, example and tip views and the three action rows.
        return createPopupById(R.layout.business_select_photo_popup);
    }

    /**
     * Fills the popup's views according to the flags. isCertification is read only when isAuth is
     * true and isBusiness is false, and type is read only when isAuth is false. For example,
     * isAuth=false with type=1805 gives the handheld ID card content, and any other type gives the
     * business license content.
     */
    public final void setTypeContent(boolean isAuth, boolean isBusiness, boolean isCertification, int type) {
        TextView title = findViewById(R.id.idCardTitle);
        TextView tvExample = findViewById(R.id.tvExampleTitle);
        TextView tvTip = findViewById(R.id.tvExampleTip);
        ImageView idExampleImg = findViewById(R.id.idExampleImg);
        if (isAuth) {
            title.setText(isBusiness ? "上传开户许可证" : "上传结算卡");
            tvExample.setText(isBusiness ? "开户许可证示例" : "借记卡示例");
            idExampleImg.setImageResource(isBusiness ? R.drawable.business_example_license_s : R.drawable.business_example_card);
            if (isBusiness) {
                tvTip.setText("上传开户许可证，请确保上传的图片内容清晰");
            } else {
                // Merchant info is fetched only for certification, and it may be null before it
                // has loaded. In that case the method falls through to the plain debit-card tip.
                MerchantInfo merchantInfo = isCertification ? MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue() : null;
                CharSequence realName = merchantInfo != null ? merchantInfo.getRealName() : null;
                if (isCertification && realName != null && realName.length() != 0) {
                    MerchantInfo currentInfo = MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue();
                    // Wraps the real name in Chinese quotation marks and passes it as the format
                    // argument of the business_card_people string resource, which is then parsed
                    // as HTML.
                    String quotedName = "“" + (currentInfo != null ? currentInfo.getRealName() : null) + "”";
                    // Html.fromHtml with a flags argument exists only from API 24. Older devices
                    // use the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tvTip.setText(Html.fromHtml(getContext().getString(R.string.business_card_people, quotedName), Html.FROM_HTML_MODE_COMPACT));
                    }else {
                        tvTip.setText(Html.fromHtml(getContext().getString(R.string.business_card_people, quotedName)));
                    }
                } else {
                    tvTip.setText("请上传借记卡照片");
                }

            }
        } else {
            if (type == 1805) {
                title.setText("上传手持身份证");
                tvExample.setText("手持身份证示例");
                tvTip.setText("上传手持身份证照片，请确保上传内容清晰");
                idExampleImg.setImageResource(R.drawable.business_example_handle);
            } else {
                title.setText("上传营业执照");
                tvExample.setText("营业执照示例");
                tvTip.setText("请确保上传营业执照内容清晰");
                idExampleImg.setImageResource(R.drawable.business_example_license);

            }

        }
    }


    /**
     * All three rows get the same listener, so the listener has to tell them apart by the clicked
     * view's id.
     */
    public final void setActionListener(@NotNull View.OnClickListener onClickListener) {
        findViewById(R.id.rl_take_photo).setOnClickListener(onClickListener);
        findViewById(R.id.rl_album).setOnClickListener(onClickListener);
        findViewById(R.id.rl_cancel).setOnClickListener(onClickListener);
    }

}
