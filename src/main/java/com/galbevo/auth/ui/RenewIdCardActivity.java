/*
 * Collects a new pair of ID card photos, fills the name, number, address, sex and expiry from
 * recognition results, and submits them as the merchant's updated ID details. Each UploadPhotoView
 * gets an OCR callback. Picking an image records its local path, and local OCR fills the fields. A
 * finished upload replaces the path with the server path and asks the server to recognise that
 * side, which can overwrite the same fields. submit validates with checkInputs, posts the values,
 * and on success shows a panel with a button back to the main page.
 */
package com.galbevo.auth.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.auth.entity.IdCardResult;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;

import androidx.core.text.HtmlCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import h.n.auth.api.ApiHolder;
import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.ui.base.BaseActivity;
import app.util.SpUtil;
import app.common.RequestExtKt;
import merchant.MerchantInfoManager;
import app.ocr.OcrPresenter.OcrCallback;

import io.reactivex.Observable;

import java.util.HashMap;

import kotlin.text.StringsKt;

@Route(path = "/auth/renewIdCard")
public final class RenewIdCardActivity extends BaseActivity {

    /**
     * Set first to the picked local path, then to the uploaded server path; submit sends an empty
     * string when it is null.
     */
    public String frontImagePath;
    public String backImagePath;
    /**
     * Filled from the back side by local OCR or by server recognition; checkInputs rejects it when
     * null or empty.
     */
    public String idCardValidDate;

    /**
     * Only the front-side onOcrSuccess sets this, so it stays 0 until local OCR returns a result.
     */
    public int gender;
    /**
     * Filled from the front side by either recognition path; local OCR stores an empty string when
     * no address is read.
     */
    public String certificateAddress = "";

