/*
 * RecyclerView holder that keeps the bannerImg ImageView from its item view, so an adapter can
 * reach it when binding.
 */
package h.n.b.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbase.R;

import kotlin.jvm.internal.Intrinsics;

public final class BannerViewHolder extends RecyclerView.ViewHolder {

    public ImageView bannerImage;

    public final ImageView getBannerImage() {
        return this.bannerImage;
    }

    public BannerViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        // Throws at construction if the item layout has no bannerImg view.
        bannerImage = itemView.findViewById(R.id.bannerImg);
        Intrinsics.checkNotNullExpressionValue(bannerImage, "itemView.findViewById(R.id.bannerImg)");
    }
}
