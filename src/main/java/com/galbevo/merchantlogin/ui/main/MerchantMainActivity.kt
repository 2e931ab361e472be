/*
 * Hosts the merchant app's three tab screens (home, achievement, my) in one container and switches
 * between them by hiding and showing fragments rather than replacing them. Tab changes come from
 * bottom-bar clicks, PayloadHolder events on the EventBus, the toPage extra of a new intent, and
 * saved state after recreation. All of these go through selectTab, which updates currentTab, swaps
 * the visible fragment through switchFragment and recolours the bar. The activity registers with
 * EventBus and a HomeKeyReceiver in onCreate and releases both in onDestroy. Home, recent-apps and
 * a confirmed double back press reload the static config, which can switch the launcher entry
 * between two components.
 */
package com.galbevo.merchantlogin.ui.main

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import app.common.ResourceLoader
import app.common.StaticConfig
import app.home.mvp.PlaceholderView
import app.ui.base.BaseActivity
import app.util.HomeKeyReceiver
import app.util.SpUtil

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.AgentDetailBean
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.event.AchievementEvent
import com.galbevo.merchantlogin.ui.achievement.AchievementFragment
import com.galbevo.merchantlogin.ui.home.HomeFragment
import com.galbevo.merchantlogin.ui.my.MyFragment

import merchant.MerchantInfoManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import state.PayloadHolder

@Route(path = "/merchant/main")
class MerchantMainActivity : BaseActivity(), PlaceholderView, HomeKeyReceiver.HomeKeyListener {

    /**
     * Index of the selected tab: 0 is home, 1 is achievement, 2 is my. It starts at 0 because the
     * home fragment is shown first, and it is saved under selectIndex in onSaveInstanceState.
     */
    private var currentTab: Int = 0

    /**
     * Receives home and recent-apps callbacks through HomeKeyListener. It is created in onCreate
     * and unregistered in onDestroy.
     */
    private var presenter: HomeKeyReceiver? = null

    /**
     * 记录上一次点击回退按钮的时间
     */
    private var lastBackPressTime: Long = 0

    /**
     * The three tab fragments are kept for the activity's lifetime so that switching tabs reuses
     * them. The select*Tab methods force-unwrap them, so initFragments must have run first.
     */
    private var homeFragment: Fragment? = null
    private var achievementFragment: Fragment? = null
    private var myFragment: Fragment? = null

    /**
     * Set from the static config's prodFlag and true only when its resValue is "1". switchAppLogo
     * reads it.
     */
    private var isTestAppLogo: Boolean = false

