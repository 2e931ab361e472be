/*
 * Screen for entering a collection amount, choosing a settlement card and moving on to
 * OrderPayActivity. Creating the screen starts three independent network loads: the bank info used
 * for the card-status check, the settlement card list that fills cardAdapter, and the
 * single-payment limits that replace maxAmount and minAmount. The amount watcher and validateInput
 * both check against those limits. Both the next-step button and the keyboard action read the
 * adapter's selected position to build the Intent. Returning from the add-card or modify-card
 * pages reloads the matching data through onActivityResult.
 */
package com.galbevo.fastpay.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import app.common.subscribeWithTransform
import app.ui.base.BaseActivity
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.util.DecimalInputFilter
import app.util.DisplayUtils
import app.util.FormatUtils
import app.util.ToastUtils
import app.share.IcbcPopup
import fastpay.adapter.SettleCardAdapter
import h.n.auth.api.ApiHolder
import trans.provider.TransApiProvider
import com.galbevo.auth.entity.BankInfo
import com.galbevo.commonbusiness.entity.PagingBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.fastpay.R
import com.galbevo.fastpay.entity.SettleCardBean
import com.galbevo.fastpay.entity.TransLimitBean
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fastpay_activity_fast_pay.*

/**
 * <pre>
 *     desc   : 快捷收款界面
 * </pre>
 */
@Route(path = "/fastpay/main")
class FastPayActivity : BaseActivity(), View.OnClickListener, TextView.OnEditorActionListener {

    // Request code used by both add-card buttons. onActivityResult reloads the card list only when
    // this code comes back with RESULT_OK.
    private val addCardRequestCode = 10001
    // Holds the card list shared by the RecyclerView, validateInput and the Intent builders. A
    // selected position of -1 means no card is chosen.
    val cardAdapter by lazy {
        SettleCardAdapter()
    }
    // Limits are in hundredths of the typed amount, because the input is multiplied by 100 before
    // comparing. The default 10000000 corresponds to 100000.00 and 1000 to 10.00; a successful
    // loadTransLimit overwrites both.
    private var maxAmount = 10000000L
    private var minAmount = 1000L

