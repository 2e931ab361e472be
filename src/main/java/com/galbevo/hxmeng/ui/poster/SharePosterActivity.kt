package com.galbevo.hxmeng.ui.poster

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.share.SharePopup
import app.ui.base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.galbevo.hxmeng.R
import com.galbevo.hxmeng.entity.PosterBean
import h.n.f.m.fragment.poster.PosterPagerAdapter

/**
 * Shows the promotion posters one per page (PosterPagerAdapter, one PosterFragment each) and shares
 * the poster on screen through SharePopup (WeChat, moments, favourites, save to gallery).
 * PosterShareFragment opens it with the whole poster list ("posterBean") and the index tapped
 * ("mPosition").
 */
@Route(path = "/app/sharePoster")
class SharePosterActivity : BaseActivity() {

    private lateinit var pagerAdapter: PosterPagerAdapter
    private lateinit var vpPoster: ViewPager2
    private lateinit var tvPosterIndex: TextView
    private var posters: List<PosterBean> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_poster)
        initNavigationBar(true, "分享海报")
        setStatusBarDarkFont(true)

        // A missing extra gives an empty list. The counter then shows nothing and sharing returns
        // early.
        posters = intent.getParcelableArrayListExtra<PosterBean>("posterBean") ?: arrayListOf()
        // An index outside the list falls back to the first poster.
        val position = intent.getIntExtra("mPosition", 0).let { if (it in posters.indices) it else 0 }

        tvPosterIndex = findViewById(R.id.tvPosterIndex)
        vpPoster = findViewById(R.id.vpPoster)
        pagerAdapter = PosterPagerAdapter(this)
        pagerAdapter.setPosters(posters)
        vpPoster.adapter = pagerAdapter
        vpPoster.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                showIndex(position)
            }
        })
        // false jumps to the page without the scroll animation.
        vpPoster.setCurrentItem(position, false)
        // The counter is set directly rather than waiting on the page callback.
        showIndex(position)

        findViewById<View>(R.id.tvShare).setOnClickListener { sharePoster() }
    }

    private fun showIndex(position: Int) {
        // Position 0 of five posters shows "1/5".
        tvPosterIndex.text = if (posters.isEmpty()) "" else "${position + 1}/${posters.size}"
    }

    /**
     * Shares the poster on screen. When its page has been drawn, the picture itself is handed over
     * (so it can also be saved to the gallery); before that, its big-image URL.
     */
    private fun sharePoster() {
        val poster = posters.getOrNull(vpPoster.currentItem) ?: return
        val popup = SharePopup(this)
        val snapshot = snapshotOfPage(vpPoster.currentItem)
        if (snapshot != null) {
            popup.setImage(snapshot)
        } else {
            // Only a URL is available, so there is no local picture to save.
            popup.setSavePhotoVisible(false)
            popup.setImage(poster.bigImageUrl ?: "")
        }
        popup.showPopupWindow()
    }

    /** The shown page's view drawn into a bitmap, or null while it has no size yet. */
    private fun snapshotOfPage(position: Int): Bitmap? {
        // ViewPager2's FragmentStateAdapter tags each fragment "f" plus its item id. The lookup
        // depends on that tag and on getItemId.
        val view = supportFragmentManager.findFragmentByTag("f" + pagerAdapter.getItemId(position))?.view
            ?: return null
        // A page that has not been laid out has zero size, and createBitmap rejects a zero width
        // or height.
        if (view.width <= 0 || view.height <= 0) return null
        // ARGB_8888 takes 4 bytes per pixel, so 1080×1920 is about 8.3 MB.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
