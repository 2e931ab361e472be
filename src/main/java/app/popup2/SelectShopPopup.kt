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
import com.galbevo.commonbase.base.BaseActivity
import h.n.b.network.BaseObserver
import com.galbevo.commonbase.network.RequestHelp
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.ext.subscribeWithTransform
import com.galbevo.hxmeng.R
import com.galbevo.hxmeng.entity.ShopMergeBean
import com.galbevo.hxmeng.network.MoNetWork

/**
 * Bottom sheet for choosing shops; row 0 is a synthetic "all" entry that excludes any individual
 * selection.
 */
class SelectShopPopup(context: Context) : r.a.c(context) {

    private val closeButton: ImageView = C(R.id.close_button)
    private val resetButton: TextView = C(R.id.reset_button)
    private val confirmButton: TextView = C(R.id.confirm_button)
    private val shopList: RecyclerView = C(R.id.shop_list)
    private val shopAdapter by lazy { ShopAdapter() }
    private var onShopSelected: ((String) -> Unit)? = null

    init {
        l0(Gravity.BOTTOM)
        e0(false)
        initListeners()
    }

    private fun setupShopList() {
        shopList.layoutManager = LinearLayoutManager(E(), RecyclerView.VERTICAL, false)
        shopList.adapter = shopAdapter

        val decoration = h.a0.a.b.a(E())
            .l(E().resources.getDimension(R.dimen.spacing).toInt())
            .j(ContextCompat.getColor(E(), R.color.divider))
            .o()
        shopList.addItemDecoration(decoration)

        shopAdapter.W { adapter, _, position ->
            val item = adapter.s()[position] as ShopMergeBean

            // Selecting row 0 clears every other row; tapping it again just deselects it.
            if (position == 0) {
                if (item.isSelect) {
                    item.isSelect = false
                    shopAdapter.notifyItemChanged(position)
                } else {
                    shopAdapter.s().forEachIndexed { index, shopMergeBean -> shopMergeBean.isSelect = index == 0 }
                    shopAdapter.notifyDataSetChanged()
                }
            } else {
                item.isSelect = !item.isSelect
                shopAdapter.notifyItemChanged(position)

                // 取消第一项全部选中状态
                if (shopAdapter.s()[0].isSelect) {
                    shopAdapter.s()[0].isSelect = false
                    shopAdapter.notifyItemChanged(0)
                }
            }
        }
    }

    fun setOnShopSelected(callback: ((String) -> Unit)?) {
        onShopSelected = callback
        n0()
    }

    override fun b(): View {
        return x(R.layout.popup_select_shop)
    }

    /**
     * Comma-joined ids of the selected rows; when only "all" is selected this yields its empty
     * shopId, and with nothing selected an empty string.
     */
    private val selectedShopIds: String get() = shopAdapter.s().filter { it.isSelect }.map { it.shopId }.joinToString()

    fun loadShops() {
        MoNetWork.getMobApi().getMergeShopList(RequestHelp.commonParams())
            .subscribeWithTransform(
                E() as BaseActivity,
                object : BaseObserver<ResponseInfo<ArrayList<ShopMergeBean>>>(E() as BaseActivity) {
                    override fun onNext(info: ResponseInfo<ArrayList<ShopMergeBean>>) {
                        if (info.isSuccessResult()) {
                            // Only shops whose audit status id is 300 are listed; the "all" row is
                            // prepended afterwards so it is always at index 0.
                            val datas = info.data.filter { it.auditStatus?.id == 300 }.toMutableList()
                            datas.add(0, ShopMergeBean("全部", 0, "", null, false))
                            shopAdapter.P(datas)
                        }
                    }
                })
    }

    private fun initListeners() {
        // The request is started before the adapter is attached; the list is filled when the
        // response arrives.
        loadShops()
        setupShopList()
        closeButton.setOnClickListener { y() }
        confirmButton.setOnClickListener {
            onShopSelected?.invoke(selectedShopIds)
            y()
        }

        resetButton.setOnClickListener { resetSelection() }
    }

    /**
     * Clears every row including "all", leaving nothing selected.
     */
    private fun resetSelection() {
        shopAdapter.s().forEach { it.isSelect = false }
        shopAdapter.notifyDataSetChanged()
    }

    inner class ShopAdapter :
        h.g.a.a.a.b<ShopMergeBean, BaseViewHolder>(R.layout.item_popup_shop) {
        override fun k(holder: BaseViewHolder, item: ShopMergeBean) {
            holder.setText(R.id.shop_name, item.shopName.toString())
            holder.itemView.isSelected = item.isSelect
        }
    }
}
