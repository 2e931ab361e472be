/*
 * Guides business certification by listing the required documents, letting the user pick one
 * photo, uploading it and sending the uploaded path to license OCR. The flow runs from the picker
 * popup to onResult, handlePickedImage, uploadImage and then uploadLicenseForOcr. On success, that
 * last step opens "/app/upgradeInfo" with the recognized license name, registration number and
 * isSelf flag, and closes this screen. onCreate calls initPhotoPopup before initRealAuthList, so
 * the tips text set by the first is replaced by the second.
 */
package com.galbevo.hxmeng.ui.realMerchant

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.hxmeng.R
import com.galbevo.hxmeng.entity.BizLicenseOcrBean
import com.galbevo.hxmeng.entity.RealAutherInfoBean
import com.lzy.imagepicker.bean.ImageItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_auth_real.*
import app.feedback.photo.RealAuthInfoAdapter
import app.network.ApiClient
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.ui.base.BaseActivity
import app.util.DisplayUtils
import app.common.ImageUploader
import app.common.ResourceLoader
import app.common.StaticConfig
import app.common.subscribeWithTransform
import merchant.MerchantInfoManager
import app.popup.PhotoPickerPopup
import java.util.ArrayList

/**
 * 营业认证
 */
@Route(path = "/app/upgrade")
class BusinessCertificationActivity : BaseActivity(), PhotoPickerPopup.OnResultListener {

    /**
     * Assigned in initPhotoPopup, which onCreate runs before any tap on upRealPhoto can reach it.
     */
    private lateinit var mSelectPhotoPopup: PhotoPickerPopup

    // region 营业认证相关
    private var specialAreaBean: StaticCommonBean? = null
    /**
     * Filled by the ResourceLoader callback registered in initRealAuthList; that method reads them
     * for the special-area row and the tips text.
     */
    private var tipsBean: StaticCommonBean? = null
    /**
     * Holds the five fixed document rows shown in rvReal, in display order.
     */
    private val realAuthInfos = mutableListOf<RealAutherInfoBean>()
    private val adapter: RealAuthInfoAdapter by lazy { RealAuthInfoAdapter() }

    private fun initRealAuthList() {
        ResourceLoader.loadResources(object : ResourceLoader.ResourceCallback {
            override fun onLoaded(resources: StaticConfig) {
                specialAreaBean = resources.specialArea
                tipsBean = resources.upgradeTips
            }
        })
        realAuthInfos.add(RealAutherInfoBean(R.drawable.ic_gw_logo_1, "营业执照", "原件或盖公章的复印件，如个体户无公章可以使用签名+手印代替公章"))
        realAuthInfos.add(RealAutherInfoBean(R.drawable.ic_gw_logo, "法人身份证", "身份证彩色正反面"))
        realAuthInfos.add(RealAutherInfoBean(R.drawable.ic_gw_logo_2, "特许行业", "需要提供经营许可证，原件或盖公章的复印件"))
        realAuthInfos.add(RealAutherInfoBean(R.drawable.ic_gw_logo_0, "门店经营场所照片", "门店照、内景照、收银台照"))
        realAuthInfos.add(RealAutherInfoBean(R.drawable.ic_gw_logo_3, "特殊地区", specialAreaBean?.resValue.toString()))
        // The adapter receives this list and is then attached; the layout manager was set earlier
        // in initPhotoPopup.
        adapter.setNewInstance(realAuthInfos)
        rvReal.adapter = adapter
        tvRealTips.text = HtmlCompat.fromHtml(tipsBean?.resValue ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
    }

    private fun initPhotoPopup() {
        rvReal.layoutManager = LinearLayoutManager(this)
        tvRealTips.text = DisplayUtils.getString(R.string.auth_tips)
        // The popup reports picks back through onResult, since this activity registers itself as
        // its listener.
        mSelectPhotoPopup = PhotoPickerPopup(this, false, true)
        mSelectPhotoPopup.setResultListener(this)
        upRealPhoto.setOnClickListener {
            mSelectPhotoPopup.showPopupWindow()
        }
    }


    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only resultCode 1004 is acted on; any other code from the popup is ignored.
        if (resultCode == 1004) {

            // 检查 data 是否为 null
            if (data != null) {
                handlePickedImage(data)
            }else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun handlePickedImage(data: Intent) {

        // Reads the picked items from the "extra_result_items" extra. If the list is empty the
        // method returns; otherwise only the first item's path is uploaded.
        val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>

        if (images.isEmpty()) return

        val photoFilePath: String = images[0].path

        uploadImage(photoFilePath)
    }

    private fun uploadImage(photoFilePath: String) {
        // Shows loading for the upload; onNext and onError each hide it, so it does not stay up
        // when the upload fails.
        showLoading()
        ImageUploader.uploadCompressedImage(photoFilePath, 700, 2097152L)
            .subscribeOn(Schedulers.io()) // 上传操作在IO线程进行
            .observeOn(AndroidSchedulers.mainThread()) // 结果在主线程回调
            .subscribe(object : BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                }

                override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                    hideLoading()
                    if (t.isSuccessResult) {
                        // A successful upload chains straight into OCR with the server-side file
                        // path; an unsuccessful result only hides loading and leaves the user
                        // here.
                        uploadLicenseForOcr(t.data.filepath)
                    }
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    super.onError(e)
                }
            })
    }

    // 上传图片认证
    // 执照信息 OCR 识别
    private fun uploadLicenseForOcr(filePath: String) {

        val params = HashMap<String, Any>()
        params["filepath"] = filePath
        // Falls back to an empty merchantId when MerchantInfoManager holds no merchant info.
        params["merchantId"] = (MerchantInfoManager.Companion).getInstance().merchantInfo.value?.merchantId ?: ""

        // Loading is shown again because uploadImage hid it before calling this method.
        showLoading()
        val observable = ApiClient.getService().ocrBizLicense(RequestBodyFactory.buildRequestBody(params))
        observable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<BizLicenseOcrBean>>(this) {
            override fun onNext(t: ResponseInfo<BizLicenseOcrBean>) {
                hideLoading()
                if (t.isSuccessResult) {

                    ARouter.getInstance().build("/app/upgradeInfo")
                        .withString("licenseName", t.data.licenseName)
                        .withString("licenseRegNo", t.data.licenseRegNo)
                        .withBoolean("isSelf", t.data.isSelf)
                        .navigation()
                    // Finishing after navigation means that backing out of the info screen does
                    // not return to this one.
                    finish()

                }
            }

        })
    }

    // endregion


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth_real)
        setStatusBar(R.color.white, true)
        initNavigationBar(true, "营业认证")
        initPhotoPopup()
        initRealAuthList()
    }
}
