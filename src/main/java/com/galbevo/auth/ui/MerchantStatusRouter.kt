/*
 * Function object that checks the merchant info held in a LiveData and opens the /app/main route
 * when its status id is 400.
 */
package com.galbevo.auth.ui

import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.MerchantInfo

object MerchantStatusRouter : (MutableLiveData<MerchantInfo>) -> Unit {
    override fun invoke(t: MutableLiveData<MerchantInfo>) {
        checkMerchantStatus(t)
    }

    private fun checkMerchantStatus(liveInfo: MutableLiveData<MerchantInfo>) {
        // A null value or null status leaves navigation untouched.
        liveInfo.value?.also {
            it.status?.also {
                // 状态为 400 时打开 /app/main
                if (400 == it.id) {
                    ARouter.getInstance().build("/app/main").navigation()
                }
            }
        }
    }
}
