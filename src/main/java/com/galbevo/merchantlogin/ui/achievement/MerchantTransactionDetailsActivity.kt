/*
 * Shows the transaction details for one service provider passed in through the launching intent.
 * onCreate runs three steps in order: initDetailsView reads the extras into directBean and
 * dayOrMonth and builds the list adapter, showSummary fills the header from directBean, and
 * loadDetails requests the detail rows. When a successful response arrives, the rows go to the
 * adapter and to setupPieChart, which builds the slices and hands them to setPieData to style and
 * draw. directBean must be set before either of the later steps, since both read it.
 */
package com.galbevo.merchantlogin.ui.achievement

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.ColorTemplate
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.entity.DetailsListBean
import com.galbevo.merchantlogin.entity.DirectBean

import app.common.subscribeWithTransform
import app.ui.base.BaseActivity
import app.util.DisplayUtils
import app.util.FormatUtils
import com.galbevo.merchantlogin.adapter.TransactionDetailsAdapter
import com.galbevo.merchantlogin.net.MerchantNetWork
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory

import kotlinx.android.synthetic.main.merchant_transaction_details.*

class MerchantTransactionDetailsActivity : BaseActivity() {

    // Set only in initDetailsView; reading it before that call throws, which is why
    // initDetailsView runs first in onCreate.
    private lateinit var directBean: DirectBean

    // Defaults to 0 when the extra is missing; 0 picks the today-suffixed title and any other
    // value the month-suffixed one.
    private var dayOrMonth: Int = 0

