/*
 * Shows the merchant's bound terminals in a list and lets the user bind another one by typing or
 * scanning a terminal code. onCreate registers with EventBus, inflates the layout, and calls
 * loadAll, which requests the list through queryBindList and wires the click listeners. A
 * successful bind posts ValueHolder(0), and onMessageEvent receives it on the main thread and
 * reloads the list. Scanning asks for the camera permission and opens the scan route with request
 * code 100. onActivityResult then turns the returned text into a code, and queryBindSn resolves
 * that code into the SN field. selectedPos holds the first listed terminal and decides whether the
 * not-activated tip is shown.
 */
package com.galbevo.machine.ui

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import merchant.MerchantInfoManager
import app.common.subscribeWithTransform
import app.machine.adapter.PosManageAdapter
import app.machine.holder.ValueHolder
import app.machine.network.MachineApiProvider
import app.ui.base.BaseActivity
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.machine.R
import com.galbevo.machine.entity.BindSnBean
import com.galbevo.machine.entity.PosInfo
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.machine_activity_machine_manager.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/machine/manager")
class MachineManagerActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set to the first item of the latest non-empty list; stays null until such a list arrives and
     * keeps its old value when an empty list comes back.
     */
    private var selectedPos: PosInfo? = null

    private val clipboardManager: ClipboardManager by lazy {
        getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
    }

    private val scanPermissions: RxPermissions by lazy {
        RxPermissions(this)
    }

    private val machineAdapter: PosManageAdapter by lazy {
        PosManageAdapter()
    }

    /**
     * The bind does not touch the list directly; it refreshes merchant info and posts
     * ValueHolder(0), and this activity's own onMessageEvent reloads the list.
     */
    private fun submitBind() {
        val code = tvSn.text.toString().trim()
        // The check runs after trim, so input made only of whitespace is rejected before any
        // request is built.
        if (code.isEmpty()) {
            showToast("请填写sn号")
            return
        }

        val param = HashMap<String, Any>()
        param["terminalCode"] = code
        showLoading()
        val observable = MachineApiProvider.getApi().bindTerminal(RequestBodyFactory.buildRequestBody(param))
        observable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<BindSnBean>>(this) {
            override fun onNext(t: ResponseInfo<BindSnBean>) {
                if (t.isSuccessResult) {
                    (MerchantInfoManager.Companion).getInstance().fetchMerchantInfo()
                    // The value 0 is the only value onMessageEvent reacts to, so it is what
                    // triggers loadMachineList again.
                    EventBus.getDefault().post(ValueHolder(0))
                }
            }
        })
    }

    /**
     * Null and empty input both take the failure toast; otherwise the text goes to the clipboard
     * as a plain-text clip labelled "text".
     */
    private fun copyTextToClipboard(copyTxt: String?) {
        if (copyTxt.isNullOrEmpty()) {
            Toast.makeText(applicationContext, "复制失败", Toast.LENGTH_SHORT).show()
        } else {
            val clipData = ClipData.newPlainText("text", copyTxt)
            clipboardManager.setPrimaryClip(clipData)
            Toast.makeText(applicationContext, "复制成功", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Three outcomes: a failed response leaves every view as it was, a non-empty list fills the
     * adapter and refreshes the tip, and an empty list swaps the main panel for the no-device
     * placeholder.
     */
    private fun loadMachineList() {
        showLoading()
        val observable = MachineApiProvider.getApi().queryBindList(RequestBodyFactory.buildEmptyRequestBody())
        observable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<List<PosInfo>>>(this) {
            override fun onNext(t: ResponseInfo<List<PosInfo>>) {
                if (t.isSuccessResult) {
                    if (t.data.isNotEmpty()) {
                        // llMain is made visible only when switching back from the placeholder;
                        // otherwise its visibility stays as the layout or an earlier call left it.
                        if (llNodevice.visibility == View.VISIBLE) {
                            llNodevice.visibility = View.GONE
                            llMain.visibility = View.VISIBLE
                        }
                        machineAdapter.setList(t.data)
                        // The tip always reflects row 0, whatever the user later taps.
                        selectedPos = t.data[0]
                        refreshUnActivatedTip()
                    } else {
                        llNodevice.visibility = View.VISIBLE
                        llMain.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Called once from onCreate, after setContentView, which the synthetic view references in both
     * calls require.
     */
    private fun loadAll() {
        loadMachineList()
        initViews()
    }

    /**
     * Takes the code extracted from a scan; on success the returned sn is written into tvSn, so
     * the user can check it before tapping bind.
     */
    private fun fetchSnByCode(code: String) {
        val param = HashMap<String, Any>()
        param["terminalCode"] = code
        showLoading()
        val observable = MachineApiProvider.getApi().queryBindSn(RequestBodyFactory.buildRequestBody(param))
        observable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<BindSnBean>>(this) {
            override fun onNext(t: ResponseInfo<BindSnBean>) {
                if (t.isSuccessResult) {
                    tvSn.setText(t.data.sn)
                }
            }
        })
    }

    private fun initViews() {
        tvBind.setOnClickListener(this)
        ivScan.setOnClickListener(this)

        rvMachineList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvMachineList.adapter = machineAdapter

        // Only clicks on tvCopy inside a row reach the listener below, and the copied value is
        // that row's sn.
        machineAdapter.addChildClickViewIds(R.id.tvCopy)
        machineAdapter.setOnItemChildClickListener { adapter, view, i ->
            val item = adapter.data[i] as PosInfo
            when (view.id) {
                R.id.tvCopy -> copyTextToClipboard(item.sn)
            }
        }
    }

    private fun refreshUnActivatedTip() {
        // With no selection nothing changes, so the tip keeps its previous visibility; a null
        // terminalStatus counts as not 200 and hides the tip.
        selectedPos?.let { item ->
            // Status id 200 shows the not-activated tip
            if (item.terminalStatus?.id == 200) {
                tvUnActTip.visibility = View.VISIBLE
            } else {
                tvUnActTip.visibility = View.GONE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 matches the one passed to navigation in onClick; cancelled or other
        // results are ignored.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            val result = data?.getStringExtra("result")
            if (!result.isNullOrEmpty()) {
                // The terminal code is the part after the last '/'
                val index = result.lastIndexOf('/')
                // For "a/b/T001" the index is 3 and the code is "T001"; with no '/', lastIndexOf
                // gives -1 and substring(0) keeps the whole string.
                val code = result.substring(index + 1)
                fetchSnByCode(code)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivScan -> {
                // The scanner is opened from the permission callback with request code 100, so its
                // result comes back through onActivityResult.
                scanPermissions.request(Manifest.permission.CAMERA)
                        .subscribe {
                            ARouter.getInstance().build("/business/scan").navigation(this, 100)
                        }
            }
            R.id.tvBind -> submitBind()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before loadAll and unregistered in onDestroy before super, pairing the
        // subscription with this activity's lifetime.
        EventBus.getDefault().register(this)
        setContentView(R.layout.machine_activity_machine_manager)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "终端管理")
        loadAll()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * MAIN thread mode lets the reload it triggers touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(value: ValueHolder) {
        if (value.value == 0) {
            loadMachineList()
        }
    }
}
