/*
 * Runs a five-page registration flow in a pager whose pages are step fragments, with the top
 * indicator following the selected page. On creation it reads the principal type and flag from the
 * intent, builds the step fragments, and after the first layout asks the server for saved step
 * data. It uses that data to jump to the stored step and refill the pages up to it. IntPair events
 * arriving on EventBus move the pager forward or back and trigger another query that refills a
 * single page. The activity is registered with EventBus in onCreate and unregistered in onDestroy.
 */
package com.galbevo.auth.ui

import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.auth.R
import com.galbevo.auth.entity.BusinessLicenseBean
import com.galbevo.auth.entity.StepResult
import h.n.auth.api.ApiHolder
import app.auth.licensestep.AuthStepFiveFragment
import app.auth.licensestep.LicenseStepTwoFragment
import app.auth.licensestep.ShopInfoFragment
import app.auth.licensestep.StepOneFragment
import h.n.auth.pair.IntPair
import app.ui.base.BaseActivity
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import h.n.b.pager.PageChangeAdapter
import com.galbevo.commonbusiness.entity.ResponseInfo
import merchant.MerchantInfoManager
import app.common.subscribeWithTransform
import kotlinx.android.synthetic.main.auth_activity_auth_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/auth/main")
class AuthMainActivity : BaseActivity() {

