/*
 * Feeds a ViewPager2 with one PosterFragment per poster, each showing that poster's big image;
 * setPosters swaps the backing list and refreshes all pages.
 */
package h.n.f.m.fragment.poster;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.share.poster.PosterFragment;
import com.galbevo.hxmeng.entity.PosterBean;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PosterPagerAdapter extends FragmentStateAdapter {
   public List<PosterBean> posters;

   public Fragment createFragment(int position) {
      String bigImageUrl = this.posters.get(position).getBigImageUrl();
      // newInstance rejects null, so a poster without a big image URL gets an empty path instead.
      if (bigImageUrl == null) {
           bigImageUrl = "";
      }

      return PosterFragment.factory.newInstance(bigImageUrl);
   }

   public final void setPosters(List<PosterBean> list) {
      Intrinsics.checkNotNullParameter(list, "list");
      this.posters = list;
      this.notifyDataSetChanged();
   }

   public int getItemCount() {
      return this.posters.size();
   }

   public PosterPagerAdapter(FragmentActivity activity) {
      super(activity);
      Intrinsics.checkNotNullParameter(activity, "activity");
      // Starts with an empty list, so getItemCount returns 0 before setPosters is called.
      this.posters = (List)(new ArrayList());
   }
}
