/*
 * Shows the merchant's profile and lets the merchant replace the avatar. On create,
 * loadMerchantInfo observes the merchant info LiveData from the shared manager, fills the text
 * fields and avatar each time a non-null value arrives, and builds the photo picker popup with
 * this activity as its result listener. Tapping the avatar row opens that popup, and its result
 * comes back through onResult, which hands the intent to uploadSelectedAvatar. On a successful
 * upload the new image is shown at once and the manager is asked to fetch merchant info again.
 * mSelectPhotoPopup is assigned only in loadMerchantInfo, so onClick depends on onCreate having
 * run first.
 */
package com.galbevo.merchantlogin.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import app.common.ImageUploader
import app.common.RequestExtKt
import app.popup.PhotoPickerPopup
import app.ui.base.BaseActivity
import com.bumptech.glide.Glide
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.merchantlogin.R
import h.n.b.network.BaseObserver
import com.lzy.imagepicker.bean.ImageItem
import kotlinx.android.synthetic.main.activity_merchant_info.*
import merchant.MerchantInfoManager

class MerchantInfoActivity : BaseActivity(), PhotoPickerPopup.OnResultListener {

    /**
     * Assigned in loadMerchantInfo; because it is lateinit, reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mSelectPhotoPopup: PhotoPickerPopup
    // The shared merchant info cache (one instance per process).
    var mAppCache: MerchantInfoManager = (MerchantInfoManager.Companion).getInstance()

    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only result code 1004 is acted on; any other code is ignored without feedback.
        if (resultCode == 1004) {
            if (data != null) {
                uploadSelectedAvatar(data)
            } else {
                Toast.makeText(this@MerchantInfoActivity, "没有数据", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun uploadSelectedAvatar(data: Intent) {
        val list = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
        // Only the first picked image is uploaded; an empty list returns before the loading
        // indicator is shown.
        if (list.isEmpty()) {
            return
        }
        showLoading()
        // The third argument is 100 * 1024 = 102400, converted to Long.
        val ob = ImageUploader.uploadCompressedImage(list[0].path, AVATAR_FILE_TYPE, (100 * 1024).toLong())
        RequestExtKt.subscribeWithTransform(ob, this, object : BaseObserver<ResponseInfo<UploadImgBackBean>>(this) {
            override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                if (t.isSuccessResult) {
                    // Displays the returned uri directly rather than waiting for refreshed
                    // merchant info; the default head drawable covers both loading and load
                    // failure.
                    Glide.with(this@MerchantInfoActivity).load(t.data.uri).placeholder(R.drawable.common_ic_default_head)
                            .error(R.drawable.common_ic_default_head).into(ivHead)
                    (MerchantInfoManager.Companion).getInstance().fetchMerchantInfo()
                }
            }
        })
    }

    private fun loadMerchantInfo() {
        // The observer is tied to this activity's lifecycle, so values are delivered only while it
        // is active; a null value leaves every view unchanged.
        mAppCache.getMerchantInfo().observe(this, Observer { merchantInfo: MerchantInfo? ->
            if (merchantInfo != null) {
                tvMerchantName.text = merchantInfo.merchantName
                tvName.text = merchantInfo.realName
                tvMerchantId.text = merchantInfo.merchantId
                tvPhone.text = merchantInfo.phone
                tvBankCardNo.text = merchantInfo.settleCardNo
                Glide.with(this).load(merchantInfo.avatarImgUrl).placeholder(R.drawable.common_ic_default_head)
                        .error(R.drawable.common_ic_default_head).into(ivHead)
            }
        })
        mSelectPhotoPopup = PhotoPickerPopup(this, true, false)
        mSelectPhotoPopup.setResultListener(this@MerchantInfoActivity)
    }

    fun onClick(view: View) {
        // Any id other than rlSelectAvatar is ignored.
        when (view.id) {
            R.id.rlSelectAvatar -> mSelectPhotoPopup.showPopupWindow()
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_info)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "商户信息")
        loadMerchantInfo()
    }

    companion object {
        /** Upload file type of the avatar image (the app names no value for it). */
        const val AVATAR_FILE_TYPE = 1805
    }
}
