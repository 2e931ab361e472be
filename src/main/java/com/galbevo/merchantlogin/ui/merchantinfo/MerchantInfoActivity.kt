/*
 * Shows one merchant's details and a bar chart of monthly amounts. onCreate sets up the screen,
 * then initData reads the merchant id, styles the chart, requests the merchant record and wires
 * the copy button. A successful response is stored in tradeBean, its fields fill the text views,
 * and its monthly operations are padded back to at least six months before becoming bars placed by
 * list index. The copy button reads the id from tradeBean, so copying only works once that
 * response has arrived.
 */
package com.galbevo.merchantlogin.ui.merchantinfo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.common.subscribeWithTransform
import app.ui.base.BaseActivity
import app.util.DateUtils
import app.util.DisplayUtils
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.entity.MerchantInfoTradeBean
import com.galbevo.merchantlogin.entity.Operation
import com.galbevo.merchantlogin.net.MerchantNetWork
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import kotlinx.android.synthetic.main.merchant_activity_merchant_info.*

class MerchantInfoActivity : BaseActivity() {
    // Empty when the "id" extra is missing; it is still sent in the request as is.
    private var merchantId = ""
    // Stays null until a successful response, and copyId treats null as nothing to copy.
    private var tradeBean: MerchantInfoTradeBean? = null
    private lateinit var myClipboard: ClipboardManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.merchant_activity_merchant_info)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "商户详情")
        initData()
    }

    private fun initData() {
        merchantId = intent.getStringExtra("id") ?: ""
        // The chart is styled before the request starts, so the styling is in place whenever data
        // is bound.
        initChart()
        myClipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        loadMerchantInfo()
        setCopyListener()
    }

    private fun bindChartData(data: List<Operation>) {
        val des = Description()
        des.text = "月份"
        des.textSize = 10f
        des.textColor = ContextCompat.getColor(this, R.color.common_color_FF9B9B9B)
        // Puts the description near the chart's bottom-right corner, using the chart's current
        // pixel size minus small margins.
        des.setPosition((chart.width - resources.getDimension(R.dimen.dp_6)), (chart.height - resources.getDimension(R.dimen.dp_2)))
        chart.description = des
        val entries: ArrayList<BarEntry> = ArrayList()
        data.forEachIndexed { index, operation ->
            val entity = BarEntry(index.toFloat(), operation.amtSum / 100f, operation)
            entries.add(entity)
        }
        val set1 = BarDataSet(entries, "Data Set")
        set1.color = ContextCompat.getColor(this, R.color.common_theme_color)
        set1.setHighLightColor(ContextCompat.getColor(this, R.color.common_theme_color))
        set1.setDrawValues(true)
        set1.valueTextSize = DisplayUtils.pxToSp(resources.getDimension(R.dimen.sp_9).toInt()).toFloat()
        set1.valueTextColor = ContextCompat.getColor(this, R.color.common_color_FF272323)
        // Asks for one x label per bar.
        chart.xAxis.setLabelCount(entries.size)
        // The formatter looks up labels by x value in this same list, so x values must stay equal
        // to list positions.
        chart.xAxis.valueFormatter = MonthLabelFormatter(data)
        chart.xAxis.mLabelWidth = 12
        chart.xAxis.labelRotationAngle = 0f
        chart.setExtraTopOffset(40f)
        chart.setExtraLeftOffset(10f)
        val dataSets: ArrayList<IBarDataSet> = ArrayList()
        dataSets.add(set1)
        val barData = BarData(dataSets)
        // The width is in x units, so with bars one unit apart, 0.4 leaves a gap between them.
        barData.barWidth = 0.4f
        chart.data = barData
        // Clears any highlight so no bar starts out selected.
        chart.highlightValue(null, false)
        chart.setFitBars(false)
        chart.invalidate()
    }

    // Expects each mon as "yyyyMM", oldest first. An empty list first gets the current month with
    // amount 0. Older months with amount 0 are then added at the front until there are six, so a
    // list whose only month is 03 gains 02, 01, then the previous year's 12, 11 and 10. Lists that
    // already hold six or more are left unchanged.
    private fun fillMonths(operations: MutableList<Operation>) {
        if (operations.size == 0) {
            val currentMonth = DateUtils.formatNow("yyyyMM")
            operations.add(0, Operation(currentMonth, 0))
        }
        while (operations.size < 6) {
            // Index 0 is always the earliest month, because every new month is inserted at the
            // front.
            val month = operations[0].mon
            var year = month.substring(0, 4).toInt()
            val curMonth = month.substring(4, 6).toInt()
            // Month 01 wraps to month 12 of the year before.
            val nextMonth: String = if (curMonth - 1 == 0) {
                year -= 1
                "${year}12"

            } else {
                // Zero-padding keeps the month two digits, for example 9 becomes "09", so
                // substring(4, 6) still parses it on the next pass.
                val format = String.format("%02d", curMonth - 1)
                "$year$format"
            }
            operations.add(0, Operation(nextMonth, 0))
        }
        // Binding happens after padding, so the chart shows at least six bars.
        bindChartData(operations)
    }

    /**
     * 设置拷贝按钮监听
     */
    private fun setCopyListener() {
        ivCopy.setOnClickListener {
            copyId()
        }
    }

    /**
     *
     * 复制
     */
    private fun copyId() {
        // A null bean or an empty id shows the failure toast and copies nothing.
        if (tradeBean?.id.isNullOrEmpty()) {
            Toast.makeText(applicationContext, "复制失败", Toast.LENGTH_SHORT).show()
            return
        }
        val clip: ClipData = ClipData
                .newPlainText("text", tradeBean?.id.orEmpty())
        myClipboard.setPrimaryClip(clip)
        Toast.makeText(applicationContext, "复制成功", Toast.LENGTH_SHORT).show()
    }

    private fun bindMerchantInfo(data: MerchantInfoTradeBean) {
        // createTime is turned into a string and read as yyyyMMddHHmmss, then shown as a date
        // only.
        tvRegisterTime.text = DateUtils.reformatDate(data.createTime.toString(), "yyyyMMddHHmmss", "yyyy-MM-dd")
        tvMerchantName.text = data.merName
        tvMerchantCode.text = "商户编号：" + data.id
        tvMerchantArea.text = data.site
        // The bean's own list is passed, so the months added by padding also stay in tradeBean.
        fillMonths(data.operation)
    }

    /**
     * chart图表初始化
     */
    private fun initChart() {
        chart.setPinchZoom(false)
        chart.setDrawBarShadow(false)
        chart.setDrawGridBackground(false)
        // Only one data set is drawn, so a legend adds nothing.
        chart.legend.isEnabled = false
        chart.setNoDataText("暂无数据")
        chart.setNoDataTextColor(ContextCompat.getColor(this, R.color.custom_light_txt_color))
        chart.xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
            textColor = ContextCompat.getColor(this@MerchantInfoActivity, R.color.common_color_FF9B9B9B)
            axisLineColor = ContextCompat.getColor(this@MerchantInfoActivity, R.color.common_chart_line)//轴线颜色
            textSize = DisplayUtils.pxToSp(resources.getDimension(R.dimen.sp_12).toInt()).toFloat()
        }
        chart.animateY(1000)
        chart.setExtraBottomOffset(5f)
        chart.axisRight.apply {
            setDrawAxisLine(false)
            valueFormatter = FloatLabelFormatter()
            isEnabled = false
        }
        chart.axisLeft.apply {
            setDrawGridLines(true)//网格线
            // The left axis starts at zero with no space below it, and its label step is at least
            // 1.
            axisMinimum = 0f
            granularity = 1f
            setSpaceBottom(0f)
            textColor = ContextCompat.getColor(this@MerchantInfoActivity, R.color.common_color_FF9B9B9B)
            setDrawAxisLine(false)
            gridColor = ContextCompat.getColor(this@MerchantInfoActivity, R.color.common_color_FFEAEAEA)//网格线颜色
        }
        // Scaling is turned off on both axes, so the chart cannot be zoomed.
        chart.setScaleXEnabled(false)
        chart.setScaleYEnabled(false)
    }

    /**
     *
     * 获取商户信息
     */
    private fun loadMerchantInfo() {
        // The request body holds just the merchant id.
        val map = HashMap<String, Any>()
        map["id"] = merchantId
        showLoading()
        val requstBody = RequestBodyFactory.buildRequestBody(map)
        val observable = MerchantNetWork.getMerchantApi().getMerchantInfo(requstBody)
        observable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<MerchantInfoTradeBean>>(this) {
            override fun onNext(t: ResponseInfo<MerchantInfoTradeBean>) {
                // A response that is not successful leaves tradeBean null and binds no chart data.
                if (t.isSuccessResult) {
                    // Stored before binding, so the copy button can use it.
                    tradeBean = t.data
                    bindMerchantInfo(t.data)
                }
            }
        })
    }
}