    // Null until querySettleCards succeeds with a non-empty list. Only bankName and cardStatus are
    // read from it.
    private var bankInfo: BankInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fastpay_activity_fast_pay)
        initNavigationBar(true, "移动收款")
        setStatusBarDarkFont(false)
        val statusBarHeight = DisplayUtils.getStatusBarHeight()
        // Sizes the spacer view to the system status bar height.
        vStatusBar.layoutParams.height = statusBarHeight

        initViews()

        // The card list and limits are requested from initViews; only the bank info load starts
        // here.
        loadBankInfo()
    }

    private fun loadBankInfo() {
        val disposable = ApiHolder.getService().querySettleCards(RequestBodyFactory.buildEmptyRequestBody())
        subscribeWithTransform(disposable, this, BankListCallback())
    }

    /**
     * 银行列表回调
     */
    inner class BankListCallback : BaseObserver<ResponseInfo<List<BankInfo>>>() {
        override fun onNext(t: ResponseInfo<List<BankInfo>>) {
            // The first card of a successful result is stored for the card-status check; otherwise
            // bankInfo keeps whatever value it already had.
            if (t.isSuccessResult()) {
                bankInfo = t.data?.firstOrNull()
            }
        }
    }

    // On success this replaces both limits and rewrites the two labels. For example, start 9 and
    // end 22 display as "9:00-22:00". On failure the previous limits stay in force.
    private fun loadTransLimit() {
        showLoading()
        val params = hashMapOf<String, Any>()
        params["payChannel"] = 100
        val disposable = TransApiProvider.getService().postPaymentLimit(RequestBodyFactory.buildRequestBody(params))
        subscribeWithTransform(disposable, this, object : BaseObserver<ResponseInfo<TransLimitBean>>(this) {
            override fun onNext(t: ResponseInfo<TransLimitBean>) {
                if (t.isSuccessResult()) {
                    maxAmount = t.data.singlePayTransLimitAmount
                    minAmount = t.data.singlePayTransLimitMinAmount
                    tvRestAmount.text = "单笔限额：${FormatUtils.formatAmount(minAmount)}—${FormatUtils.formatAmount(maxAmount)}"
                    tvTradeTime.text = "交易服务时间：${t.data.singleDayTransLimitStartTime}:00-${t.data.singleDayTransLimitEndTime}:00"
                }
            }
        })
    }

    // Refreshes only bankInfo when the user comes back to this screen. Cards and limits are not
    // reloaded here.
    override fun onRestart() {
        super.onRestart()
        loadBankInfo()
    }

    private fun initViews() {
        initRecyclerView()
        etAmount.setOnEditorActionListener(this)
        etAmount.filters = arrayOf<InputFilter>(DecimalInputFilter())
        etAmount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // Typing 100000.5 with maxAmount 10000000 gives 10000050, which exceeds the
                    // limit, so the text is replaced by the formatted maximum. That setText fires
                    // this watcher again, but the new value no longer exceeds maxAmount, so the
                    // replacement stops there. The cursor is then moved to the end.
                    val inputAmount = (s.toString().toDouble() * 100).toLong()
                    //超过单笔最高限额的金额不允许录入
                    if (inputAmount > maxAmount) {
                        etAmount.setText(FormatUtils.formatTwoDecimals(maxAmount))
                        etAmount.setSelection(etAmount.text.length)
                    }
                    ivClear.visibility = View.VISIBLE
                } else {
                    ivClear.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        val tv_right = findViewById<TextView>(R.id.tv_right)
        tv_right.visibility = View.VISIBLE
        // setCompoundDrawables draws nothing without bounds, so the drawable's own size is applied
        // first.
        val drawable = tv_right.resources.getDrawable(R.drawable.icon_white_wenhao)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_right.setCompoundDrawables(drawable, null, null, null)
        tv_right.text = " 限额说明"
        tv_right.setTextColor(ContextCompat.getColor(this, R.color.common_color_B3FFFFFF))
        // Opens the same limit page as tvLimitDesc.
        tv_right.setOnClickListener {
            val intent = Intent(this, PayLimitActivity::class.java)
            startActivity(intent)
        }

        //请求交易卡列表信息
        loadSettleCards()
        //获取交易限额描述
        loadTransLimit()


        //给查看交易限额添加下划线
        tvLimitDesc.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        //抗锯齿
        tvLimitDesc.paint.isAntiAlias = true
    }


    // Requests one page of up to 1000 cards so the whole list arrives at once. Setting new data
    // always resets the selection. A single card is preselected, while zero or several cards leave
    // -1 so the user must choose. The bind-card and next-step buttons are swapped depending on
    // whether any card exists.
    private fun loadSettleCards() {
        val params = hashMapOf<String, Any>()
        params["pageIndex"] = 1
        params["pageSize"] = 1000
        showLoading()
        val disposable = TransApiProvider.getService().postFindTransCard(RequestBodyFactory.buildRequestBody(params))
        subscribeWithTransform(disposable, this, object : BaseObserver<ResponseInfo<PagingBean<SettleCardBean>>>(this) {
            override fun onNext(t: ResponseInfo<PagingBean<SettleCardBean>>) {
                if (t.isSuccessResult()) {
                    cardAdapter.setNewInstance(t.data.data)
                    if (cardAdapter.data.size == 1) {
                        cardAdapter.setSelectedPosition(0)
                    } else {
                        cardAdapter.setSelectedPosition(-1)
                    }
                    if (cardAdapter.data.size > 0) {
                        //隐藏绑卡按钮，显示下一步按钮
                        tvBindCard.visibility = View.GONE
                        tvNextStep.visibility = View.VISIBLE
                    } else {
                        //显示绑卡按钮，隐藏下一步按钮
                        tvBindCard.visibility = View.VISIBLE
                        tvNextStep.visibility = View.GONE
                    }
                }
            }
        })
    }


    /**
     * 初始化交易银行卡
     */
    private fun initRecyclerView() {
        rvTradeCard.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvTradeCard.adapter = cardAdapter
        cardAdapter.setEmptyView(R.layout.fastpay_no_trade_card_list_view)
        // Adds transparent dp_10 dividers, which only add spacing between the cards.
        rvTradeCard.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).size(resources.getDimensionPixelSize(R.dimen.dp_10)).color(ContextCompat.getColor(this, R.color.transparent)).build())

        cardAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Selection is stored only in the adapter, where validateInput and the Intent
                // builders read it.
                cardAdapter.setSelectedPosition(position)
            }
        })
    }

    // Shows a popup with the stored bank name, or an empty name if bankInfo is null. Agreeing
    // opens the modify-card page with request code 1001, and a RESULT_OK for it triggers
    // loadBankInfo in onActivityResult.
    private fun openModifyCard() {
        val popup = IcbcPopup(this)
        val cardName = bankInfo?.bankName ?: ""
        popup.setCardName(cardName)
        popup.setAgreeCallback {
            ARouter.getInstance().build("/auth/modifyCard").navigation(this, 1001)
            popup.dismiss()
        }
        popup.setCloseCallback {
            popup.dismiss()
        }
        popup.showPopupWindow()
    }

    // Checks run in a fixed order and stop at the first failure with a toast: empty amount, no
    // selected card, below minAmount, above maxAmount. For example, with minAmount 1000, "9.99"
    // gives 999 and is rejected. Passing validation guarantees the selected position is not -1 for
    // the card lookup that follows.
    private fun validateInput(): Boolean {
        var input = etAmount.text.toString()
        input = input.trim()
        if (input.isEmpty()) {
            ToastUtils.showShort("请输入收款金额")
            return false
        }

        if (cardAdapter.getSelectedPosition() == -1) {
            ToastUtils.showShort("请选择交易卡")
            return false
        }

        if (input.toDouble() * 100 < minAmount) {
            ToastUtils.showShort("不能小于最低收款金额")
            return false
        }

        if (input.toDouble() * 100 > maxAmount) {
            ToastUtils.showShort("最高收款金额${FormatUtils.formatAmount(maxAmount)}")
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Card-list refresh after adding a card.
        if (requestCode == addCardRequestCode && resultCode == Activity.RESULT_OK) {
            loadSettleCards()
        }

        // Bank-info refresh after the modify-card page, started with code 1001 in openModifyCard.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            loadBankInfo()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 点击事件
     */
    override fun onClick(v: View?) {
        // Both tvAddSettleCard and tvBindCard open the same add-card route with
        // addCardRequestCode.
        when (v?.id) {
            R.id.tvAddSettleCard -> {//添加新的交易卡
                ARouter.getInstance().build("/auth/addSettleCard").navigation(this, addCardRequestCode)
            }

            R.id.tvBindCard -> {//先添加绑定银行卡
                ARouter.getInstance().build("/auth/addSettleCard").navigation(this, addCardRequestCode)
            }

            R.id.ivClear -> {//清除收款金额
                // Clearing the text makes the watcher hide ivClear.
                etAmount.setText(null)
            }

            R.id.tvLimitDesc -> {//点击进入交易限额页面
                val intent = Intent(this, PayLimitActivity::class.java)
                startActivity(intent)
            }

            R.id.tvNextStep -> {//点击跳转下一步，进行支付
                // 判断卡状态
                if (bankInfo?.cardStatus == "1001") {
                    openModifyCard()
                    return
                }

                if (validateInput()) {
                    val intent = Intent(this, OrderPayActivity::class.java)
                    var input = etAmount.text.toString()
                    input = input.trim()
                    // The amount is passed on as the trimmed text, not converted to hundredths.
                    intent.putExtra("orderMoney", input)
                    val settleCardBean = cardAdapter.data[cardAdapter.getSelectedPosition()]
                    intent.putExtra("settleCard", settleCardBean as Parcelable)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * 输入完金额后，点击完成
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        //隐藏软键盘
        hideKeyboard(this)

        // Runs the same validation and Intent as tvNextStep for any editor action, but without the
        // cardStatus check. Returning false leaves the event unconsumed, so the default editor
        // handling still runs.
        if (validateInput()) {
            val intent = Intent(this, OrderPayActivity::class.java)
            var input = etAmount.text.toString()
            input = input.trim()
            intent.putExtra("orderMoney", input)
            val settleCardBean = cardAdapter.data[cardAdapter.getSelectedPosition()]
            intent.putExtra("settleCard", settleCardBean as Parcelable)
            startActivity(intent)
        }
        return false
    }

}