    // Created in initDetailsView and filled later from the network callback.
    private var detailsAdapter: TransactionDetailsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.merchant_transaction_details)
        setStatusBar(R.color.white,true)
        initDetailsView()
        showSummary()
        loadDetails()
    }

    /**
     * 初始化交易详情View
     */
    fun initDetailsView() {
        // The cast throws if the extra is absent or not a DirectBean, so callers must always
        // supply it.
        directBean = intent.getSerializableExtra("directBean") as DirectBean
        dayOrMonth = intent.getIntExtra("dayOrMonth",0)
        // A missing or empty endTime selects the plain title, while loadDetails treats the same
        // condition as the case that sends only dayOrMonth; both checks must stay in step.
        if(intent.getStringExtra("endTime").isNullOrEmpty()){
            initNavigationBar(true,"交易详情")
        }else{
            initNavigationBar(true,if(dayOrMonth == 0) "交易详情-今日" else "交易详情-本月")
        }
        rvDetails.layoutManager = LinearLayoutManager(this)
        detailsAdapter = TransactionDetailsAdapter()
        // The totals are passed to the adapter before any rows arrive, so they come from the
        // summary bean rather than from the loaded list.
        detailsAdapter?.setTotalAmount(directBean.amtSum)
        detailsAdapter?.setTotalCount(directBean.numSum)
        rvDetails.adapter = detailsAdapter
    }

    /**
     * Header
     */
    fun showSummary() {
        tvDetailsName.text = "${directBean.agentName}"
        tvDetailsId.text = "服务商编号：${directBean.agentId}"
        // Amount and profit go through formatAmount, while the count is shown as-is.
        tvDetailsAmount.text = "${FormatUtils.formatAmount(directBean.amtSum)}"
        tvDetailsNumber.text = "${directBean.numSum}"
        tvDetailsProfit.text = "${FormatUtils.formatAmount(directBean.profit)}"
    }

    /**
     * 加载列表
     */
    fun loadDetails() {
        val requestMap = HashMap<String, Any>()
        requestMap["id"] = directBean.agentId
        // When endTime is present, startTime and endTime are sent (each falling back to
        // an empty string); otherwise only dayOrMonth is sent.
        if (!intent.getStringExtra("endTime").isNullOrEmpty()){
            requestMap["startTime"] = intent.getStringExtra("startTime") ?: ""
            requestMap["endTime"] = intent.getStringExtra("endTime") ?: ""
        }else{
            requestMap["dayOrMonth"] = dayOrMonth
        }
        // The map is turned into a request body by RequestBodyFactory; only one of the two key
        // sets is ever present.
        val observable = MerchantNetWork.getMerchantApi().getTransactionDetails(RequestBodyFactory.buildRequestBody(requestMap))
        observable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<ArrayList<DetailsListBean>>>() {
            override fun onNext(info: ResponseInfo<ArrayList<DetailsListBean>>) {
                // On a non-success result nothing is updated, so the list and chart stay empty.
                if (info.isSuccessResult) {
                    detailsAdapter?.setNewData(info.data)
                    setupPieChart(info.data)
                }
            }
        })
    }

    /**
     * init PieChart
     */
    fun setupPieChart(list:ArrayList<DetailsListBean>) {
        mPieChart.setUsePercentValues(true)
        mPieChart.description.isEnabled = false
        mPieChart.setDragDecelerationFrictionCoef(0.95f)
        mPieChart.setDrawCenterText(true)
        val spannableString = SpannableString("交易额分布\n占比" )
        mPieChart.centerText = spannableString
        mPieChart.setCenterTextColor(DisplayUtils.getColor(R.color.common_color_FF6C6767))
        mPieChart.setExtraOffsets(20f, 10f, 20f, 10f)
        //设置最里面的圆环是否显示（false：不显示；true：显示）
        mPieChart.isDrawHoleEnabled = true
        mPieChart.setHoleColor(Color.WHITE)
        mPieChart.setTouchEnabled(false)
        mPieChart.setTransparentCircleColor(Color.WHITE)
        mPieChart.setTransparentCircleAlpha(110)
        mPieChart.setHoleRadius(65f)
        mPieChart.setTransparentCircleRadius(50f)
        mPieChart.rotationAngle = 0f
        mPieChart.isRotationEnabled = true   //启用旋转
        val colors = ArrayList<Int>()
        val entries = ArrayList<PieEntry>()
        // Slices are built only when the total is positive and there are at least five rows; rows
        // are taken in the order 0, 3, 1, 2, 4, and zero rows are skipped with their color.
        // Example: amounts [100, 0, 50, 0, 30] give slices 100, 50, 30 in the theme, F4AC57 and
        // 3993FF colors, shown as about 56%, 28% and 17%.
        if(directBean.amtSum > 0 && list.size > 4){
            if(list[0].amtSum > 0){
                colors.add(DisplayUtils.getColor(R.color.common_theme_color))
                entries.add(PieEntry(list[0].amtSum.toFloat()))
            }
            if(list[3].amtSum > 0){
                colors.add(DisplayUtils.getColor(R.color.common_color_FF5139FF))
                entries.add(PieEntry(list[3].amtSum.toFloat()))
            }
            if(list[1].amtSum > 0){
                colors.add(DisplayUtils.getColor(R.color.common_color_FF63DAAB))
                entries.add(PieEntry(list[1].amtSum.toFloat()))
            }
            if(list[2].amtSum > 0){
                colors.add(DisplayUtils.getColor(R.color.common_color_FFF4AC57))
                entries.add(PieEntry(list[2].amtSum.toFloat()))
            }
            if(list[4].amtSum > 0){
                colors.add(DisplayUtils.getColor(R.color.common_color_FF3993FF))
                entries.add(PieEntry(list[4].amtSum.toFloat()))
            }
        }else{
            // A single placeholder slice of value 1 with an empty label fills the whole ring when
            // there is nothing to split.
            entries.add(PieEntry(1f, ""))
        }
        setPieData(entries, colors)
        mPieChart.animateY(1000, Easing.EaseInOutQuad) //设置pieChart图表展示动画效果，动画运行1秒
        //以下代码是自定义图例示注区域
        val l = mPieChart.legend
        l.isEnabled = false //这个是关闭示注
    }

    fun setPieData(list: ArrayList<PieEntry>, colorList: ArrayList<Int>) {
        val dataSet = PieDataSet(list, "")
        dataSet.setSliceSpace(1f)//设置扇区之间的间距
        val pieData =  PieData(dataSet)
        // Repeats the same total test as setupPieChart so the placeholder case gets the gray
        // styling. If the total is positive but fewer than five rows came back, the placeholder is
        // drawn here with the first color in the list, holo blue, plus a percent label.
        if(directBean.amtSum > 0){
            // Holo blue is appended after the per-row colors, so it is used only when there are
            // more slices than row colors, as in the single-placeholder case.
            colorList.add(ColorTemplate.getHoloBlue())
            dataSet.setColors(colorList)
            dataSet.setValueLinePart1OffsetPercentage(85f)//设置指示线起点的偏移百分比
            dataSet.setValueLinePart1Length(0.3f)//设置指示线第一段的长度
            dataSet.setValueLinePart2Length(0.5f)//设置指示线第二段的长度
            dataSet.setValueLineColor(DisplayUtils.getColor(R.color.common_color_FF9B9B9B))//设置线的颜色
            dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE) //设置线显示在饼状图外部
            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)
            // Value text colors reuse the slice color list so each outside label matches its
            // slice.
            dataSet.setValueTextColors(colorList)
            pieData.setValueFormatter(PercentFormatter(mPieChart))
            pieData.setValueTextSize(14f) //设置显示文字的大小
            pieData.setValueTextColors(colorList) //设置数值文字的颜色
        }else{
            // The gray color comes first, so the one placeholder slice is drawn gray; no percent
            // formatter or outside labels are set in this branch.
            colorList.add(DisplayUtils.getColor(R.color.common_bg_eee))
            colorList.add(ColorTemplate.getHoloBlue())
            dataSet.setValueTextColors(colorList)
            dataSet.setColors(colorList)
        }
        mPieChart.setData(pieData)

        // Clears any highlighted slice left over from earlier data.
        mPieChart.highlightValues(null)

        // 一定要调用此方法来让设置生效，这个方法可以用来刷新饼图
        mPieChart.invalidate() //刷新
    }
}
