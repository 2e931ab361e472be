/*
 * Hosts a four-tab main screen that keeps one fragment per tab and shows the chosen one by hiding
 * the previous fragment in a shared container, saving the chosen tab index across recreation.
 * Bottom-bar clicks, EventBus events, new intents and saved state all reach the per-tab select
 * methods, directly or through selectTab, and those methods share currentIndex and
 * currentFragment. Merchant data observed from the injected cache decides which prompt popups
 * appear. Leaving by the home key, the recent-apps key or a double back press reloads static
 * config, which can swap the enabled launcher component.
 */
package com.galbevo.hxmeng.ui.main

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import merchant.MerchantInfoManager
import app.common.ResourceLoader
import app.home.mvp.BaseHiltActivity
import app.home.mvp.HomeFragment
import app.home.mvp.PlaceholderView
import app.home.mvp.PresenterMarker
import app.common.StaticConfig
import state.PayloadHolder
import app.util.HomeKeyReceiver
import app.util.SpUtil
import app.util.UserPrefs
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.hxmeng.R
import app.share.poster.PosterShareFragment
import app.profit.withdraw.ProfitFragment
import com.galbevo.hxmeng.ui.registerInvite.InviteCodeActivity
import app.injection.base.SettingsFragment
import app.popup2.AgreementPopup
import app.popup2.AnomalyTipPopup
import app.popup2.BindPosPopup
import com.galbevo.trade.widget.popup.WxAliAuthPopup
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 应用主页面
 */
@Route(path = "/app/main")
class MainActivity : BaseHiltActivity(), PlaceholderView, HomeKeyReceiver.HomeKeyListener {

    /**
     * Kept so onDestroy can unregister the receiver; it is built with this activity as its
     * listener, which is how onHomeKey and onRecentApps are reached.
     */
    private var presenter: HomeKeyReceiver? = null

    /**
     * One fragment per tab, built in initFragments; a fragment is added to the container only when
     * its tab is first shown, except the home fragment, which is added at once.
     */
    private var homeFragment: Fragment? = null
    private var vipFragment: Fragment? = null
    private var msgFragment: Fragment? = null
    private var myFragment: Fragment? = null

    /**
     * The fragment now visible; switchFragment hides it before showing another, so it must stay in
     * step with what is on screen.
     */
    private var currentFragment: Fragment? = null

    /**
     * Tab index 0 to 3, in the same order as selectTab; it starts at 0 because the home fragment
     * is shown first, and it is written to saved state under "selectIndex".
     */
    private var currentIndex: Int = 0

    /**
     * Source of the observed merchant LiveData and of the message shown for event kind 11.
     */
    @Inject
    lateinit var mAppCache: MerchantInfoManager

    @Inject
    lateinit var mainPresenter: PresenterMarker
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * toast.
     */
    private var lastBackPressTime: Long = 0
    private var isTestAppLogo = false
    /**
     * Cleared after the WeChat/Alipay auth popup is shown once, so later merchant updates do not
     * show it again while this activity lives.
     */
    private var showWxAliAlert = true

    /**
     * Runs on the main thread because every branch touches views or fragments; kinds not listed
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PayloadHolder) {
        // Kind 1 expects an Int payload in 0..3, and kind 5 casts the home fragment to
        // HomeFragment, so both fail on other types.
        when (event.kind) {
            // 切换tab页面
            1 -> selectTab(event.payload as Int)
            // 完善资料
            4 -> completeInfoDialog.showPopupWindow()
            // 刷新首页
            5 -> (homeFragment as HomeFragment).presenter.refresh()
            // 新增店铺
            10 -> addShopDialog.showPopupWindow()
            // 查看小店
            11 -> viewCashierDialog.apply {
                // Uses the currently cached merchant value without fetching; with nothing cached,
                // the message is an empty string.
                setMessage(mAppCache.merchantInfo?.value?.auditNotifyMsg ?: "")
                showPopupWindow()
            }
        }
    }

    /**
     * Built on first use. The button lambdas can refer to the dialog itself because they run only
     * after the lazy value exists; each button dismisses it, and the agree button first routes to
     * the auth page.
     */
    private val completeInfoDialog: AgreementPopup by lazy {
        AgreementPopup(this).apply {
            setTips("温馨提示")
            setMessage("为了您能正常使用合小盟，请先完善资料信息。")
            messageText?.setGravity(Gravity.CENTER)
            setCloseButton("稍后完善") {
                completeInfoDialog.dismiss()
            }
            setAgreeButton("完善信息") {
                ARouter.getInstance().build("/auth/authMainNew").navigation()
                completeInfoDialog.dismiss()
            }
        }
    }