    /**
     * Fragment now shown in the container. switchFragment compares against it to skip redundant
     * transactions and hides it before showing the next one.
     */
    private var currentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An intent with type 1 closes the activity at once, without inflating the layout or
        // creating fragments.
        val mType = intent.getIntExtra("type", 0)
        if (mType == 1) {
            finish()
            return
        }
        // Registration is needed for onMessageEvent to receive PayloadHolder posts, and it is
        // paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        setContentView(R.layout.merchant_activity_main)
        setStatusBarDarkFont(false)
        presenter = HomeKeyReceiver(this, this)
        // The fragments must exist before any event or saved index selects a tab.
        initFragments(savedInstanceState)
        loadAgentDetail()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        presenter?.unregister()
        super.onDestroy()
    }


    /**
     * Delivered on the main thread because the handler changes fragments and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PayloadHolder) {
        // Kind 1 means "select a tab", and the payload must be an Int. The cast throws on any other type.
        if (event.kind == 1) {
            selectTab(event.payload as Int)
            // Choosing the achievement tab also forwards the event's extra as an AchievementEvent.
            // It is posted after the tab switch.
            if (event.payload as Int == 1) {
                EventBus.getDefault().post(AchievementEvent(event.extra))
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in initFragments and applied through selectTab.
        outState.putInt("selectIndex", currentTab)
    }

    /**
     * 初始化Fragment，页面重建时从FragmentManager中恢复
     */
    fun initFragments(savedInstanceState: Bundle?) {
        // This transaction is committed only on first creation. On recreation the tab is restored
        // through selectTab instead.
        val ft = supportFragmentManager.beginTransaction()
        if (savedInstanceState == null) {
            homeFragment = HomeFragment.newInstance()
            achievementFragment = AchievementFragment.newInstance()
            myFragment = MyFragment.newInstance()
            currentFragment = homeFragment
            // Only home is added now; the other two are added by switchFragment the first time
            // their tab is chosen. The class-name tag lets findFragmentByTag recover each fragment
            // after recreation.
            ft.add(R.id.container, homeFragment!!, HomeFragment::class.java.name)
            ft.commit()
        } else {
            // After recreation, fragments that the manager restored under their class-name tags
            // are reused. A fragment that was never added has no matching tag, so a fresh instance
            // is made.
            homeFragment = supportFragmentManager.findFragmentByTag(HomeFragment::class.java.name)
                ?: HomeFragment.newInstance()
            achievementFragment = supportFragmentManager.findFragmentByTag(AchievementFragment::class.java.name)
                ?: AchievementFragment.newInstance()
            myFragment = supportFragmentManager.findFragmentByTag(MyFragment::class.java.name)
                ?: MyFragment.newInstance()
            currentFragment = homeFragment
            // currentTab is still 0 here, so a saved index of 0 does nothing. Example: a saved 2
            // calls selectMyTab, which hides home and shows or adds myFragment.
            selectTab(savedInstanceState.getInt("selectIndex"))
        }
    }

    /**
     * Observes agent details from MerchantInfoManager for as long as this activity is alive. Null
     * results are ignored, and each non-null one is passed to onAgentDetailLoaded.
     */
    fun loadAgentDetail() {
        (MerchantInfoManager.Companion).getInstance().getAgentDetail(false).observe(this, object : Observer<AgentDetailBean?> {
            override fun onChanged(result: AgentDetailBean?) {
                if (result != null) {
                    onAgentDetailLoaded(result)
                }
            }
        })
    }

    /**
     * Empty body; it is called with every non-null agent detail that loadAgentDetail observes.
     */
    open fun onAgentDetailLoaded(merchantInfo: AgentDetailBean) {

    }

    /**
     * Fetches the static config through a callback, so switchAppLogo runs only after the config
     * arrives. A config without prodFlag leaves isTestAppLogo at its previous value.
     */
    fun loadStaticConfig() {
        ResourceLoader.loadResources(object : ResourceLoader.ResourceCallback {
            override fun onLoaded(info: StaticConfig) {

                info.prodFlag?.let {
                    isTestAppLogo = "1" == it.resValue
                }
                switchAppLogo()
            }
        })
    }

    /**
     * Opens the ARouter route given by path, with no extras.
     */
    fun navigateTo(path: String) {
        ARouter.getInstance().build(path).navigation()
    }

    /**
     * 根据配置切换启动入口和应用图标
     */
    fun switchAppLogo() {
        // The TEST_APP_LOGO preference records which launcher component is active, so components
        // are toggled only when the config disagrees with it. Example: a true flag with a false
        // preference disables SplashActivity, enables TestAppAlias and stores true; a second call
        // with the same flag does nothing.
        if (isTestAppLogo && !SpUtil.getBoolean("TEST_APP_LOGO", false)) {
            SpUtil.putBoolean("TEST_APP_LOGO", true)
            // DONT_KILL_APP keeps the process running while the component state changes.
            packageManager.setComponentEnabledSetting(
                ComponentName(this, "$packageName.ui.start.SplashActivity"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, "$packageName.TestAppAlias"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
        } else if (!isTestAppLogo && SpUtil.getBoolean("TEST_APP_LOGO", false)) {
            SpUtil.putBoolean("TEST_APP_LOGO", false)
            packageManager.setComponentEnabledSetting(
                ComponentName(this, "$packageName.ui.start.SplashActivity"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                ComponentName(this, "$packageName.TestAppAlias"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }
    }

    fun handleBackPress() {
        val currentTime = System.currentTimeMillis()
        // Example: presses at 0 ms and 1500 ms exit. Presses at 0 ms and 2500 ms only show the
        // toast twice, because each press resets lastBackPressTime.
        if (currentTime - lastBackPressTime > 2000) { // 距上次点击超过2秒，提示再按一次
            showToast("再按一次退出程序")
            lastBackPressTime = currentTime
        } else { // 2秒内再次点击
            // The config reload starts before finish and its result arrives later through the
            // callback.
            loadStaticConfig()
            finish() // 关闭应用
        }
    }

    //返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed in every case, so the activity closes only when handleBackPress sees a
        // second press within 2 seconds.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 处理返回键事件
            handleBackPress()
            return false // 不调用父类，阻止默认的返回键行为
        } else {
            // 不是返回键，调用父类的onKeyDown方法
            return super.onKeyDown(keyCode, event)
        }
    }


    /**
     * Leaving through home or recent apps also reloads the config, which gives switchAppLogo a
     * chance to change the launcher entry.
     */
    override fun onHomeKey() {
        loadStaticConfig()
    }

    override fun onRecentApps() {
        loadStaticConfig()
    }

    /**
     * 方法使用说明：切换Fragment
     */
    fun switchFragment(from: Fragment, to: Fragment) {
        // The tag is the fragment's class name, matching the tags initFragments looks up after
        // recreation.
        val mTag = to.javaClass.name
        //如果要切换的Fragment不是当前显示的Fragment才执行切换
        if (currentFragment != to) {
            // Updated before the commit so later calls compare against the new fragment.
            currentFragment = to
            val transaction = supportFragmentManager.beginTransaction()
            //还没有添加
            if (!to.isAdded) {
                //隐藏当前的
                transaction.hide(from)
                //添加到Activity并设置其Tag
                transaction.add(R.id.container, to, mTag)
                //commit提交
                transaction.commit()
            } else {
                //隐藏当前的
                transaction.hide(from)
                //显示Fragment
                transaction.show(to)
                transaction.commit()
            }

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val index = intent.getIntExtra("toPage", -1)
        if (index != -1) {
            selectTab(index)
        }
        intent.getBooleanExtra("notice", false)
        val mType = intent.getIntExtra("type", 0)
        if (mType == 1) {
            ARouter.getInstance().build("/app/login").navigation()
            finish()
        }
    }

    /**
     * Bottom-bar click handler; ids not listed here are ignored.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.llHome -> selectHomeTab()
            R.id.llAchievement -> selectAchievementTab()
            R.id.llMy -> selectMyTab()
        }
    }

    /**
     * Indices outside 0..2 are ignored.
     */
    open fun selectTab(index: Int) {
        when (index) {
            0 -> selectHomeTab()
            1 -> selectAchievementTab()
            2 -> selectMyTab()
        }
    }

    /**
     * 选中主页
     */
    fun selectHomeTab() {
        // The guard stops a repeat selection from running another transaction, so selecting home
        // does nothing while currentTab is already 0.
        if (currentTab != 0) {
            currentTab = 0
            switchFragment(currentFragment!!, homeFragment!!)
            // Home and achievement use setStatusBarDarkFont(false), and the my tab uses true.
            setStatusBarDarkFont(false)
            // Only the chosen tab gets its selected drawable and the theme colour; the other two
            // get their normal drawable and grey text.
            findViewById<ImageView>(R.id.ivHome).setImageResource(R.drawable.business_tab_home_selected)
            findViewById<TextView>(R.id.txtHome).setTextColor(resources.getColor(R.color.common_theme_color))
            findViewById<ImageView>(R.id.ivAchievement).setImageResource(R.drawable.business_tab_two_normal)
            findViewById<TextView>(R.id.txtAchievement).setTextColor(resources.getColor(R.color.common_color_FF9B9B9B))
            findViewById<ImageView>(R.id.ivMy).setImageResource(R.drawable.business_tab_my_normal)
            findViewById<TextView>(R.id.txtMy).setTextColor(resources.getColor(R.color.common_color_FF9B9B9B))
        }
    }


    /**
     * 选中业绩
     */
    fun selectAchievementTab() {
        // Same pattern as selectHomeTab, for index 1.
        if (currentTab != 1) {
            currentTab = 1
            switchFragment(currentFragment!!, achievementFragment!!)
            setStatusBarDarkFont(false)
            findViewById<ImageView>(R.id.ivHome).setImageResource(R.drawable.business_tab_home_normal)
            findViewById<TextView>(R.id.txtHome).setTextColor(resources.getColor(R.color.common_color_FF9B9B9B))
            findViewById<ImageView>(R.id.ivAchievement).setImageResource(R.drawable.business_tab_two_selected)
            findViewById<TextView>(R.id.txtAchievement).setTextColor(resources.getColor(R.color.common_theme_color))
            findViewById<ImageView>(R.id.ivMy).setImageResource(R.drawable.business_tab_my_normal)
            findViewById<TextView>(R.id.txtMy).setTextColor(resources.getColor(R.color.common_color_FF9B9B9B))
        }
    }


    /**
     * 选中我的
     */
    fun selectMyTab() {
        // Same pattern, for index 2.
        if (currentTab != 2) {
            currentTab = 2
            switchFragment(currentFragment!!, myFragment!!)
            setStatusBarDarkFont(true)
            findViewById<ImageView>(R.id.ivHome).setImageResource(R.drawable.business_tab_home_normal)
            findViewById<TextView>(R.id.txtHome).setTextColor(resources.getColor(R.color.common_color_FF9B9B9B))
            findViewById<ImageView>(R.id.ivAchievement).setImageResource(R.drawable.business_tab_two_normal)
            findViewById<TextView>(R.id.txtAchievement).setTextColor(resources.getColor(R.color.common_color_FF9B9B9B))
            findViewById<ImageView>(R.id.ivMy).setImageResource(R.drawable.business_tab_my_selected)
            findViewById<TextView>(R.id.txtMy).setTextColor(resources.getColor(R.color.common_theme_color))
        }
    }
}
