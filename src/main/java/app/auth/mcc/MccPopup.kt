/*
 * Presents a bottom popup where the user searches a server-backed list of merchant categories and
 * picks one. show() stores the shop id and the selection callback, then setupList() builds a fresh
 * adapter, wires the click handlers and runs the first query with an empty name. Tapping a row
 * stores it in selectedMcc and reveals its name. The search key re-queries with the typed text
 * through onEditorAction(), and the confirm button passes the stored selection to the callback.
 * principalType is read at every query, so setPrincipalType() must run before show() to affect the
 * first load.
 */
package app.auth.mcc

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.ui.base.BaseActivity
import app.util.SpUtil
import app.util.ToastUtils
import h.n.auth.api.ApiHolder
import h.n.auth.mcc.MccAdapter
import app.common.subscribeSimple
import com.galbevo.auth.R
import com.galbevo.auth.entity.MerchantMccBean
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import razerdp.basepopup.BasePopupWindow

class MccPopup(context: Context): BasePopupWindow(context), TextView.OnEditorActionListener {
    private val mccNameText: TextView = findViewById(R.id.tvMccName)
    private val mccNameLayout: LinearLayout = findViewById(R.id.llMccName)
    private val dismissButton: ImageView = findViewById(R.id.mccDismiss)
    val searchInput: EditText = findViewById(R.id.mccSearch)
    private val mccList: RecyclerView = findViewById(R.id.mccList)
    private val fixOnButton: HcTextView = findViewById(R.id.mccFixOn)
    private val disButton: HcTextView = findViewById(R.id.mccDis)
    private var shopId: String = ""
    private var adapter: MccAdapter? = null
    private var onSelected : ((MerchantMccBean) -> Unit)? = null
    /**
     * Defaults to 100 until setPrincipalType() changes it, and is sent with every query, searches
     * included.
     */
    private var principalType: Int = 100
    /**
     * Kept across searches, since reloading the list replaces the adapter data but never clears
     * this field.
     */
    private var selectedMcc: MerchantMccBean? = null
    init {
        setPopupGravity(Gravity.BOTTOM)
        setAllowDismissWhenTouchOutside(true)
    }
    override fun onCreateContentView(): View = createPopupById(R.layout.auth_mcc_popup)

    fun show(shopId: String? = "",onSelected: ((MerchantMccBean) -> Unit)? = null){
        this.onSelected = onSelected
        // A null shop id is stored as an empty string for later searches; the first load gets the
        // raw value, which loadMccList maps the same way.
        this.shopId = shopId ?: ""
        setupList(shopId)
        showPopupWindow()
    }

    private fun setupList(shopId: String?) {
        // Each call creates a new adapter, so rows from an earlier show() are not carried over.
        adapter = MccAdapter()
        mccList.layoutManager = LinearLayoutManager(this@MccPopup.context)
        mccList.adapter = adapter
        val dividerDecoration = HorizontalDividerItemDecoration.Builder(this@MccPopup.context).apply {
            size(this@MccPopup.context.resources.getDimensionPixelSize(R.dimen.dp_0_5))
            color(ContextCompat.getColor(this@MccPopup.context, R.color.common_line))
        }.build()
        mccList.addItemDecoration(dividerDecoration)

        loadMccList(shopId, "", principalType)
        searchInput.setOnEditorActionListener(this)
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The bean is read from the popup's own adapter field, and position indexes
                // whatever list the last successful query put there.
                selectedMcc = this@MccPopup.adapter!!.data[position]
                mccNameLayout.visibility = View.VISIBLE
                mccNameText.text = selectedMcc?.name.toString()
            }

        })
        // Without a choice this only shows a toast. With one, it hands the bean to the callback
        // and leaves the popup open, so closing it is up to the caller.
        fixOnButton.setOnClickListener {
            if (selectedMcc == null){
                ToastUtils.showLong("请选择主营类型")
                return@setOnClickListener
            }
            onSelected?.invoke(selectedMcc!!)
        }
        disButton.setOnClickListener {
            dismiss()
        }
        dismissButton.setOnClickListener {
            dismiss()
        }
    }

    fun setPrincipalType(principalType: Int) {
        this.principalType = principalType
    }

    override fun onEditorAction(textView: TextView?, id: Int, event: KeyEvent?): Boolean {
        // The Enter key arrives twice, as down and up; only ACTION_UP, or an editor action with no
        // key event, triggers a search, but both are consumed so the editor does not act on them
        // as well.
        if (id == EditorInfo.IME_ACTION_SEND || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
            val action = event?.action
            if (event == null || action == KeyEvent.ACTION_UP) {
                loadMccList(shopId, searchInput.text.toString(), principalType)
                // The cast requires the popup to have been created with a BaseActivity context;
                // any other context throws ClassCastException here.
                hideKeyboard(this@MccPopup.context as BaseActivity)
            }
            return true
        }
        return false
    }

    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus
        // With no focused view there is no window token, so nothing is hidden; HIDE_NOT_ALWAYS
        // leaves the keyboard up if it was shown forced.
        if (view != null) {
            val imm =
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken,InputMethodManager.HIDE_NOT_ALWAYS )
        }
    }
    fun loadMccList(shopId: String?, name: String, principalType: Int) {
        val req = HashMap<String, Any>().apply {
            put("name", name)
            put("shopId", shopId ?: "")
            put("principalType", principalType)
            // The pay channel is read through SpUtil under the ADD_CASHIER_CHANNEL key, falling
            // back to an empty string when it is absent.
            put("payChannel", SpUtil.getString("ADD_CASHIER_CHANNEL") ?: "")
        }
        ApiHolder.getService().queryMccList(RequestBodyFactory.buildRequestBody(req))
            .subscribeSimple(object : BaseObserver<ResponseInfo<List<MerchantMccBean>>>() {
                override fun onNext(t: ResponseInfo<List<MerchantMccBean>>) {
                    // Only a successful result replaces the rows; a failed one leaves the previous
                    // list on screen.
                    if (t.isSuccessResult()) {
                        adapter?.setNewInstance(t.data.toMutableList())
                    }
                }

            })
    }
}
