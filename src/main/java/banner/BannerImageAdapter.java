/*
 * Binds a list of StaticCommonBean entries to banner pages. onCreateHolder inflates one image
 * layout per page, and onBindView loads each entry's resource key into that page's image. The load
 * is plain or rounded-cornered depending on bannerStyle, which is set in the constructor but stays
 * public and is read again on every bind.
 */
package banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.ImageLoader;
import h.n.b.viewholder.BannerViewHolder;

import com.galbevo.commonbusiness.R;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BannerImageAdapter extends BannerAdapter<StaticCommonBean, BannerViewHolder> {
    /**
     * Zero selects plain loading; any other value is passed unchanged to
     * ImageLoader.loadRoundedCornerUrl as its third argument.
     */
    public int bannerStyle;

    @Override
    public void onBindView(final BannerViewHolder holder, final StaticCommonBean data, final int position, final int size) {
        // A null data or holder becomes a null key or null target here rather than an exception;
        // what happens next is up to ImageLoader.
        if (this.bannerStyle == 0) {
            ImageLoader.loadUrlImage((data != null) ? data.getResKey() : null, (holder != null) ? holder.getBannerImage() : null);
        }
        else {
            final String resKey = (data != null) ? data.getResKey() : null;
            ImageView bannerImage;
            if (holder != null) {
                bannerImage = holder.getBannerImage();
            }
            else {
                bannerImage = null;
            }
            ImageLoader.loadRoundedCornerUrl(resKey, bannerImage, this.bannerStyle);
        }
    }
    
    /**
     * The list goes through checkBannerDatas because the call to super must come first, so the
     * null check has to run inside the argument expression.
     */
    public BannerImageAdapter(final List<StaticCommonBean> data, final int bannerStyle) {
        super(checkBannerDatas(data));
        this.bannerStyle = bannerStyle;
    }

    // Null check on the list before it reaches the super constructor
    private static List<StaticCommonBean> checkBannerDatas(final List<StaticCommonBean> data) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "bannerDatas");
        return data;
    }
    
    @Override
    public BannerViewHolder onCreateHolder(final ViewGroup viewGroup, final int viewType) {
        // Throws if the parent is null, since the inflater needs its context; with attachToRoot
        // false the parent only supplies layout params and the view is not attached here.
        Intrinsics.checkNotNull(viewGroup);
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_banner_img, viewGroup, false);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare\u2026anner_img, parent, false)");
        return new BannerViewHolder(view);
    }
}
