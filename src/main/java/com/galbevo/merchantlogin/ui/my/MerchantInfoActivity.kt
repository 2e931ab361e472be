package com.galbevo.merchantlogin.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.app.base.net.BaseObserver
import com.app.base.util.ImageLoader
import com.app.business.cache.AppCache
import com.app.business.util.RxUtil
import com.app.business.util.UploadUtil
import com.app.business.widget.SelectPhotoPopup
import com.app.merchant.ui.base.MerchantBaseActivity
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.merchantlogin.R
import com.lzy.imagepicker.bean.ImageItem
import kotlinx.android.synthetic.main.activity_merchant_info.*

class MerchantInfoActivity : MerchantBaseActivity(), SelectPhotoPopup.ResultListener {

    lateinit var mSelectPhotoPopup: SelectPhotoPopup
    @Autowired
    lateinit var mAppCache: AppCache

    // Only result code 1004 is handled; any other code from the photo popup is ignored without
    // feedback.
    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == 1004) {
            if (data != null) {
                uploadSelectedAvatar(data)
            } else {
                Toast.makeText(this@MerchantInfoActivity, "没有数据", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun uploadSelectedAvatar(data: Intent) {
        // The cast assumes the extra is a non-null list of ImageItem; a missing or differently
        // typed extra throws here.
        val list = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
        // An empty selection returns before showLoading, so no loading state is left open.
        if (list.isEmpty()) {
            return
        }
        showLoading()
        // Only the first selected image is uploaded; the size argument is 100 * 1024 = 102400.
        val ob = UploadUtil.uploadAvatar(list[0].path, (100 * 1024).toLong())
        RxUtil.subscribe(ob, this, object : BaseObserver<ResponseInfo<UploadImgBackBean>>(this) {
            override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                if (t.isSuccessResult) {
                    ImageLoader.load(t.data.uri, ivHead, R.drawable.common_ic_default_head)
                    // Refreshing the shared cache makes the observer in loadMerchantInfo redraw
                    // every field, including the avatar, from fresh data.
                    AppCache.getInstance().refreshMerchantInfo()
                }
            }
        })
    }

    private fun loadMerchantInfo() {
        // Observing with this activity as owner ties updates to its lifecycle; a null value leaves
        // the views as they were.
        mAppCache.getMerchantInfoLiveData().observe(this, Observer { merchantInfo: MerchantInfo? ->
            if (merchantInfo != null) {
                tvMerchantName.text = merchantInfo.merchantName
                tvName.text = merchantInfo.realName
                tvMerchantId.text = merchantInfo.merchantId
                tvPhone.text = merchantInfo.phone
                tvBankCardNo.text = merchantInfo.settleCardNo
                ImageLoader.load(merchantInfo.avatarImgUrl, ivHead, R.drawable.common_ic_default_head)
            }
        })
        // The popup is created here, so onClick must not run before onCreate has called
        // loadMerchantInfo or the lateinit access throws.
        mSelectPhotoPopup = SelectPhotoPopup(this, true, false)
        mSelectPhotoPopup.setResultListener(this@MerchantInfoActivity)
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.rlSelectAvatar -> mSelectPhotoPopup.n0()
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_info)
        setStatusBar(R.color.common_bg_white, true)
        initTitleBar(true, "商户信息")
        loadMerchantInfo()
    }
}
