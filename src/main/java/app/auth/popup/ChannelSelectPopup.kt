/*
 * Bottom-anchored popup that fetches the pay-channel list, drops every channel whose id matches
 * the payChannel of a cashier passed to showCashiers, and lists the rest for single selection. The
 * popup and its ChannelAdapter share one selectedPosition, where -1 means nothing is chosen.
 * Clicks on a usable row move that selection, and the confirm button reads it. Confirming stores
 * the chosen channel's id as a string in SpUtil and opens the "/auth/addCashier" route.
 */
package app.auth.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.galbevo.auth.R
import com.galbevo.auth.entity.CashiersListBean
import com.galbevo.commonbase.entity.CommonIconBean
import com.galbevo.commonbase.widget.HcLinearLayout
import com.galbevo.commonbusiness.entity.ResponseInfo
import app.common.subscribeSimple
import app.ui.base.BaseActivity
import app.util.DisplayUtils
import app.util.ImageLoader
import app.util.Logger
import app.util.SpUtil
import app.util.ToastUtils
import h.n.auth.api.ApiHolder
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import razerdp.basepopup.BasePopupWindow

class ChannelSelectPopup(context: Context) : BasePopupWindow(context) {

    /**
     * Created lazily, but setupViews reads it during init, so it exists before any list arrives.
     */
    private val adapter: ChannelAdapter by lazy {
        ChannelAdapter()
    }

    private val recyclerView: RecyclerView = findViewById(R.id.rvChannelList)
    private val closeIcon: ImageView = findViewById(R.id.ivClose)
    private val sureButton: TextView = findViewById(R.id.tvSure)
    /**
     * Each filter pass in loadChannels replaces this with a new list rather than editing it in
     * place.
     */
    var channels: MutableList<CommonIconBean> = mutableListOf()
    private var cashiers: List<CashiersListBean>? = null

    init {
        setPopupGravity(Gravity.BOTTOM)
        setupViews()
    }

    /**
     * The selection is reset at once, but the channel list arrives later from the network call, so
     * until then the popup shows whatever list the adapter already holds.
     */
    fun showCashiers(cashierList: List<CashiersListBean>?) {
        cashiers = cashierList
        loadChannels()
        adapter.selectedPosition = -1
        showPopupWindow()
    }

    private fun loadChannels() {
        // The context must be a BaseActivity; otherwise this cast throws ClassCastException before
        // any request is made.
        val activity = context as BaseActivity

        subscribeSimple(ApiHolder.getService().queryPayChannels(RequestBodyFactory.buildEmptyRequestBody()), object :
            BaseObserver<ResponseInfo<ArrayList<CommonIconBean>>>() {
            override fun onNext(t: ResponseInfo<ArrayList<CommonIconBean>>) {
                // A failed result leaves channels and the adapter unchanged.
                if (t.isSuccessResult) {
                    channels.clear()
                    // An empty cashier list keeps every channel. A null list goes to the else
                    // branch, where the forEach does nothing, so it also keeps every channel.
                    if (cashiers?.size == 0) {
                        channels.addAll(t.data)
                    } else {
                        channels.addAll(t.data)
                        Logger.logDebug("====", "mList:" + Gson().toJson(channels))
                        // Drop the channels that an existing cashier already uses
                        cashiers?.forEach { res ->
                            val channel = res.payChannel
                            // Each pass removes one cashier's channel id. For channel ids [1, 2,
                            // 3] and cashier channels 2 and 3, the list goes [1, 2, 3] to [1, 3]
                            // to [1].
                            val cs = channels.filterNot { it.id == channel?.id }
                            channels = cs.toMutableList()
                        }
                    }
                    Logger.logDebug("====", "mList:" + Gson().toJson(channels))
                    adapter.setList(channels)
                }
            }
        })
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.auth_popup_select_channel)

    private fun setupViews() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The divider is transparent, so it only adds 12dp of spacing between rows.
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context).size(context.resources.getDimension(R.dimen.dp_12).toInt())
                .color(ContextCompat.getColor(context, R.color.transparent)).build()
        )

        // Rows whose isCanUse is false only show a toast and leave the current selection as it is.
        adapter.setOnItemClickListener(OnItemClickListener { adapter, _, position ->
            val channel = adapter.data[position] as CommonIconBean

            if (!channel.isCanUse) {
                ToastUtils.showShort("您已添加过该通道店铺，请选择其它通道")
            } else {
                val oldPosition = this.adapter.selectedPosition
                this.adapter.selectedPosition = position
                // The old and the new row are both redrawn, so convert clears the previous
                // highlight and draws the new one.
                this.adapter.notifyItemChanged(oldPosition)
                this.adapter.notifyItemChanged(position)
            }

        })
        closeIcon.setOnClickListener {
            dismiss()
        }

        sureButton.setOnClickListener {
            // A value of -1 means no row has been chosen since the last showCashiers.
            if (adapter.selectedPosition == -1) {
                ToastUtils.showShort("请选择进件通道")
            } else {
                dismiss()
                // The id is saved under "ADD_CASHIER_CHANNEL" before navigating, and this
                // navigation call passes no arguments.
                val item = adapter.data[adapter.selectedPosition]
                SpUtil.putString("ADD_CASHIER_CHANNEL", item.id.toString())
                ARouter.getInstance().build("/auth/addCashier").navigation()
            }
        }
    }

    inner class ChannelAdapter :
        BaseQuickAdapter<CommonIconBean, BaseViewHolder>(R.layout.auth_rv_channel_item) {

        /**
         * Holds the position of the chosen row in the adapter's data, and convert compares it with
         * each holder's adapterPosition.
         */
        var selectedPosition = -1

        override fun convert(holder: BaseViewHolder, item: CommonIconBean) {
            val cashiersItem = holder.getView<HcLinearLayout>(R.id.llChannelItem)

            holder.setText(R.id.tvChannelName, item.name.toString())
                .setText(R.id.supportPayType, item.supportPayType.toString())

            val logo = holder.getView<ImageView>(R.id.ivLogo)

            ImageLoader.loadUrlImage(item.icon, logo)

            val checkbox = holder.getView<CheckBox>(R.id.cbCheck)
            checkbox.isChecked = this.selectedPosition == holder.adapterPosition

            // Both branches set the stroke and the fill, so a recycled row view never keeps the
            // highlight of the row it showed before.
            if (checkbox.isChecked) {
                cashiersItem.setStrokeColor(DisplayUtils.getColor(R.color.common_theme_color))
                cashiersItem.setSolidColor(DisplayUtils.getColor(R.color.common_color_1AF9D751))
                cashiersItem.refreshBackground()
            } else {
                cashiersItem.setStrokeColor(DisplayUtils.getColor(R.color.common_color_FFF6F6F6))
                cashiersItem.setSolidColor(DisplayUtils.getColor(R.color.common_color_FFF6F6F6))
                cashiersItem.refreshBackground()
            }
        }

    }

}
