/*
 * Shows a list of earning-method entries and routes each tapped entry, by its resKey, to another
 * screen or to a sign-in popup. The list is filled only by a sticky EventBus event of kind 9. The
 * activity therefore registers with EventBus in onCreate and unregisters in onDestroy. Because the
 * subscription is sticky, an event posted before this screen opened is still delivered on
 * registration. Both the adapter and the popup are created lazily, and the popup only on the first
 * sign tap.
 */
package com.galbevo.hxmeng.ui.registerInvite

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseActivity
import state.IntValue
import state.PayloadHolder
import app.feedback.photo.MakeMoneyAdapter
import app.popup2.SignInPopup
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.hxmeng.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.hxmeng_act_make_money_method.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/app/makeMoney")
class MakeMoneyMethodActivity : BaseActivity() {
    /**
     * Lazy, so a sticky event delivered inside register() can create the adapter and set its data
     * before setupList attaches it to the list.
     */
    private val adapter by lazy { MakeMoneyAdapter() }
    private val helper by lazy { SignInPopup(this) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hxmeng_act_make_money_method)
        EventBus.getDefault().register(this)
        setStatusBar(R.color.common_white, true)
        initNavigationBar(true, "赚钱攻略")
        setupList()
    }

    private fun setupList() {
        rvList.apply {
            layoutManager =
                LinearLayoutManager(this@MakeMoneyMethodActivity, RecyclerView.VERTICAL, false)
            adapter = this@MakeMoneyMethodActivity.adapter
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this@MakeMoneyMethodActivity)
                    .size(this@MakeMoneyMethodActivity.resources.getDimension(R.dimen.poster_image_size).toInt())
                    .color(ContextCompat.getColor(this@MakeMoneyMethodActivity, R.color.list_divider))
                    .build()
            )
        }
        adapter.apply {
            setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position] as StaticCommonBean
                when (item.resKey) {
                    "make_money_to_share" -> ARouter.getInstance().build("/app/main").withInt("toPage", 1).navigation()
                    "make_money_to_auth" -> {
                        // An ext1 of 1 makes the auth entry do nothing; any other value opens the
                        // payment code screen.
                        if (item.ext1 == 1) return@setOnItemClickListener
                        ARouter.getInstance().build("/trade/myPayMentCode").navigation()
                    }
                    "make_money_to_sign" -> {
                        // Setting the dismiss callback also loads the sign list and shows the popup
                        // for a passed merchant; when it reports true, IntValue(1) is broadcast.
                        helper.setOnDismissCallback { if (it) EventBus.getDefault().post(IntValue(1)) }
                    }
                    "make_money_to_fast_pay",
                    "make_money_to_fast_pay_total",
                    "make_money_to_fast_pay_union" -> {
                        // All three fast-pay keys open the same payment code screen, and keys not
                        // listed here do nothing.
                        ARouter.getInstance().build("/trade/myPayMentCode").navigation()
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: PayloadHolder) {
        // Only kind 9 is handled; events of any other kind are ignored.
        when (event.kind) {
            // Event 9 carries the entries shown in this list
            9 -> {
                val item = event.payload as MutableList<StaticCommonBean>
                adapter.setNewData(item)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops events from reaching a destroyed activity and pairs with the
        // register call in onCreate.
        EventBus.getDefault().unregister(this)
    }
}
