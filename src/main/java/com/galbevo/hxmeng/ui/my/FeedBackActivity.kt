/*
 * Collects a written feedback message and sends it, with the paths held by the image grid adapter,
 * to the submitFeedback endpoint. onCreate inflates the layout before initViews, which wires three
 * things: the horizontal image list, a text watcher that enables the submit button and updates the
 * counter, and the click that starts submission. submitFeedback checks the trimmed text through
 * isInputValid and closes the screen only when the server reports success.
 */
package com.galbevo.hxmeng.ui.my

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.hxmeng.R
import com.lzy.imagepicker.bean.ImageItem
import kotlinx.android.synthetic.main.activity_feedback.*
import app.feedback.photo.PhotoGridAdapter
import app.network.ApiClient
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.ui.base.BaseActivity
import app.util.ToastUtils
import app.common.subscribeSimple
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration

/**
 * 意见反馈
 */
class FeedBackActivity : BaseActivity() {


    /**
     * Created on first access in setupImageList; submitFeedback later reads its joined paths for
     * the "url" field.
     */
    val adapter: PhotoGridAdapter by lazy { PhotoGridAdapter() }

    private fun initViews() {
        setupImageList()
        etFeedBackDesc.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Counts the raw text, spaces included. Typing three spaces shows "3/200" and enables
            // submit, yet isInputValid trims them to empty and blocks the request with a toast.
            override fun afterTextChanged(s: Editable?) {
                val currentCharCount = s.toString().length
                tvSubmit.isEnabled = currentCharCount > 0
                tvDescNum.text = "${currentCharCount}/200"
            }
        })

        tvSubmit.setOnClickListener { submitFeedback() }
    }

    private fun setupImageList() {
        rvFeedBackImg.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvFeedBackImg.adapter = adapter
        rvFeedBackImg.addItemDecoration(VerticalDividerItemDecoration.Builder(this).size(resources.getDimension(R.dimen.dp_5).toInt()).color(ContextCompat.getColor(this, R.color.transport)).build())
        // The list starts with one blank ImageItem before the user picks anything.
        adapter.addData(ImageItem())
    }

    private fun submitFeedback() {
        if (!isInputValid()) return
        showLoadingWithText("正在提交...")
        val map = HashMap<String, Any>()
        map["content"] = etFeedBackDesc.text.toString().trim()
        map["url"] = adapter.getPathsJoined()
        val observable = ApiClient.getService().submitFeedback(RequestBodyFactory.buildRequestBody(map))
        observable.subscribeSimple(object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                // On a failed result this observer does nothing, so the screen stays open and the
                // entered text is kept.
                if (t.isSuccessResult) {
                    ToastUtils.showLong(t.msg)
                    finish()
                }
            }
        })
    }

    private fun isInputValid(): Boolean {
        val s = etFeedBackDesc.text.toString().trim()
        if (s.isEmpty()) {
            ToastUtils.showShort("请输入您宝贵的意见！~")
            return false
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view references used by initViews only resolve after this layout is set.
        setContentView(R.layout.activity_feedback)
        initNavigationBar(isShowBack = true, title = "意见反馈")
        setStatusBar(R.color.white, true)
        initViews()
    }
}
