/*
 * Hosts three message tabs in a ViewPager, each backed by a fragment created once and kept in
 * mFragments. Listeners on both the tab strip and the pager keep them on the same page. The
 * toolbar action marks every message of the current tab as read on the server and, on success,
 * refreshes that tab's fragment. Position is the shared key: index i of mFragments, tabTitles, the
 * read-type mapping and the badge views must all describe the same tab. Closing the screen posts
 * an event on the default EventBus.
 */
package com.galbevo.hxmeng.ui.message

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.flyco.tablayout.listener.OnTabSelectListener
import app.entry.mode.MessageListFragment2
import app.entry.mode.Refreshable
import app.entry.mode.SysMsgFragment
import app.network.ApiClient
import app.ui.base.BaseActivity
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import com.galbevo.commonbusiness.entity.ResponseInfo
import state.PayloadHolder
import com.galbevo.hxmeng.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_message.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/app/message")
class MessageActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mAdapter: MessagePagerAdapter
    private val tabTitles = arrayOf("服务通知", "系统公告", "热门活动")
    private val mFragments = ArrayList<Fragment>()

    override fun onDestroy() {
        super.onDestroy()
        // Posts a PayloadHolder holding 5 after the screen is torn down, so subscribers elsewhere
        // learn that it has closed.
        EventBus.getDefault().post(PayloadHolder(5))
    }

    private fun initViewPager() {
        mFragments.add(MessageListFragment2.create())
        mFragments.add(SysMsgFragment.newInstance())
        mFragments.add(MessageListFragment.newInstance())
        mAdapter = MessagePagerAdapter(supportFragmentManager)
        vp.adapter = mAdapter
        // With only three pages, a limit of 3 keeps every page alive while switching tabs.
        vp.offscreenPageLimit = 3

        val tvAction = findViewById<TextView>(R.id.tvToolbarAction)
        tvAction.text = "全部已读"
        tvAction.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        tvAction.setOnClickListener(this)
        tvAction.visibility = View.VISIBLE

        tab.setTabData(tabTitles)

        tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Tab taps move the pager and page swipes move the tab below, so each control
                // keeps the other in step.
                vp.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })

        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                tab.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    // Marks all messages of the given tab as read; tab order maps to message types 300, 100, 200.
    private fun readMessagesByTab(position: Int) {
        showLoading()
        val requestData = HashMap<String, Any>()
        // Any position outside 0 to 2 leaves messageType out of the request.
        when (position) {
            0 -> requestData["messageType"] = 300
            1 -> requestData["messageType"] = 100
            2 -> requestData["messageType"] = 200
        }
        val config = RequestBodyFactory.buildRequestBody(requestData)
        // The request runs on an IO thread and results arrive on the main thread, where refresh
        // can update views.
        ApiClient.getService().markMessageRead(config).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<*>>(this) {
                override fun onNext(responseInfo: ResponseInfo<*>) {
                    if (responseInfo.isSuccessResult()) {
                        // Only fragments implementing Refreshable are refreshed; others keep
                        // showing stale read state.
                        if (mFragments[position] is Refreshable) {
                            (mFragments[position] as Refreshable).refresh()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    fun setUnreadBadge(tabPosition: Int, unreadCount: Int) {
        when (tabPosition) {
            // INVISIBLE keeps the badge's layout space, so hiding it leaves the tabs where they
            // are; for example, a count of 0 hides tab 0's badge and a count of 3 shows it.
            0 -> vPersonalMsgNum.visibility = if (unreadCount > 0) View.VISIBLE else View.INVISIBLE
            1 -> vSysMsgNum.visibility = if (unreadCount > 0) View.VISIBLE else View.INVISIBLE
            2 -> vActMsgNum.visibility = if (unreadCount > 0) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Uses the tab strip's current tab, which the page listener keeps equal to the pager's
            // page.
            R.id.tvToolbarAction -> readMessagesByTab(tab.currentTab)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_message)
        initNavigationBar(true, "消息中心")
        setStatusBar(R.color.colorAppBg, true)
        // Runs after setContentView because the synthetic vp and tab references need the inflated
        // layout.
        initViewPager()
    }

    /**
     * Inner so it can read mFragments and tabTitles; getItem returns the pre-built instances
     * instead of creating new fragments.
     */
    inner class MessagePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabTitles[position]
        }
    }
}
