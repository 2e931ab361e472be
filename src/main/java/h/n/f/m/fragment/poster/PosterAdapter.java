/*
 * Binds poster entries into list items, using one of two item layouts chosen by layoutType. Each
 * item shows the poster's small image with rounded corners and its creation date passed through
 * DateUtils.reformatDate.
 */
package h.n.f.m.fragment.poster;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.util.DateUtils;
import app.util.ImageLoader;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.PosterBean;

import kotlin.jvm.internal.Intrinsics;

public final class PosterAdapter extends BaseQuickAdapter<PosterBean, BaseViewHolder> {
   public int imageSize;
   public int layoutType;

   public PosterAdapter(int layoutType) {
      // Layout type 0 selects the new item layout; any other value selects the old one.
      super(layoutType == 0 ? R.layout.item_poster_new : R.layout.item_poster_old);
      this.layoutType = layoutType;
   }

   public void convert(BaseViewHolder holder, PosterBean item) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      Intrinsics.checkNotNullParameter(item, "item");
      ImageView ivPic = holder.getView(R.id.ivPosterImg);
      // The image size follows the same rule: 0 gives poster_image_size and anything else gives
      // poster_image_size_large. It is recomputed on every bind.
      this.imageSize = this.layoutType == 0 ? (int)this.getContext().getResources().getDimension(R.dimen.poster_image_size) : (int)this.getContext().getResources().getDimension(R.dimen.poster_image_size_large);
      ImageLoader.loadRoundedUrl(item.getSmallImageUrl(), ivPic, this.imageSize);
      holder.setText(R.id.tvDate, DateUtils.reformatDate(item.getCreateDate(), "yyyy.MM.dd", "MM.dd"));
   }
}