    public final void initCertificateViews () {
        // getMerchantInfo returns LiveData. A null current value skips the heading, but the photo
        // callbacks are still installed.
        MerchantInfo merchantInfo = MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue();
        if (merchantInfo != null) {
            // HTML with the real name in red, rendered through HtmlCompat.fromHtml in compact mode.
            String text = "上传" + "<span style=\"color:#D63B18;\">" + merchantInfo.getRealName() + "</span>的身份信息";
            TextView tvUserName = (TextView) findCachedViewById(R.id.tvUserName);
            tvUserName.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT));
        }
        ((UploadPhotoView) findCachedViewById(R.id.frontCertIdCardView)).getController().setCallback(new OcrCallback() {
            @Override
            public void onOcrSuccess(UploadImgBackBean bean) {
                TextView tvName = (TextView) findCachedViewById(R.id.tvName);
                EXIDCardResult frontSide = bean.getIdCardFrontSide();
                tvName.setText(frontSide == null ? null : frontSide.name);
                // StringsKt.equals with ignoreCase false is a null-tolerant exact compare, so a
                // missing front side or sex yields false and gender becomes 200; a match yields
                // 100.
                gender = StringsKt.equals(frontSide == null ? null : frontSide.sex, "男", false) ? 100 : 200;
                TextView tvIdCardNo = (TextView) findCachedViewById(R.id.tvIdCardNo);
                tvIdCardNo.setText(frontSide == null ? null : frontSide.cardNum);
                String address;
                // The assignment inside the condition reads the address once, and a null side or
                // null address stores an empty string.
                if (frontSide == null || (address = frontSide.address) == null) {
                    address = "";
                }
                certificateAddress = address;
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onUploadSuccess(UploadImgBackBean bean) {
                // The server path replaces the local path stored by onImagePicked, so submit sends
                // the uploaded path.
                RenewIdCardActivity.this.frontImagePath = bean.getFilepath();
                uploadIdCardImage(bean.getFilepath(), true);
            }

            @Override
            public void onImagePicked(String filepath) {
                frontImagePath = filepath;
            }
        });
        ((UploadPhotoView) findCachedViewById(R.id.backCertIdCardView)).getController().setCallback(new OcrCallback() {
            @Override
            public void onOcrSuccess(UploadImgBackBean bean) {
                EXIDCardResult backSide = bean.getIdCardBackSide();
                // A missing back side sets the date to null, which makes checkInputs fail until
                // another result arrives.
                idCardValidDate = backSide == null ? null : backSide.validDate;
                TextView tvIdCardDate = (TextView) findCachedViewById(R.id.tvIdCardDate);
                tvIdCardDate.setText(backSide != null ? backSide.validDate : null);            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onUploadSuccess(UploadImgBackBean bean) {
                // As with the front, the uploaded server path replaces the picked local one before
                // server recognition runs with isFront false.
                RenewIdCardActivity.this.backImagePath = bean.getFilepath();
                uploadIdCardImage(bean.getFilepath(), false);
            }

            @Override
            public void onImagePicked(String filepath) {
                backImagePath = filepath;
            }
        });
    }
    // server-side recognition of an uploaded id card side
    public final void uploadIdCardImage (final String filePath, final boolean isFront) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("filepath", filePath);
        map.put("isFront", isFront);
        map.put("updateFlag", true);
        map.put("type", 100);

        // The untyped Observable is subscribed with a typed observer, so the response is handled
        // as ResponseInfo<IdCardResult>.
        Observable observer = ApiHolder.getService().recognizeIdCard(RequestBodyFactory.buildRequestBody(map));

        RequestExtKt.subscribeWithTransform(observer, this, new BaseObserver<ResponseInfo<IdCardResult>>() {
            @Override
            public void onNext(ResponseInfo<IdCardResult> t) {
                if (t.isSuccessResult()) {
                    // The front result overwrites the name, number and address that local OCR
                    // showed; gender is not changed here.
                    if (isFront) {
                        TextView tvName = (TextView) findCachedViewById(R.id.tvName);
                        tvName.setText(t.getData().getName());
                        TextView tvIdCardNo = (TextView) findCachedViewById(R.id.tvIdCardNo);
                        tvIdCardNo.setText(t.getData().getIdcard());
                        certificateAddress = t.getData().getAddress();
                    } else {
                        idCardValidDate = t.getData().getValidDate();
                        TextView tvIdCardDate = (TextView) findCachedViewById(R.id.tvIdCardDate);
                        tvIdCardDate.setText(t.getData().getValidDate());                                    }
                }            }
        });
    }
    /**
     * Makes the success panel visible and binds tvBackHome to route to the main page with toPage
     * 0, then finishes this activity.
     */
    public final void showSuccessView () {
        LinearLayout llSuccessView = (LinearLayout) findCachedViewById(R.id.llSuccessView);
        llSuccessView.setVisibility(View.VISIBLE);
        ((HcTextView) findCachedViewById(R.id.tvBackHome)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Postcard postcard = ARouter.getInstance().build("/app/main");
                postcard.withInt("toPage", 0);
                postcard.navigation();
                RenewIdCardActivity.this.finish();
            }
        });
    }
    /**
     * Returns without a request when checkInputs fails. Otherwise realName and idCardNo are read
     * from the text views that recognition filled, and merchantId is read from stored preferences
     * under MERCHANT_ID.
     */
    public final void submit () {
        if (!checkInputs()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        String value = this.frontImagePath;
        map.put("idCardFrontImg", value == null ? "" : value);
        value = this.backImagePath;
        map.put("idCardBackImg", value == null ? "" : value);
        map.put("certificateAddress", this.certificateAddress);
        TextView tvName = (TextView) findCachedViewById(R.id.tvName);
        map.put("realName", tvName.getText().toString());
        map.put("gender", this.gender);
        TextView tvIdCardNo = (TextView) findCachedViewById(R.id.tvIdCardNo);
        map.put("idCardNo", tvIdCardNo.getText().toString());
        String string = SpUtil.getString("MERCHANT_ID");
        map.put("merchantId", string);
        value = this.idCardValidDate;
        map.put("idCardValidRange", value == null ? "" : value);
        // The loading indicator appears only after validation passes, so a rejected form never
        // shows it.
        showLoading();

        Observable observer = ApiHolder.getService().updateIdCard(RequestBodyFactory.buildRequestBody(map));

        RequestExtKt.subscribeWithTransform(observer, this, new BaseObserver<ResponseInfo<?>>(this) {
            @Override
            public void onNext(ResponseInfo<?> t) {
                // Only a success result shows the panel; any other result leaves the form in
                // place.
                if (t.isSuccessResult()) {
                    showSuccessView();
                }            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }

    /**
     * Checks in a fixed order and stops at the first gap with one toast. For example, with both
     * photos picked but no name shown, it shows the name message and returns false without
     * checking the number or date.
     */
    public final boolean checkInputs () {
        boolean isEmpty = this.frontImagePath == null || this.frontImagePath.length() == 0;
        if (isEmpty) {
            showToast("请上传身份证正面照");
            return false;
        }
        isEmpty = this.backImagePath == null || this.backImagePath.length() == 0;
        if (isEmpty) {
            showToast("请上传身份证反面照");
            return false;
        }
        TextView tvName = (TextView) findCachedViewById(R.id.tvName);
        String text = tvName.getText().toString();
        isEmpty = text == null || text.length() == 0;
        if (isEmpty) {
            showToast("身份证姓名未正常识别");
            return false;
        }
        TextView tvIdCardNo = (TextView) findCachedViewById(R.id.tvIdCardNo);
        String idCardNo = tvIdCardNo.getText().toString();
        isEmpty = idCardNo == null || idCardNo.length() == 0;
        if (isEmpty) {
            showToast("身份证号未正常识别");
            return false;
        }
        isEmpty = this.idCardValidDate == null || this.idCardValidDate.length() == 0;
        if (isEmpty) {
            showToast("身份证号背面未正常识别");
            return false;
        }
        return true;
    }
    /**
     * Every click routed here submits, whichever view was tapped.
     */
    public final void onClick (View v) {
        submit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_renew_id_card);
        initNavigationBar(true, "身份证更新");
        setStatusBar(R.color.white, true);
        // Runs after setContentView so the cached lookups can find the heading and both upload
        // views.
        initCertificateViews();
    }

    public HashMap viewCache;

    /**
     * Lazily creates viewCache; a miss calls findViewById once and stores the result under its id.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
      
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