    /**
     * Same pattern as completeInfoDialog; its agree button routes to the cashier-switch page.
     */
    private val addShopDialog: AgreementPopup by lazy {
        AgreementPopup(this).apply {
            setTips("温馨提示")
            setMessage("您当前还未新增店铺，请先新增店铺")
            messageText?.setGravity(Gravity.CENTER)
            setCloseButton("取消") {
                addShopDialog.dismiss()
            }
            setAgreeButton("去新增") {
                ARouter.getInstance().build("/auth/switchCashier").navigation()
                addShopDialog.dismiss()
            }
        }
    }

    /**
     * No message is set here; each caller sets it just before showing, so the text always comes
     * from the latest merchant data.
     */
    private val viewCashierDialog: AgreementPopup by lazy {
        AgreementPopup(this).apply {
            setTips("温馨提示")
            messageText?.setGravity(Gravity.CENTER)
            setCloseButton("取消") {
                viewCashierDialog.dismiss()
            }
            setAgreeButton("去查看") {
                ARouter.getInstance().build("/auth/switchCashier").navigation()
                viewCashierDialog.dismiss()
            }
        }
    }

    /** A frozen account ("账户异常"): its "去解冻" opens /auth/unfreezeAccount. */
    private val anomalyTipPopup: AnomalyTipPopup by lazy { AnomalyTipPopup(this) }

    /**
     * Together with onRecentApps, this reloads config whenever the user leaves through a system
     * key, so any launcher icon change happens while the app is in the background.
     */
    override fun onHomeKey() {
        loadStaticConfig()
    }

    override fun onRecentApps() {
        loadStaticConfig()
    }