    private lateinit var mAdapter: AuthPagerAdapter
    val mFragments = ArrayList<Fragment>()
    /**
     * Defaults to 200 when the intent has no extra; 200 picks the first navigation title in
     * onCreate and any other value the second, and the value is sent with every step query.
     */
    var principalType: Int = 200
    /**
     * realName and idCardNo are overwritten from stepOne on every successful query; realName is
     * later paired with licenseName for the fourth page's signature text.
     */
    var realName = ""
    var idCardNo = ""
    /**
     * Set only by follow-up queries (isOnCreate false), never by the initial one.
     */
    var licenseName = ""
    /**
     * When true, the back button only finishes and does not open the add-cashier route first.
     */
    var flag = false
    private lateinit var mAuthStepOneFragment: StepOneFragment
    private lateinit var mAuthStepTwoFragment: LicenseStepTwoFragment
    lateinit var mAuthStepThreeFragment: AuthStepThreeFragment
    lateinit var mAuthStepFourFragment: ShopInfoFragment
    private lateinit var mAuthStepFiveFragment: AuthStepFiveFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.auth_activity_auth_main)
        setStatusBar(R.color.common_bg_white, true)
        // Read before initFragments: its step query (loadAuthInfo) sends the principal type.
        principalType = intent.getIntExtra("principalType", 200)
        flag = intent.getBooleanExtra("flag", false)
        initFragments(savedInstanceState)
        initNavigationBar(
            true,
            if (principalType == 200) {
                "个体工商户注册"
            } else {
                "企业注册"
            }
        )
    }

    fun initFragments(savedInstanceState: Bundle?) {
        authTopIndicator.setStep(0)
        // After recreation, each step is looked up by its class-name tag and created fresh when no
        // fragment is found, so the fields and the pager list point at the same instances.
        if (savedInstanceState != null) {
            mAuthStepOneFragment =
                if (supportFragmentManager.findFragmentByTag(StepOneFragment::class.java.name) != null) {
                    supportFragmentManager.findFragmentByTag(StepOneFragment::class.java.name) as StepOneFragment
                } else {
                    StepOneFragment.newInstance()
                }
            mAuthStepTwoFragment =
                if (supportFragmentManager.findFragmentByTag(LicenseStepTwoFragment::class.java.name) != null) {
                    supportFragmentManager.findFragmentByTag(LicenseStepTwoFragment::class.java.name) as LicenseStepTwoFragment
                } else {
                    LicenseStepTwoFragment.newInstance()
                }
            mAuthStepThreeFragment =
                if (supportFragmentManager.findFragmentByTag(AuthStepThreeFragment::class.java.name) != null) {
                    supportFragmentManager.findFragmentByTag(AuthStepThreeFragment::class.java.name) as AuthStepThreeFragment
                } else {
                    AuthStepThreeFragment.newInstance()
                }
            mAuthStepFourFragment =
                if (supportFragmentManager.findFragmentByTag(ShopInfoFragment::class.java.name) != null) {
                    supportFragmentManager.findFragmentByTag(ShopInfoFragment::class.java.name) as ShopInfoFragment
                } else {
                    ShopInfoFragment.newInstance()
                }
            mAuthStepFiveFragment =
                if (supportFragmentManager.findFragmentByTag(AuthStepFiveFragment::class.java.name) != null) {
                    supportFragmentManager.findFragmentByTag(AuthStepFiveFragment::class.java.name) as AuthStepFiveFragment
                } else {
                    AuthStepFiveFragment.newFragment()
                }
        } else {
            mAuthStepOneFragment = StepOneFragment.newInstance()
            mAuthStepTwoFragment = LicenseStepTwoFragment.newInstance()
            mAuthStepThreeFragment = AuthStepThreeFragment.newInstance()
            mAuthStepFourFragment = ShopInfoFragment.newInstance()
            mAuthStepFiveFragment = AuthStepFiveFragment.newFragment()
        }
        // Insertion order fixes the page index, from 0 for step one to 4 for step five, which
        // showStep and onMessageEvent rely on.
        mFragments.add(mAuthStepOneFragment)
        mFragments.add(mAuthStepTwoFragment)
        mFragments.add(mAuthStepThreeFragment)
        mFragments.add(mAuthStepFourFragment)
        mFragments.add(mAuthStepFiveFragment)

        //设置ViewPager
        mAdapter = AuthPagerAdapter(supportFragmentManager)
        vp.adapter = mAdapter
        // A limit equal to the page count keeps all five pages alive, so showStep can fill pages
        // that are not on screen.
        vp.offscreenPageLimit = mFragments.size
        vp.setCanScroll(false)
        // Keeps the indicator in step with every page change, including those made by setting
        // currentItem in code.
        vp.addOnPageChangeListener(object : PageChangeAdapter() {
            override fun onPageSelected(position: Int) {
                authTopIndicator.setStep(position)
            }
        })
        // Asked once the pager has laid its pages out: showStep fills the pages before the current one,
        // which needs their views (an answer before the first layout found none to fill).
        vp.post { loadAuthInfo(true) }
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            // 已认证时，未带 flag 进入则先打开添加收银员页面，然后关闭当前页
            (MerchantInfoManager.Companion).getInstance().merchantInfo?.also {
                val isAuth =
                    it.value?.auditMerStatus == 100 && it.value?.principalType != null || it?.value?.auditMerStatus == 400
                if (isAuth) {
                    if (!flag) {
                        ARouter.getInstance().build("/auth/addCashier").navigation()
                    }
                    finish()
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * Serves pages straight from mFragments, so the page count is the list size of five.
     */
    inner class AuthPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }
    }

    /**
     * isOnCreate true jumps to the saved step and fills earlier pages; false updates the license
     * name and refills one page relative to the current one. Failed responses are ignored.
     */
    fun loadAuthInfo(isOnCreate: Boolean) {
        val map = HashMap<String, Any?>()
        map["principalType"] = principalType
        val observable = ApiHolder.getService().queryStepDetail(RequestBodyFactory.buildRequestBody(map))
        subscribeWithTransform(observable, this, object : BaseObserver<ResponseInfo<StepResult>>(this) {
            override fun onNext(t: ResponseInfo<StepResult>) {
                if (t.isSuccessResult) {
                    // A response without businessLicense ends processing here, leaving the names
                    // and pages as they were.
                    val result = t.data.businessLicense ?: return
                    result.shopId?.also {
                        if (!it.isEmpty()) {
                            setShopId(it)
                        }
                    }
                    result.stepOne?.also {
                        realName = it.realName ?: ""
                        idCardNo = it.idCardNo ?: ""
                    }
                    if (isOnCreate) {
                        //设置当前步骤
                        showStep(result, t.data.principalType)
                    } else {
                        result.stepTwo?.also {
                            licenseName = it.licenseName ?: ""
                            // An empty license name is not forwarded, so the third and fourth
                            // pages keep any text they already had.
                            if (licenseName.isNotEmpty()) {
                                mAuthStepThreeFragment.setEnterpriseName(licenseName)
                                mAuthStepFourFragment.setSignatureText(licenseName, realName)
                            }
                        }
                        fillCurrentStep(result)
                    }
                }
            }
        })
    }

    fun showStep(result: BusinessLicenseBean, responsePrincipalType: Int) {
        // Every branch equals step minus one, so server steps 1 to 5 become page indexes 0 to 4;
        // for example, step 3 opens page 2, and step 0 gives -1.
        val step = when (result.step) {
            1 -> {
                0
            }
            2 -> 1
            3 -> 2
            4 -> 3
            5 -> 4
            else -> result.step - 1
        }
        // A principal type in the response that differs from the one requested resets to page 0,
        // but the fill below still runs from the stored step; requested 200 with a different
        // answered type and step 3 lands on page 0 with pages 0 to 2 filled.
        if (principalType != responsePrincipalType) {
            authTopIndicator.setStep(0)
            vp.currentItem = 0
        } else {
            authTopIndicator.setStep(step)
            vp.currentItem = step
        }
        // Index 1 fills pages 0 and 1, index 2 fills pages 0 to 2, and indexes 3 and 4 fill pages
        // 0 to 3; index 0 or any other value fills nothing.
        when (step) {
            1 -> {
                mAuthStepOneFragment.fillStepOneInfo(result.stepOne)
                mAuthStepTwoFragment.restoreStepTwo(result.stepTwo)
            }
            2 -> {
                mAuthStepOneFragment.fillStepOneInfo(result.stepOne)
                mAuthStepTwoFragment.restoreStepTwo(result.stepTwo)
                mAuthStepThreeFragment.restoreStepThree(result.stepThree)
            }
            3, 4 -> {
                mAuthStepOneFragment.fillStepOneInfo(result.stepOne)
                mAuthStepTwoFragment.restoreStepTwo(result.stepTwo)
                mAuthStepThreeFragment.restoreStepThree(result.stepThree)
                mAuthStepFourFragment.fillShopInfo(result.stepFour)
            }
            else -> {
            }
        }
    }

    fun fillCurrentStep(result: BusinessLicenseBean) {
        // Each index refills the fragment one position before it: current page 2 restores the
        // second step's fragment. Page 0 refills nothing.
        when (vp.currentItem) {
            1 -> mAuthStepOneFragment.fillStepOneInfo(result.stepOne)
            2 -> mAuthStepTwoFragment.restoreStepTwo(result.stepTwo)
            3 -> mAuthStepThreeFragment.restoreStepThree(result.stepThree)
            4 -> mAuthStepFourFragment.fillShopInfo(result.stepFour)
            else -> {
            }
        }
    }

    // 店铺 id 不在此页面保存
    fun setShopId(shopId: String) {

    }

    /**
     * Delivered on the main thread. first 0 moves to second + 1 and queries only if that index is
     * below 3, so IntPair(0, 1) opens page 2 and queries, while IntPair(0, 2) opens page 3 without
     * a query. first 1 moves to second - 1 and always queries; other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(intPair: IntPair) {
        when (intPair.first) {
            0 -> {
                vp.currentItem = intPair.second + 1
                if (intPair.second + 1 < 3) {  //下一步
                    loadAuthInfo(false)
                }
            }
            1 -> {
                vp.currentItem = intPair.second - 1
                loadAuthInfo(false)
            }
        }
    }

    /**
     * Passes MerchantStatusRouter, whose invoke checks the merchant status id.
     */
    fun refreshMerchantInfo() {
        (MerchantInfoManager.Companion).getInstance().requestMerchantInfo(false, MerchantStatusRouter)
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no further events reach the destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
