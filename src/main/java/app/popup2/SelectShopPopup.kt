/*
 * Lets the user pick shops from a bottom sheet list and returns the picked shop ids as one joined
 * string through a callback. Building the popup already starts the shop request and sets up the
 * list, its listeners and the buttons. The loaded list always begins with an added entry labelled
 * "全部", and the click handler keeps that entry and the single shops mutually exclusive.
 * setOnShopSelected stores the callback and shows the popup; confirm passes the ids of all
 * selected rows to it and closes.
 */
package app.popup2

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.ui.base.BaseActivity
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import com.galbevo.commonbusiness.entity.ResponseInfo
import app.common.subscribeWithTransform
import com.galbevo.hxmeng.R
import com.galbevo.hxmeng.entity.ShopMergeBean
import app.network.ApiClient
import com.chad.library.adapter.base.BaseQuickAdapter
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import razerdp.basepopup.BasePopupWindow

class SelectShopPopup(context: Context) : BasePopupWindow(context) {

    private val closeButton: ImageView = findViewById(R.id.close_button)
    private val resetButton: TextView = findViewById(R.id.reset_button)
    private val confirmButton: TextView = findViewById(R.id.confirm_button)
    private val shopList: RecyclerView = findViewById(R.id.shop_list)
    /**
     * The adapter is created lazily on first access, which can be setupShopList or the network
     * callback, and both go through this same instance.
     */
    private val shopAdapter by lazy { ShopAdapter() }
    private var onShopSelected: ((String) -> Unit)? = null

    init {
        setPopupGravity(Gravity.BOTTOM)
        setAllowDismissWhenTouchOutside(false)
        // The request starts before the list is set up. This works because its result arrives
        // asynchronously and the adapter is shared.
        initListeners()
    }

    private fun setupShopList() {
        shopList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        shopList.adapter = shopAdapter

        val decoration = HorizontalDividerItemDecoration.Builder(context)
            .size(context.resources.getDimension(R.dimen.spacing).toInt())
            .color(ContextCompat.getColor(context, R.color.divider))
            .build()
        shopList.addItemDecoration(decoration)

        shopAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as ShopMergeBean

            // Row 0 is the entry added in loadShops. Selecting it deselects every shop and leaves
            // only it selected; tapping it again just clears it.
            if (position == 0) {
                if (item.isSelect) {
                    item.isSelect = false
                    shopAdapter.notifyItemChanged(position)
                } else {
                    shopAdapter.data.forEachIndexed { index, shopMergeBean -> shopMergeBean.isSelect = index == 0 }
                    shopAdapter.notifyDataSetChanged()
                }
            } else {
                item.isSelect = !item.isSelect
                shopAdapter.notifyItemChanged(position)

                // 取消第一项全部选中状态
                if (shopAdapter.data[0].isSelect) {
                    shopAdapter.data[0].isSelect = false
                    shopAdapter.notifyItemChanged(0)
                }
            }
        }
    }

    fun setOnShopSelected(callback: ((String) -> Unit)?) {
        onShopSelected = callback
        showPopupWindow()
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_select_shop)
    }

    /**
     * The ids are computed fresh on each read and joined with Kotlin's default ", " separator. For
     * example, selected shops "12" and "34" give "12, 34".
     */
    private val selectedShopIds: String get() = shopAdapter.data.filter { it.isSelect }.map { it.shopId }.joinToString()

    fun loadShops() {
        ApiClient.getService().getShops(RequestBodyFactory.buildEmptyRequestBody())
            .subscribeWithTransform(
                context as BaseActivity,
                object : BaseObserver<ResponseInfo<ArrayList<ShopMergeBean>>>(context as BaseActivity) {
                    override fun onNext(info: ResponseInfo<ArrayList<ShopMergeBean>>) {
                        if (info.isSuccessResult()) {
                            // Only shops whose auditStatus id equals 300 are kept, and a null
                            // auditStatus drops the shop.
                            val datas = info.data.filter { it.auditStatus?.id == 300 }.toMutableList()
                            // Inserting at index 0 is what the click handler's position-0 logic
                            // depends on.
                            datas.add(0, ShopMergeBean("全部", 0, "", null, false))
                            shopAdapter.setList(datas)
                        }
                    }
                })
    }

    private fun initListeners() {
        loadShops()
        setupShopList()
        closeButton.setOnClickListener { dismiss() }
        confirmButton.setOnClickListener {
            // The callback gets the current selection and the popup closes even when no callback
            // was set.
            onShopSelected?.invoke(selectedShopIds)
            dismiss()
        }

        resetButton.setOnClickListener { resetSelection() }
    }

    private fun resetSelection() {
        // Reset clears every row, row 0 included, but does not close the popup or call the
        // callback.
        shopAdapter.data.forEach { it.isSelect = false }
        shopAdapter.notifyDataSetChanged()
    }

    inner class ShopAdapter :
        BaseQuickAdapter<ShopMergeBean, BaseViewHolder>(R.layout.item_popup_shop) {
        override fun convert(holder: BaseViewHolder, item: ShopMergeBean) {
            holder.setText(R.id.shop_name, item.shopName.toString())
            // Selection is shown only through the row view's selected state, so its look depends
            // on the item layout.
            holder.itemView.isSelected = item.isSelect
        }
    }
}