    /**
     * The EventBus subscription begins here and ends in onDestroy. Fragments are set up before the
     * merchant observer is attached, so tab views and fragments exist when the first value
     * arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_main)

        setStatusBarDarkFont(true)

        presenter = HomeKeyReceiver(this, this)
        initFragments(savedInstanceState)
        observeMerchantInfo()

        // A missing key counts as true, so the invite-code screen opens on top only when the
        // stored value is explicitly false.
        if (!SpUtil.getBoolean("IS_EXIST_REFERENCE", true)) {
            startActivity(Intent(this, InviteCodeActivity::class.java))
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        presenter?.unregister()
        super.onDestroy()
    }

    /**
     * Back is consumed here and never passed to super, so the activity closes only through finish
     * in handleBackPress.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            handleBackPress()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms is only
     * 1500 ms later, so it reloads config and finishes; a press at 12500 ms is 2500 ms later
     * instead, so it shows the toast again.
     */
    private fun handleBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            showLongToast("再按一次退出程序")
            lastBackPressTime = System.currentTimeMillis()
        } else {
            loadStaticConfig()
            finish()
        }
    }

    /**
     * On a fresh start only the home fragment is added. After recreation, fragments are looked up
     * by the class-name tags that switchFragment and this method use, and a new one is created for
     * any tag not found.
     */
    private fun initFragments(savedInstanceState: Bundle?) {
        val transaction = supportFragmentManager.beginTransaction()
        if (savedInstanceState == null) {
            homeFragment = HomeFragment.newInstance()
            msgFragment = (ProfitFragment.Companion).newInstance()
            myFragment = SettingsFragment.factory.newInstance()
            vipFragment = PosterShareFragment.newInstance()

            currentFragment = homeFragment

            transaction.add(R.id.flContent, homeFragment!!, HomeFragment::class.java.name)
            transaction.commit()
        } else {
            homeFragment = supportFragmentManager.findFragmentByTag(HomeFragment::class.java.name) ?: HomeFragment.newInstance()
            vipFragment = supportFragmentManager.findFragmentByTag(PosterShareFragment::class.java.name) ?: PosterShareFragment.newInstance()
            msgFragment = supportFragmentManager.findFragmentByTag(ProfitFragment::class.java.name) ?: (ProfitFragment.Companion).newInstance()
            myFragment = supportFragmentManager.findFragmentByTag(SettingsFragment::class.java.name)
                ?: SettingsFragment.factory.newInstance()
            currentFragment = homeFragment

            // The saved index goes through selectTab, and an index of 0 returns early there
            // because currentIndex is already 0.
            selectTab(savedInstanceState.getInt("selectIndex"))
        }
    }

    /**
     * Each emitted merchant value can trigger several popups in turn; isShowing checks and the
     * showWxAliAlert flag keep repeated emissions from stacking duplicates.
     */
    private fun observeMerchantInfo() {
        BindPosPopup(this@MainActivity)
        // getMerchantInfo() fetches the merchant when none is cached; the public field of the same
        // name that the property syntax would read does not.
        mAppCache.getMerchantInfo().observe(this@MainActivity, object : Observer<MerchantInfo?> {
            override fun onChanged(t: MerchantInfo?) {
                t?.let {
                    // Any status id other than 300 shows the complete-info prompt; the add-shop
                    // prompt is considered only when the status is 300 and shopNum is 0 or less.
                    if (300 != it.status.id) {
                        completeInfoDialog.showPopupWindow()
                    } else if (it.shopNum <= 0) {
                        addShopDialog.showPopupWindow()
                    }

                    if (it.accountException && !anomalyTipPopup.isShowing) {
                        anomalyTipPopup.showPopupWindow()
                    }

                    if (it.isHaveAuditNotify) {
                        viewCashierDialog.apply {
                            setMessage(it.auditNotifyMsg)
                            showPopupWindow()
                        }
                    }

                    if (it.isWxAliUnAuth && showWxAliAlert) {
                        WxAliAuthPopup(this@MainActivity)
                            .showMessage(it.auditNotifyMsg.toString(), true)
                        showWxAliAlert = false
                    }

                    // When the audit-notify branch above has already shown viewCashierDialog, the
                    // isShowing check skips it here, so its message stays the one set above.
                    if (it.isNeedModifyShopInfo && !viewCashierDialog.isShowing) {
                        viewCashierDialog.apply {
                            setMessage(it.auditNotifyMsg)
                            showPopupWindow()
                        }
                    }
                }
            }
        })
    }

    /**
     * The callback result is applied by updateAppLogo; when prodFlag is null, isTestAppLogo keeps
     * its previous value and updateAppLogo still runs with it.
     */
    private fun loadStaticConfig() {
        ResourceLoader.loadResources(object : ResourceLoader.ResourceCallback {
            override fun onLoaded(config: StaticConfig) {
                // Only the exact string "1" turns the test logo on; any other value turns it off.
                config.prodFlag?.let { testAppLogo ->
                    isTestAppLogo = "1" == testAppLogo.resValue
                }
                updateAppLogo()
            }
        })
    }

    /**
     * The stored TEST_APP_LOGO flag records which launcher entry is enabled, so components are
     * toggled only when config and flag disagree. Each switch enables one of SplashActivity and
     * TestAppAlias and disables the other, and DONT_KILL_APP keeps the process running.
     */
    private fun updateAppLogo() {
        if (isTestAppLogo && !UserPrefs.getFlag("TEST_APP_LOGO", false)) {
            UserPrefs.putFlag("TEST_APP_LOGO", true)
            packageManager.apply {
                setComponentEnabledSetting(ComponentName(this@MainActivity, "$packageName.ui.start.SplashActivity"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
                setComponentEnabledSetting(ComponentName(this@MainActivity, "$packageName.TestAppAlias"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
            }
        } else if (!isTestAppLogo && UserPrefs.getFlag("TEST_APP_LOGO", false)) {
            UserPrefs.putFlag("TEST_APP_LOGO", false)
            packageManager.apply {
                setComponentEnabledSetting(ComponentName(this@MainActivity, "$packageName.ui.start.SplashActivity"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
                setComponentEnabledSetting(ComponentName(this@MainActivity, "$packageName.TestAppAlias"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
            }
        }
    }

    /**
     * The target's class name is its tag, which initFragments uses to find it after recreation.
     * Asking for the current fragment does nothing. currentFragment is updated before the
     * transaction is committed.
     */
    private fun switchFragment(from: Fragment, to: Fragment) {
        val fragmentTag = to::class.java.name
        if (currentFragment != to) {
            currentFragment = to
            val transaction = supportFragmentManager.beginTransaction()
            // A fragment not yet added is added on first display; after that it is only shown and
            // hidden, so it keeps its view state between tab switches.
            if (!to.isAdded) {
                // 隐藏当前的fragment
                transaction.hide(from)
                // 添加Fragment
                transaction.add(R.id.flContent, to, fragmentTag)
                transaction.commit()
            } else {
                transaction.hide(from)
                transaction.show(to)
                transaction.commit()
            }
        }
    }

    /**
     * Ids other than the four tab containers are ignored.
     */
    fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.rlHome -> selectHomeTab()
            R.id.rlVIP -> selectVipTab()
            R.id.rlMsg -> selectMsgTab()
            R.id.rlMy -> selectMyTab()
        }
    }

    /**
     * Indexes outside 0..3 are ignored.
     */
    private fun selectTab(i: Int) {
        when (i) {
            0 -> selectHomeTab()
            1 -> selectVipTab()
            2 -> selectMsgTab()
            3 -> selectMyTab()
        }
    }

    /**
     * Each select method returns early when its tab is current, then swaps the fragment and paints
     * its own icon and label with the selected resource and color_6F92F8, while the other three
     * tabs get their unselected icons and common_text.
     */
    private fun selectHomeTab() {
        if (currentIndex == 0) {
            return
        }
        currentIndex = 0
        // Only the home tab calls updateStatusBar on its fragment after switching.
        switchFragment(currentFragment!!, homeFragment!!)
        (homeFragment as HomeFragment).updateStatusBar()
        ivHome.setImageResource(R.mipmap.home_bottom_icon_sy_xz)
        txtHome.setTextColor(resources.getColor(R.color.color_6F92F8, null))

        ivVip.setImageResource(R.mipmap.home_bottom_vip)
        txtVip.setTextColor(resources.getColor(R.color.common_text, null))

        ivMsg.setImageResource(R.mipmap.home_bottom_msg)
        txtMsg.setTextColor(resources.getColor(R.color.common_text, null))
        ivMy.setImageResource(R.mipmap.home_bottom_icon_wd_wxz)
        txtMy.setTextColor(resources.getColor(R.color.common_text, null))
    }

    private fun selectMyTab() {
        if (currentIndex == 3) {
            return
        }
        currentIndex = 3
        switchFragment(currentFragment!!, myFragment!!)
        ivHome.setImageResource(R.mipmap.home_bottom_icon_sy_wxz)
        txtHome.setTextColor(resources.getColor(R.color.common_text, null))
        ivVip.setImageResource(R.mipmap.home_bottom_vip)
        txtVip.setTextColor(resources.getColor(R.color.common_text, null))
        ivMsg.setImageResource(R.mipmap.home_bottom_msg)
        txtMsg.setTextColor(resources.getColor(R.color.common_text, null))
        ivMy.setImageResource(R.mipmap.home_bottom_icon_wd_xz)
        txtMy.setTextColor(resources.getColor(R.color.color_6F92F8, null))
    }

    private fun selectMsgTab() {
        if (currentIndex == 2) {
            return
        }
        currentIndex = 2
        switchFragment(currentFragment!!, msgFragment!!)
        ivHome.setImageResource(R.mipmap.home_bottom_icon_sy_wxz)
        txtHome.setTextColor(resources.getColor(R.color.common_text, null))
        ivVip.setImageResource(R.mipmap.home_bottom_vip)
        txtVip.setTextColor(resources.getColor(R.color.common_text, null))
        ivMsg.setImageResource(R.mipmap.home_bottom_msg_xz)
        txtMsg.setTextColor(resources.getColor(R.color.color_6F92F8, null))
        ivMy.setImageResource(R.mipmap.home_bottom_icon_wd_wxz)
        txtMy.setTextColor(resources.getColor(R.color.common_text, null))
    }

    private fun selectVipTab() {
        if (currentIndex == 1) {
            return
        }
        currentIndex = 1
        switchFragment(currentFragment!!, vipFragment!!)
        ivHome.setImageResource(R.mipmap.home_bottom_icon_sy_wxz)
        txtHome.setTextColor(resources.getColor(R.color.common_text, null))
        ivVip.setImageResource(R.mipmap.home_bottom_vip_xz)
        txtVip.setTextColor(resources.getColor(R.color.color_6F92F8, null))
        ivMsg.setImageResource(R.mipmap.home_bottom_msg)
        txtMsg.setTextColor(resources.getColor(R.color.common_text, null))
        ivMy.setImageResource(R.mipmap.home_bottom_icon_wd_wxz)
        txtMy.setTextColor(resources.getColor(R.color.common_text, null))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // initFragments reads this value back when the activity is recreated.
        outState.putInt("selectIndex", currentIndex)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are passed to msgFragment before super runs, and no other tab fragment receives
        // them.
        msgFragment?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        (MerchantInfoManager.Companion).getInstance().fetchMerchantInfo()
        // A value of -1 means no toPage extra was given.
        val toPage = intent.getIntExtra("toPage", -1)
        if (toPage != -1) {
            selectTab(toPage)
        }

        // This runs after toPage, so a notice intent ends on tab 2 even when toPage names another
        // tab.
        if (intent.getBooleanExtra("notice", false)) {
            selectTab(2)
        }
        // 去登录页面
        val jumpType = intent.getIntExtra("type", 0)
        // Type 1 opens the login route and closes this screen, after any tab selection above has
        // already run.
        if (jumpType == 1) {
            ARouter.getInstance().build("/app/login").navigation()
            finish()
        }
    }
}
