/*
 * Displays a centered popup that pages through notice images and cannot be closed by an outside
 * touch. bindViews looks up the pager, indicator and close view once in the constructor.
 * setNotices then wraps the given list in a new ImagePagerAdapter and binds the indicator to the
 * pager. The popup itself serves as the close view's click listener.
 */
package app.popup2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.feedback.photo.ImagePagerAdapter;
import com.galbevo.commonbase.widget.GuideIndicator;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.SysMsgBean;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import razerdp.basepopup.BasePopupWindow;

public final class HomeNoticePopup extends BasePopupWindow implements View.OnClickListener {
   public ViewPager2 noticePager;
   public GuideIndicator noticeIndicator;
   public ImagePagerAdapter noticeAdapter;

   public HomeNoticePopup(Context context) {
      super(context);
      Intrinsics.checkNotNullParameter(context, "context");
      this.setPopupGravity(Gravity.CENTER);
      this.setAllowDismissWhenTouchOutside(false);
      this.bindViews();
   }

   @Override
   public View onCreateContentView() {
      View view = this.createPopupById(R.layout.popup_home_notice);
      Intrinsics.checkNotNullExpressionValue(view, "createPopupById(R.layout.popup_home_notice)");
      return view;
   }

   public final void bindViews() {
      this.noticePager = this.findViewById(R.id.vp);
      this.noticeIndicator = this.findViewById(R.id.guide_indicator);
      // onClick dismisses when the close view is clicked.
      this.findViewById(R.id.iv_close).setOnClickListener(this);
   }

   /**
    * Each call replaces the adapter with a fresh one over the new list; a missing pager or
    * indicator view is skipped instead of failing.
    */
   public final void setNotices(List<SysMsgBean> datas) {
      Intrinsics.checkNotNullParameter(datas, "datas");
      ImagePagerAdapter adapter = new ImagePagerAdapter(datas);
      this.noticeAdapter = adapter;
      ViewPager2 pager = this.noticePager;
      if (pager != null) {
         pager.setAdapter(adapter);
      }

      GuideIndicator indicator = this.noticeIndicator;
      if (indicator != null) {
         // Binding happens after setAdapter, so the indicator is attached to a pager that already
         // holds the new adapter.
         indicator.bindPager(this.noticePager);
      }

   }

   @Override
   public void onClick(View v) {
      Intrinsics.checkNotNullParameter(v, "v");
      // Clicks from any other view id are ignored.
      if (v.getId() == R.id.iv_close) {
         this.dismiss();
      }

   }
}
